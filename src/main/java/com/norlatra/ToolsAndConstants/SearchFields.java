package com.norlatra.ToolsAndConstants;

/**
 * The fields of a search result record: the columns of the SEARCH_MESSAGES table, under the names
 * SearchMessageColumns gives them (SEARCH_STRING holds what the row was found by).
 */
public class SearchFields extends SearchMessageColumns
{
}
