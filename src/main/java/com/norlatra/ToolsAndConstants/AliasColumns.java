/*
 * Field constants for the alias table's nine columns. Each pairs an integer, numbered 0 through 8
 * in declaration order, with an upper-case column name, so other code can refer to these columns
 * by constant instead of repeating the strings.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class AliasColumns
{
    public static final Field aliasId = new Field(0, "ALIAS_ID");
    public static final Field userMemberId = new Field(1, "USER_MEMBER_ID");
    public static final Field aliasMemberId = new Field(2, "ALIAS_MEMBER_ID");
    public static final Field aliasName = new Field(3, "ALIAS_NAME");
    public static final Field aliasAddress = new Field(4, "ALIAS_ADDRESS");
    public static final Field replyToName = new Field(5, "REPLY_TO_NAME");
    public static final Field replyAliasAddress = new Field(6, "REPLY_ALIAS_ADDRESS");
    public static final Field issued = new Field(7, "ISSUED");
    public static final Field updated = new Field(8, "UPDATED");

}
