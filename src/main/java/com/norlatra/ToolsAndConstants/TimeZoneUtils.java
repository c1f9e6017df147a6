/*
 * Maps between numeric server time-zone codes, GMT offset strings and java.util.TimeZone objects.
 * The nested enum holds 65 constants, each carrying an integer code, an hour offset as a float and
 * a GMT-style ID string. getByType turns a code into a constant, getByGMT_ID turns an ID string
 * into one, and getTimeZone hands a constant's ID string to TimeZone.getTimeZone. Many codes share
 * one ID string, so code-to-constant lookup is exact while string-to-constant lookup settles on
 * one constant per string. The class keeps no mutable state.
 */
package com.norlatra.ToolsAndConstants;

import java.util.TimeZone;

public class TimeZoneUtils
{

    /**
     * Builds the TimeZone from the constant's ID string alone, so the float offset plays no part.
     * Constants with equal strings, such as ServerTimeZoneID_8, ServerTimeZoneID_9 and
     * ServerTimeZoneID_10, therefore give equal zones. A null argument throws NullPointerException
     * at the getGmtId call.
     */
    public static TimeZone getTimeZone(ServerTimeZone timeZone)
    {
        return TimeZone.getTimeZone(timeZone.getGmtId());
    }    

    /**
     * Constant order follows the integer codes, so ordinal() equals getID() for every constant,
     * with Unknown at 0. getByType maps codes through an explicit switch, so reordering the
     * constants would not change its results but would break that equality.
     */
    public static enum ServerTimeZone
    {
        /**
         * Fallback that both lookups return when nothing matches; its code 0 is the only one
         * outside the range 1 to 64.
         */
        Unknown(0, 0.0f, ""),
        
        
        /**
         * Arguments are the code, the offset in hours and the ID string. The offset's sign and
         * value mirror the ID, with half hours written as .5: -3.5f pairs with "GMT-03:30" and
         * 5.5f with "GMT+05:30".
         */
        ServerTimeZoneID_1(1, -12f, "GMT-12:00"),
        ServerTimeZoneID_2(2, -11f, "GMT-11:00"),
        ServerTimeZoneID_3(3, -10f, "GMT-10:00"),
        ServerTimeZoneID_4(4, -9f, "GMT-09:00"),
        ServerTimeZoneID_5(5, -8f, "GMT-08:00"),
        ServerTimeZoneID_6(6, -7f, "GMT-07:00"),
        /**
         * Consecutive codes often repeat the same offset and ID, as codes 6 and 7 do here. They
         * stay separate constants with distinct codes even though they convert to the same
         * TimeZone.
         */
        ServerTimeZoneID_7(7, -7f, "GMT-07:00"),
        ServerTimeZoneID_8(8, -6f, "GMT-06:00"),
        ServerTimeZoneID_9(9, -6f, "GMT-06:00"),
        ServerTimeZoneID_10(10, -6f, "GMT-06:00"),
        ServerTimeZoneID_11(11, -5f, "GMT-05:00"),
        ServerTimeZoneID_12(12, -5f, "GMT-05:00"),
        ServerTimeZoneID_13(13, -5f, "GMT-05:00"),
        ServerTimeZoneID_14(14, -4f, "GMT-04:00"),
        ServerTimeZoneID_15(15, -4f, "GMT-04:00"),
        ServerTimeZoneID_16(16, -3.5f, "GMT-03:30"),
        ServerTimeZoneID_17(17, -3f, "GMT-03:00"),
        ServerTimeZoneID_18(18, -3f, "GMT-03:00"),
        ServerTimeZoneID_19(19, -2f, "GMT-02:00"),
        ServerTimeZoneID_20(20, -1f, "GMT-01:00"),
        /**
         * The zero-offset entries use the short form "GMT+0" instead of the two-digit pattern used
         * by the rest. getByGMT_ID also accepts "GMT+00:00", but getGmtId returns only the short
         * form.
         */
        ServerTimeZoneID_21(21, 0f, "GMT+0"),
        ServerTimeZoneID_22(22, 0f, "GMT+0"),
        ServerTimeZoneID_23(23, 1f, "GMT+01:00"),
        ServerTimeZoneID_24(24, 1f, "GMT+01:00"),
        ServerTimeZoneID_25(25, 1f, "GMT+01:00"),
        ServerTimeZoneID_26(26, 1f, "GMT+01:00"),
        ServerTimeZoneID_27(27, 2f, "GMT+02:00"),
        ServerTimeZoneID_28(28, 2f, "GMT+02:00"),
        ServerTimeZoneID_29(29, 2f, "GMT+02:00"),
        ServerTimeZoneID_30(30, 2f, "GMT+02:00"),
        ServerTimeZoneID_31(31, 2f, "GMT+02:00"),
        ServerTimeZoneID_32(32, 2f, "GMT+02:00"),
        ServerTimeZoneID_33(33, 3f, "GMT+03:00"),
        ServerTimeZoneID_34(34, 3f, "GMT+03:00"),
        ServerTimeZoneID_35(35, 3f, "GMT+03:00"),
        ServerTimeZoneID_36(36, 3.5f, "GMT+03:30"),
        ServerTimeZoneID_37(37, 4f, "GMT+04:00"),
        ServerTimeZoneID_38(38, 4f, "GMT+04:00"),
        ServerTimeZoneID_39(39, 4.5f, "GMT+04:30"),
        ServerTimeZoneID_40(40, 5f, "GMT+05:00"),
        ServerTimeZoneID_41(41, 5f, "GMT+05:00"),
        ServerTimeZoneID_42(42, 5.5f, "GMT+05:30"),
        ServerTimeZoneID_43(43, 6f, "GMT+06:00"),
        ServerTimeZoneID_44(44, 6f, "GMT+06:00"),
        ServerTimeZoneID_45(45, 7f, "GMT+07:00"),
        ServerTimeZoneID_46(46, 8f, "GMT+08:00"),
        ServerTimeZoneID_47(47, 8f, "GMT+08:00"),
        ServerTimeZoneID_48(48, 8f, "GMT+08:00"),
        ServerTimeZoneID_49(49, 8f, "GMT+08:00"),
        ServerTimeZoneID_50(50, 9f, "GMT+09:00"),
        ServerTimeZoneID_51(51, 9f, "GMT+09:00"),
        ServerTimeZoneID_52(52, 9f, "GMT+09:00"),
        ServerTimeZoneID_53(53, 9.5f, "GMT+09:30"),
        ServerTimeZoneID_54(54, 9.5f, "GMT+09:30"),
        ServerTimeZoneID_55(55, 10f, "GMT+10:00"),
        ServerTimeZoneID_56(56, 10f, "GMT+10:00"),
        ServerTimeZoneID_57(57, 10f, "GMT+10:00"),
        ServerTimeZoneID_58(58, 10f, "GMT+10:00"),
        ServerTimeZoneID_59(59, 10f, "GMT+10:00"),
        ServerTimeZoneID_60(60, 11f, "GMT+11:00"),
   ServerTimeZoneID_61(61, 12f, "GMT+12:00"),
        ServerTimeZoneID_62(62, 12f, "GMT+12:00"),
        /**
         * Codes 63 and 64 break the rising-offset order of codes 1 to 62 and repeat -8 and -7
         * hours, the same values as codes 5 and 6.
         */
        ServerTimeZoneID_63(63, -8f, "GMT-08:00"),
        ServerTimeZoneID_64(64, -7f, "GMT-07:00");

