/*
 * Defines the FILTER table. Each row holds a folder id, a filter type, a filter string, a member
 * id and a last-update time for messages, and the column names come from FolderColumns constants
 * rather than literals.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FilterTable extends DatabaseTable {

    private static final String TABLE_NAME = "FILTER";

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

    public FilterTable() {
        super(TABLE_NAME);
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column names are the constants' toString() values, so renaming a constant renames the
        // column for new databases only: IF NOT EXISTS never alters a table that is already
        // present. LONG is not an SQLite type keyword, so under SQLite's affinity rules it gets
        // NUMERIC affinity, which still stores whole numbers as integers. Rows inserted without
        // lastUpdateOfMessages get -1.
        String query = "create table if not exists " + TABLE_NAME + "(\""
                + com.norlatra.ToolsAndConstants.FolderColumns.folderId.toString() + "\" TEXT ,\n\""
                + com.norlatra.ToolsAndConstants.FolderColumns.filterType.toString() + "\" INTEGER ,\n\""
                + com.norlatra.ToolsAndConstants.FolderColumns.filterString.toString() + "\" INTEGER ,\n\""
                + com.norlatra.ToolsAndConstants.FolderColumns.memberId.toString() + "\" LONG ,\n\""
                + com.norlatra.ToolsAndConstants.FolderColumns.lastUpdateOfMessages.toString()
                + "\" LONG DEFAULT -1) \n";

        if (db instanceof  SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db,query);
        }else{
            db.execSQL(query);
        }
    }
}
