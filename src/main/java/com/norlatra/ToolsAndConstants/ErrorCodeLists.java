/*
 * Holds error code strings such as "-1001.31" in four public arrays: general, sync, mail and
 * contact codes.
 */
package com.norlatra.ToolsAndConstants;

public class ErrorCodeLists {

    public static final String[] generalErrorCodes =
    {"-1001.1", "-1001.4", "-1001.6", "-1001.7", "-1008"};

    public static final String[] syncErrorCodes = {"-1001.31", "-1001.32"};

    public static final String[] mailErrorCodes = {"-1001.11", "-1001.21"};

    public static final String[] contactErrorCodes = {"-1001.12", "-1001.22"};

}
