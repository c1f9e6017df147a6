/*
 * Defines six shared Field constants numbered 0 to 5 in declaration order, each pairing its number
 * with a name string.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class MessageEventColumns
{
    /**
     * This is the only entry whose name string, "_id", differs from its constant name.
     */
    public static final Field ROW_ID            = new Field(0,"_id");
    public static final Field MESSAGE_ID        = new Field(1,"MESSAGE_ID");
    public static final Field EVENT_ID          = new Field(2,"EVENT_ID");
    public static final Field EVENT_VALUE       = new Field(3,"EVENT_VALUE");
    public static final Field EVENT_TIME        = new Field(4,"EVENT_TIME");
    public static final Field MEMBER_ID         = new Field(5,"MEMBER_ID");
}
