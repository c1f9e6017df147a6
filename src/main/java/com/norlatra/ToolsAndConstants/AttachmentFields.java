/*
 * Declares one shared Field constant per attachment attribute, each built from an index and an
 * upper-case name, with "_id" the only lower-case name. The indexes run from 0 to 19 in
 * declaration order with no gaps or repeats, so a new constant takes the next free number.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class AttachmentFields {
	/**
	 * Index 0 pairs with "_id" here, as it does in ContactEntryFields and MemberFields.
	 */
	public static final Field rowId = new Field(0, "_id");
	public static final Field serverId = new Field(1, "SERVER_ID");
	public static final Field messageId = new Field(2, "MESSAGE_ID");
	public static final Field localFileName = new Field(3, "LOCAL_FILE_NAME");
	public static final Field localUriPath = new Field(4, "LOCAL_URI_PATH");
	public static final Field originalFileName = new Field(5, "ORIGINAL_FILE_NAME");
	public static final Field size = new Field(6, "SIZE");
	public static final Field mimeType = new Field(7, "MIME_TYPE");
	public static final Field extension = new Field(8, "EXTENSION");
	public static final Field md5 = new Field(9, "MD5");
	public static final Field link = new Field(10, "LINK");
	public static final Field thumbnailUrl = new Field(11, "THUMBNAIL_URL");
	public static final Field issued = new Field(12, "ISSUED");
	public static final Field updated = new Field(13, "UPDATED");
	public static final Field attachmentNumber = new Field(14, "ATTACHMENT_NUMBER");
	public static final Field attDownloadingState = new Field(15, "ATT_DOWNLOADING_STATE");
	public static final Field attUploadingState = new Field(16, "ATT_UPLOADING_STATE");
	public static final Field attachmentType = new Field(17, "ATTACHMENT_TYPE");
	/**
	 * MEMBER_ID sits at 18 here but at 0 in ContactDetailFields and 1 in MemberFields, so an index
	 * holds only within its own class.
	 */
	public static final Field memberId = new Field(18, "MEMBER_ID");
	public static final Field originalAccount = new Field(19, "ORIGINAL_ACCOUNT");
}