        /**
         * Numeric code passed as id to the constructor; getID returns it and toString prints it.
         */
        private final int type;
        /**
         * Offset from GMT in hours, possibly fractional; it is stored alongside gmt_id and not
         * derived from it.
         */
        private final float offset;
        /**
         * getByGMT_ID does not read this field; it compares against its own literal copies of
         * these strings, so changing a string here means changing it there too.
         */
        private final String gmt_id;

        private ServerTimeZone(int id, float offset, String gmt_id)
        {
            this.type = id;
            this.offset = offset;
            this.gmt_id = gmt_id;
        }
        
        /**
         * Tests the argument against string literals from top to bottom and returns at the first
         * equal one, in code order. A string shared by several constants therefore yields the
         * lowest-numbered of them: "GMT-07:00" gives ServerTimeZoneID_6, and "GMT+0" gives
         * ServerTimeZoneID_21. Matching uses String.equals, so it is exact and case-sensitive, and
         * a null argument throws NullPointerException.
         */
        public static ServerTimeZone getByGMT_ID(String gmt_id)
        {
            if (gmt_id.equals("GMT-12:00"))
                return ServerTimeZoneID_1;
            if (gmt_id.equals("GMT-11:00"))
                return ServerTimeZoneID_2;
            if (gmt_id.equals("GMT-10:00"))
                return ServerTimeZoneID_3;
            if (gmt_id.equals("GMT-09:00"))
                return ServerTimeZoneID_4;
            if (gmt_id.equals("GMT-08:00"))
                return ServerTimeZoneID_5;
            if (gmt_id.equals("GMT-07:00"))
                return ServerTimeZoneID_6;
            if (gmt_id.equals("GMT-07:00"))
                return ServerTimeZoneID_7;
            if (gmt_id.equals("GMT-06:00"))
                return ServerTimeZoneID_8;
            if (gmt_id.equals("GMT-06:00"))
                return ServerTimeZoneID_9;
            if (gmt_id.equals("GMT-06:00"))
                return ServerTimeZoneID_10;
            if (gmt_id.equals("GMT-05:00"))
                return ServerTimeZoneID_11;
            if (gmt_id.equals("GMT-05:00"))
                return ServerTimeZoneID_12;
            if (gmt_id.equals("GMT-05:00"))
                return ServerTimeZoneID_13;
            if (gmt_id.equals("GMT-04:00"))
                return ServerTimeZoneID_14;
            if (gmt_id.equals("GMT-04:00"))
                return ServerTimeZoneID_15;
            if (gmt_id.equals("GMT-03:30"))
                return ServerTimeZoneID_16;
            if (gmt_id.equals("GMT-03:00"))
                return ServerTimeZoneID_17;
            if (gmt_id.equals("GMT-03:00"))
                return ServerTimeZoneID_18;
            if (gmt_id.equals("GMT-02:00"))
                return ServerTimeZoneID_19;
            if (gmt_id.equals("GMT-01:00"))
                return ServerTimeZoneID_20;
            if (gmt_id.equals("GMT+0"))
                return ServerTimeZoneID_21;
            if (gmt_id.equals("GMT+00:00")) // long form of GMT+0
                return ServerTimeZoneID_21;
            if (gmt_id.equals("GMT+0"))
                return ServerTimeZoneID_22;
            if (gmt_id.equals("GMT+01:00"))
                return ServerTimeZoneID_23;
            if (gmt_id.equals("GMT+01:00"))
                return ServerTimeZoneID_24;
            if (gmt_id.equals("GMT+01:00"))
                return ServerTimeZoneID_25;
            if (gmt_id.equals("GMT+01:00"))
                return ServerTimeZoneID_26;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_27;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_28;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_29;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_30;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_31;
            if (gmt_id.equals("GMT+02:00"))
                return ServerTimeZoneID_32;
            if (gmt_id.equals("GMT+03:00"))
                return ServerTimeZoneID_33;
            if (gmt_id.equals("GMT+03:00"))
                return ServerTimeZoneID_34;
            if (gmt_id.equals("GMT+03:00"))
                return ServerTimeZoneID_35;
            if (gmt_id.equals("GMT+03:30"))
                return ServerTimeZoneID_36;
            if (gmt_id.equals("GMT+04:00"))
                return ServerTimeZoneID_37;
            if (gmt_id.equals("GMT+04:00"))
                return ServerTimeZoneID_38;
            if (gmt_id.equals("GMT+04:30"))
                return ServerTimeZoneID_39;
            if (gmt_id.equals("GMT+05:00"))
                return ServerTimeZoneID_40;
            if (gmt_id.equals("GMT+05:00"))
                return ServerTimeZoneID_41;
            if (gmt_id.equals("GMT+05:30"))
                return ServerTimeZoneID_42;
            if (gmt_id.equals("GMT+06:00"))
                return ServerTimeZoneID_43;
            if (gmt_id.equals("GMT+06:00"))
                return ServerTimeZoneID_44;
            if (gmt_id.equals("GMT+07:00"))
                return ServerTimeZoneID_45;
            if (gmt_id.equals("GMT+08:00"))
                return ServerTimeZoneID_46;
            if (gmt_id.equals("GMT+08:00"))
                return ServerTimeZoneID_47;
            if (gmt_id.equals("GMT+08:00"))
                return ServerTimeZoneID_48;
            if (gmt_id.equals("GMT+08:00"))
                return ServerTimeZoneID_49;
            if (gmt_id.equals("GMT+09:00"))
                return ServerTimeZoneID_50;
            if (gmt_id.equals("GMT+09:00"))
                return ServerTimeZoneID_51;
            if (gmt_id.equals("GMT+09:00"))
                return ServerTimeZoneID_52;
            if (gmt_id.equals("GMT+09:30"))
                return ServerTimeZoneID_53;
            if (gmt_id.equals("GMT+09:30"))
                return ServerTimeZoneID_54;
            if (gmt_id.equals("GMT+10:00"))
                return ServerTimeZoneID_55;
            if (gmt_id.equals("GMT+10:00"))
                return ServerTimeZoneID_56;
            if (gmt_id.equals("GMT+10:00"))
                return ServerTimeZoneID_57;
            if (gmt_id.equals("GMT+10:00"))
                return ServerTimeZoneID_58;
            if (gmt_id.equals("GMT+10:00"))
                return ServerTimeZoneID_59;
            if (gmt_id.equals("GMT+11:00"))
                return ServerTimeZoneID_60;
            if (gmt_id.equals("GMT+12:00"))
                return ServerTimeZoneID_61;
            if (gmt_id.equals("GMT+12:00"))
                return ServerTimeZoneID_62;
            if (gmt_id.equals("GMT-08:00"))
                return ServerTimeZoneID_63;
            if (gmt_id.equals("GMT-07:00"))
                return ServerTimeZoneID_64;
            // Reached for any string not listed above, including unpadded or other spellings such
            // as "GMT+5:30", "GMT" or "UTC".
            return Unknown;
        }
        
