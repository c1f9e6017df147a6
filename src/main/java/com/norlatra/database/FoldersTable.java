/*
 * Defines the FOLDERS table and rebuilds it from scratch on upgrade. Each row is one folder keyed
 * by a text FOLDER_ID. A row also holds the folder's member, parent id, hierarchy level, message
 * counts, sort and order values, and an active flag.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FoldersTable extends DatabaseTable {

    private static final String TABLE_NAME = "FOLDERS";

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

    public FoldersTable() {
        super(TABLE_NAME);
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // FOLDER_ID is the primary key, so inserting an id already present fails under the default
        // conflict rule. IS_ACTIVE defaults to 1, so a folder is active until a 0 is written, and
        // InactiveFolderTable removes folders marked 0 together with their messages. BOOL is not
        // an SQLite type keyword and gets NUMERIC affinity.
        String query = "create table if not exists "
                + TABLE_NAME + " (" +
                "\"MEMBER_ID\" INTEGER NOT NULL ,\n " +
                "\"FOLDER_ID\" TEXT PRIMARY KEY  NOT NULL  UNIQUE ,\n " +
                "\"FOLDER_NAME\" TEXT,\n " +
                "\"PARENT_ID\" TEXT,\n " +
                "\"HIERARCHY_LEVEL\" INTEGER,\n " +
                "\"IS_SYSTEM\" BOOL,\n " +
                "\"IS_SPECIFIC\" BOOL,\n " +
                "\"MESSAGE_COUNT\" INTEGER,\n " +
                "\"NEW_MESSAGE_COUNT\" INTEGER,\n " +
                "\"LINK\" TEXT,\n " +
                "\"CREATE_DATE\" TEXT,\n " +
                "\"ISSUED\" TEXT,\n " +
                "\"UPDATED\" TEXT,\n " +
                "\"SIZE\" INTEGER,\n " +
                "\"SORT\" INTEGER,\n " +
                "\"CONTENT\" TEXT,\n " +
                "\"SUMMARY\" TEXT,\n " +
                "\"IS_FIRST_TIME_IN_FOLDER\" INTEGER, " +
                "\"FOLDER_TYPE\" INTEGER,\"" +
                com.norlatra.ToolsAndConstants.FolderColumns2.IS_ACTIVE.toString() + "\" INTEGER DEFAULT 1,\n " +
                "\"FOLDER_ORDER\" INTEGER DEFAULT 0)\n";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, query);
        } else {
            db.execSQL(query);
        }
    }

    /**
     * Drops FOLDERS and recreates it with the current schema for any oldVersion and newVersion.
     * Every stored folder row is lost.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        createTable(db);
    }
}
