/*
 * Field constants for the folder table's five columns, each pairing an integer from 0 to 4, in
 * declaration order, with an upper-case column name.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class FolderColumns
{
    public static final Field folderId = new Field(0, "FOLDER_ID");
    public static final Field filterType = new Field(1, "FILTER_TYPE");
    public static final Field filterString = new Field(2, "FILTER_STRING");
    public static final Field memberId = new Field(3, "MEMBER_ID");
    public static final Field lastUpdateOfMessages = new Field(4, "LAST_UPDATE_OF_MESSAGES");
}
