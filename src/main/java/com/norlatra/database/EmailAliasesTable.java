/*
 * Defines the EMAIL_ALIASES table, whose rows hold an alias id, two member ids, alias name and
 * address, reply-to name and address, and issued and updated times stored as text.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class EmailAliasesTable extends DatabaseTable {

    private static final String TABLE_NAME = "EMAIL_ALIASES";

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

    public EmailAliasesTable() {
        super(TABLE_NAME);
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeat calls harmless. ALIAS_ID is NOT NULL UNIQUE, so a second
        // insert with the same id fails under the default conflict rule. No primary key is
        // declared, so rows keep SQLite's implicit rowid.
        String query = "create table if not exists "
                + TABLE_NAME + " (" +
                "\"ALIAS_ID\" INTEGER NOT NULL UNIQUE, " +
                "\"USER_MEMBER_ID\" INTEGER, " +
                "\"ALIAS_MEMBER_ID\" INTEGER, " +
                "\"ALIAS_NAME\" TEXT, " +
                "\"ALIAS_ADDRESS\" TEXT, " +
                "\"REPLY_TO_NAME\" TEXT, " +
                "\"REPLY_ALIAS_ADDRESS\" TEXT, " +
                "\"ISSUED\" TEXT, " +
                "\"UPDATED\" TEXT" +
                ")";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, query);
        } else {
            db.execSQL(query);
        }
    }
}
