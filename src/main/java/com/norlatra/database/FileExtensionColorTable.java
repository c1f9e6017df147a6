/*
 * Defines FILE_EXTENSION_COLOR, a small table that pairs an extension string with an integer
 * color.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FileExtensionColorTable extends DatabaseTable {

    private static final String TABLE_NAME = "FILE_EXTENSION_COLOR";

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

    public FileExtensionColorTable() {
        super(TABLE_NAME);
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert that omits
        // it gets the next id automatically. EXTENSION has no UNIQUE constraint, so the same
        // extension can appear in several rows and a lookup may return more than one color.
        String query = "create table if not exists "
                + TABLE_NAME + " (" +
                "\"_id\" INTEGER PRIMARY KEY  NOT NULL , " +
                "\"EXTENSION\" TEXT, " +
                "\"EXTENSION_COLOR\" INTEGER" +
                ")";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db,query);
        } else {
            db.execSQL(query);
        }
    }
}
