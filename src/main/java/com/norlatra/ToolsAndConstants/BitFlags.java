/*
 * Static bit-mask helpers on int values; hasFlags is true when every bit of flagSet is also set in
 * flags.
 */
package com.norlatra.ToolsAndConstants;

public class BitFlags
{


    public static int removeFlags(int flagSet, int flags)
    {
        return hasFlags(flagSet, flags) ? flagSet ^ flags : flags;
    }

    public static int addFlags(int flagSet, int flags)
    {
        return flagSet | flags;
    }

    public static boolean hasFlags(int flagSet, int flags)
    {
        return (flags & flagSet) == flagSet;
    }
}
