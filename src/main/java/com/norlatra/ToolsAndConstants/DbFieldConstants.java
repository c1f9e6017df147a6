/*
 * Defines four shared Field constants, each pairing a number from 0 to 3 with a column name, the
 * first being _id.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class DbFieldConstants {
    public static final Field ID_FIELD = new Field(0, "_id");
    public static final Field TIP_TEXT_FIELD = new Field(1, "TIP_TEXT");
    public static final Field DATE_FIELD = new Field(2, "DATE");
    public static final Field MEMBER_ID_FIELD = new Field(3, "MEMBER_ID");
}
