/*
 * Holds a fixed set of shared Field constants, each built from an integer and a name string that
 * matches the constant's own identifier.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class FolderColumns2
{
    

    /**
     * The integers run from 0 to 20 in declaration order with no gaps or repeats, so an entry
     * added at the end takes 21 to keep that run unbroken.
     */
    public static final Field MEMBER_ID     = new Field(0, "MEMBER_ID");
    public static final Field FOLDER_ID     = new Field(1, "FOLDER_ID");
    public static final Field FOLDER_NAME   = new Field(2, "FOLDER_NAME");
    public static final Field PARENT_ID     = new Field(3, "PARENT_ID");
    /**
     * Each Field is created once when the class initializes and the same instance is shared by
     * every user of these constants.
     */
    public static final Field HIERARCHY_LEVEL = new Field(4, "HIERARCHY_LEVEL");
    public static final Field IS_SYSTEM       = new Field(5, "IS_SYSTEM");
    public static final Field IS_SPECIFIC     = new Field(6, "IS_SPECIFIC");
    public static final Field MESSAGE_COUNT   = new Field(7, "MESSAGE_COUNT");
    public static final Field NEW_MESSAGE_COUNT = new Field(8, "NEW_MESSAGE_COUNT");
    public static final Field LINK            = new Field(9, "LINK");
    public static final Field CREATE_DATE     = new Field(10, "CREATE_DATE");
    public static final Field ISSUED          = new Field(11, "ISSUED");
    public static final Field UPDATED         = new Field(12, "UPDATED");
    public static final Field SIZE            = new Field(13, "SIZE");
    public static final Field SORT            = new Field(14, "SORT");
    public static final Field CONTENT         = new Field(15, "CONTENT");
    public static final Field SUMMARY         = new Field(16, "SUMMARY");
    public static final Field IS_FIRST_TIME_IN_FOLDER = new Field(17, "IS_FIRST_TIME_IN_FOLDER");
    public static final Field FOLDER_TYPE             = new Field(18, "FOLDER_TYPE");
    public static final Field IS_ACTIVE               = new Field(19, "IS_ACTIVE");
    public static final Field FOLDER_ORDER            = new Field(20, "FOLDER_ORDER");
}