        /**
         * Unlike getByGMT_ID, this lookup round-trips: getByType(t.getID()) returns t for every
         * constant, and for Unknown it does so through the default branch, since its code is 0.
         */
        public static ServerTimeZone getByType(int timeZoneType)
        {
            // Each case returns the constant whose code equals the case label, so the switch needs
            // a new case whenever a constant is added.
            switch (timeZoneType)
            {
                case 1:
                    return ServerTimeZoneID_1;
                case 2:
                    return ServerTimeZoneID_2;
                case 3:
                    return ServerTimeZoneID_3;
                case 4:
                    return ServerTimeZoneID_4;
                case 5:
                    return ServerTimeZoneID_5;
                case 6:
                    return ServerTimeZoneID_6;
                case 7:
                    return ServerTimeZoneID_7;
                case 8:
                    return ServerTimeZoneID_8;
                case 9:
                    return ServerTimeZoneID_9;
                case 10:
                    return ServerTimeZoneID_10;
                case 11:
                    return ServerTimeZoneID_11;
                case 12:
                    return ServerTimeZoneID_12;
                case 13:
                    return ServerTimeZoneID_13;
                case 14:
                    return ServerTimeZoneID_14;
                case 15:
                    return ServerTimeZoneID_15;
                case 16:
                    return ServerTimeZoneID_16;
                case 17:
                    return ServerTimeZoneID_17;
                case 18:
                    return ServerTimeZoneID_18;
                case 19:
                    return ServerTimeZoneID_19;
                case 20:
                    return ServerTimeZoneID_20;
                case 21:
                    return ServerTimeZoneID_21;
                case 22:
                    return ServerTimeZoneID_22;
                case 23:
                    return ServerTimeZoneID_23;
                case 24:
                    return ServerTimeZoneID_24;
                case 25:
                    return ServerTimeZoneID_25;
                case 26:
                    return ServerTimeZoneID_26;
                case 27:
                    return ServerTimeZoneID_27;
                case 28:
                    return ServerTimeZoneID_28;
                case 29:
                    return ServerTimeZoneID_29;
                case 30:
                    return ServerTimeZoneID_30;
                case 31:
                    return ServerTimeZoneID_31;
                case 32:
                    return ServerTimeZoneID_32;
                case 33:
                    return ServerTimeZoneID_33;
                case 34:
                    return ServerTimeZoneID_34;
                case 35:
                    return ServerTimeZoneID_35;
                case 36:
                    return ServerTimeZoneID_36;
                case 37:
                    return ServerTimeZoneID_37;
                case 38:
                    return ServerTimeZoneID_38;
                case 39:
                    return ServerTimeZoneID_39;
                case 40:
                    return ServerTimeZoneID_40;
                case 41:
                    return ServerTimeZoneID_41;
                case 42:
                    return ServerTimeZoneID_42;
                case 43:
                    return ServerTimeZoneID_43;
                case 44:
                    return ServerTimeZoneID_44;
                case 45:
                    return ServerTimeZoneID_45;
                case 46:
                    return ServerTimeZoneID_46;
                case 47:
                    return ServerTimeZoneID_47;
                case 48:
                    return ServerTimeZoneID_48;
                case 49:
                    return ServerTimeZoneID_49;
                case 50:
                    return ServerTimeZoneID_50;
                case 51:
                    return ServerTimeZoneID_51;
                case 52:
                    return ServerTimeZoneID_52;
                case 53:
                    return ServerTimeZoneID_53;
                case 54:
                    return ServerTimeZoneID_54;
                case 55:
                    return ServerTimeZoneID_55;
                case 56:
                    return ServerTimeZoneID_56;
                case 57:
                    return ServerTimeZoneID_57;
                case 58:
                    return ServerTimeZoneID_58;
                case 59:
                    return ServerTimeZoneID_59;
                case 60:
                    return ServerTimeZoneID_60;
                case 61:
                    return ServerTimeZoneID_61;
                case 62:
                    return ServerTimeZoneID_62;
                case 63:
                    return ServerTimeZoneID_63;
                case 64:
                    return ServerTimeZoneID_64;
                // Negative codes, 0 and anything above 64 all land here.
                default:
                    return Unknown;
            }
        }

        /**
         * Returns the ID string that getTimeZone passes to java.util.TimeZone.
         */
        public String getGmtId()
        {
            return gmt_id;
        }

        /**
         * Returns the numeric code, which is the value getByType accepts.
         */
        public int getID()
        {
            return type;
        }

        /**
         * Returns the stored hour offset; for example, ServerTimeZoneID_42 gives 5.5.
         */
        public float getOffset()
        {
            return offset;
        }

        /**
         * Prints the numeric code instead of the constant name, so ServerTimeZoneID_42 prints as
         * "42" and Unknown as "0". Because Enum.valueOf matches names, valueOf(x.toString())
         * fails, while name() still gives the identifier.
         */
        @Override
        public String toString()
        {
            return Integer.toString(type);
        }
    }
}
