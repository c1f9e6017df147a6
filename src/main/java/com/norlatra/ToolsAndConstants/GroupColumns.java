/*
 * Defines four shared Field constants numbered 0 to 3, each pairing its number with a name string
 * equal to the constant's identifier.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class GroupColumns
{
    public static final Field GROUP_ID      = new Field(0,"GROUP_ID");
    public static final Field GROUP_TYPE    = new Field(1,"GROUP_TYPE");
    public static final Field GROUP_NAME    = new Field(2,"GROUP_NAME");
    public static final Field MEMBER_ID    = new Field(3,"MEMBER_ID");
    
}
