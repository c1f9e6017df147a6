package com.norlatra.ToolsAndConstants;

/**
 * The fields of a message record as Message reads and writes them: the columns of the MESSAGES
 * table, under the names MessageColumns gives them.
 */
public class MessageFields extends MessageColumns
{
}
