/*
 * Defines the SEARCH_TIPS table of tip texts tagged with a member id, together with its provider
 * URI and the table name used by the base helpers.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchTipsTable extends DatabaseTable {
    /**
     * The last path segment matches the table name passed to the base constructor.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SEARCH_TIPS");

    @Override
    public Uri getContentUri() {
        return SearchTipsTable.CONTENT_URI;
    }

    public SearchTipsTable() { super("SEARCH_TIPS"); }

    @Override
    public void createTable(SQLiteDatabase database) {
        if (!(database instanceof SQLiteDatabase)) {
            // TIP_TEXT is UNIQUE across all members, since MEMBER_ID is not part of that
            // constraint, so a REPLACE insert of a known tip deletes the old row and inserts a new
            // one; if the values omit DATE, it is reset to its default.
            database.execSQL("create table if not exists SEARCH_TIPS(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"TIP_TEXT\" TEXT UNIQUE , \"DATE\" INTEGER DEFAULT CURRENT_TIMESTAMP, \"MEMBER_ID\" INTEGER NOT NULL)");
        }
        else {
            SQLiteInstrumentation.execSQL(database, "create table if not exists SEARCH_TIPS(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"TIP_TEXT\" TEXT UNIQUE , \"DATE\" INTEGER DEFAULT CURRENT_TIMESTAMP, \"MEMBER_ID\" INTEGER NOT NULL)");
        }
    }
}
