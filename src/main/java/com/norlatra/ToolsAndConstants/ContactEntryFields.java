/*
 * Declares five shared Field constants for contact entries, indexed 0 to 4 in declaration order,
 * with "_id" at index 0.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class ContactEntryFields {
	public static final Field rowId = new Field(0, "_id");
	public static final Field email = new Field(1, "EMAIL");
	public static final Field color = new Field(2, "COLOR");
	public static final Field localPhonebookId = new Field(3, "LOCAL_PHONEBOOK_ID");
	public static final Field dbId = new Field(4, "DB_ID");
	
}
