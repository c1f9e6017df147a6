/*
 * Declares one shared Field constant per contact-detail attribute, each pairing an index from 0 to
 * 33 with an upper-case name; the indexes follow declaration order without gaps. Unlike the other
 * field classes shown, it has no "_id" entry, and MEMBER_ID and CONTACT_ID take the first two
 * indexes. Home and work addresses use matching runs of street, city, state, zip, country and fax,
 * at 20 to 26 and 27 to 33.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class ContactDetailFields {
	/**
	 * Index 0 belongs to MEMBER_ID here, while AttachmentFields and MemberFields give index 0 to
	 * "_id"; code that reads by index has to use this class's numbers.
	 */
	public static final Field memberId = new Field(0, "MEMBER_ID");
	public static final Field contactId = new Field(1, "CONTACT_ID");
	public static final Field issued = new Field(2, "ISSUED");
	public static final Field updated = new Field(3, "UPDATED");
	public static final Field createDate = new Field(4, "CREATE_DATE");
	public static final Field firstName = new Field(5, "FIRST_NAME");
	public static final Field lastName = new Field(6, "LAST_NAME");
	public static final Field nickname = new Field(7, "NICKNAME");
	/**
	 * Some names drop the underscore between words, such as HOMEEMAIL1 and WORKPHONE, while others
	 * such as PERSONAL_MOBILE_PHONE keep it, so the name strings can't be derived mechanically
	 * from the Java identifiers.
	 */
	public static final Field homeEmail1 = new Field(8, "HOMEEMAIL1");
	public static final Field homeEmail2 = new Field(9, "HOMEEMAIL2");
	public static final Field workEmail = new Field(10, "WORKEMAIL");
	public static final Field avatarColor = new Field(11, "AVATAR_COLOR");
	public static final Field homePhone = new Field(12, "HOMEPHONE");
	public static final Field workPhone = new Field(13, "WORKPHONE");
	public static final Field personalMobilePhone = new Field(14, "PERSONAL_MOBILE_PHONE");
	public static final Field workMobilePhone = new Field(15, "WORK_MOBILE_PHONE");
	public static final Field personalWebsite = new Field(16, "PERSONAL_WEBSITE");
	public static final Field workWebsite = new Field(17, "WORK_WEBSITE");
	public static final Field jobTitle = new Field(18, "JOB_TITLE");
	public static final Field company = new Field(19, "COMPANY");
	public static final Field homeStreet1 = new Field(20, "HOMESTREET1");
	public static final Field homeStreet2 = new Field(21, "HOMESTREET2");
	public static final Field homeCity = new Field(22, "HOMECITY");
	public static final Field homeState = new Field(23, "HOMESTATE");
	public static final Field homeZip = new Field(24, "HOMEZIP");
	public static final Field homeCountry = new Field(25, "HOMECOUNTRY");
	public static final Field homeFax = new Field(26, "HOMEFAX");
	public static final Field workStreet1 = new Field(27, "WORKSTREET1");
	public static final Field workStreet2 = new Field(28, "WORKSTREET2");
	public static final Field workCity = new Field(29, "WORKCITY");
	public static final Field workState = new Field(30, "WORKSTATE");
	public static final Field workZip = new Field(31, "WORKZIP");
	public static final Field workCountry = new Field(32, "WORKCOUNTRY");
	public static final Field workFax = new Field(33, "WORKFAX");
}
