/*
 * Static Field constants for the columns of a folder table. Each constant pairs a position,
 * counting up from 0 at _id, with the column's name, so that code can name columns by constant
 * rather than by literal.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class FolderColumns3
{
    /**
     * _id is the row key name that Android cursor adapters require.
     */
    public final static Field idColumn = new Field(0, "_id");
    public final static Field folderIdColumn = new Field(1, "FOLDER_ID");
    public final static Field eventIdColumn = new Field(2, "EVENT_ID");
    public final static Field messageCountColumn = new Field(3, "MESSAGE_COUNT");
    public final static Field newMessageCountColumn = new Field(4, "NEW_MESSAGE_COUNT");
    public final static Field parentFolderIdColumn = new Field(5, "PARENT_FOLDER_ID");
    public final static Field folderNameColumn = new Field(6, "FOLDER_NAME");
    public final static Field eventTimeColumn = new Field(7, "EVENT_TIME");
    public final static Field memberIdColumn = new Field(8, "MEMBER_ID");

}
