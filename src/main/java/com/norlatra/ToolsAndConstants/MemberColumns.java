/*
 * Static Field constants for the columns of a member table, each pairing a position that counts up
 * from 0 with its column name.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class MemberColumns
{
    public final static Field idColumn = new Field(0, "_id");
    public final static Field memberIdColumn = new Field(1, "MEMBER_ID");
    public final static Field tokenColumn = new Field(2, "TOKEN");
    public final static Field emailColumn = new Field(3, "EMAIL");
    public final static Field deviceIdColumn = new Field(4, "DEVICE_ID");

}
