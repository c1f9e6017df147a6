/*
 * Defines the quick_response table for the base helpers: its schema, the provider URI that maps to
 * it and the fixed table name given to the base constructor.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class QuickResponseTable extends DatabaseTable {
    /**
     * The last path segment matches the table name passed to the base constructor.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/quick_response");

    @Override
    public Uri getContentUri() {
        return QuickResponseTable.CONTENT_URI;
    }

    public QuickResponseTable() { super("quick_response"); }

    @Override
    public void createTable(SQLiteDatabase database) {
        if (!(database instanceof SQLiteDatabase)) {
            // With if not exists, a repeat call leaves the existing table and its rows untouched;
            // MEMBER_ID is NOT NULL, so inserts that omit it fail.
            database.execSQL("create table if not exists quick_response(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"CONTENT\" TEXT , \"SERVER_ID\" TEXT , \"MEMBER_ID\" INTEGER NOT NULL)");
        }
        else {
            SQLiteInstrumentation.execSQL(database, "create table if not exists quick_response(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"CONTENT\" TEXT , \"SERVER_ID\" TEXT , \"MEMBER_ID\" INTEGER NOT NULL)");
        }
    }
}
