/*
 * Counts SEARCH_MESSAGES rows that match a caller's selection, the same way MessageCountTable
 * counts MESSAGES rows.
 */
package com.norlatra.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchMessageCountTable extends DatabaseTable {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES"
                    + "/count_of_message_for_current_folder_from_message_id_for_search_messages");

    public SearchMessageCountTable() {
        super("");
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

    }

    /**
     * Returns one row with one COUNT(*) column and leaves projection and sortOrder unused. The
     * count reflects SEARCH_MESSAGES as it stands, and CopyMessagesToSearchTable replaces that
     * table's whole contents on each copy.
     */
    @Override
    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = "Select COUNT(*) from SEARCH_MESSAGES WHERE " + selection;
        Cursor cur;
        if (db instanceof SQLiteDatabase) {
            cur = SQLiteInstrumentation.rawQuery(db, query, selectionArgs);
        } else {
            cur = db.rawQuery(query, selectionArgs);
        }
        return cur;
    }
}
