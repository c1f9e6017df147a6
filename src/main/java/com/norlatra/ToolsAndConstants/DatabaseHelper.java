/*
 * Creates and opens a single SQLite database file holding one mediaFiles table, through one shared
 * SQLiteOpenHelper instance returned by getInstance.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and reused afterwards; context arguments passed to
     * later calls are ignored.
     */
    private static DatabaseHelper instance = null;

    public static DatabaseHelper getInstance(Context context) {

        if(instance == null) {
            // Uses the application context, so the instance does not keep a passed activity alive;
            // the schema version is 1.
            instance = new DatabaseHelper(context.getApplicationContext(), "m2w_db_v2.sqlite", null, 1);
        }

        return instance;
    }

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // FILE_ID is NOT NULL UNIQUE, so inserting a row with an existing FILE_ID fails on that
        // constraint; TITLE is also required.
        String TABLE_CREATE_QUERY = "CREATE TABLE mediaFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "TITLE TEXT NOT NULL,"
                + "LINK TEXT,"
                + "OWNER_ACCOUNT TEXT,"
                + "ID_LINK TEXT,"
                + "SUMMARY TEXT,"
                + "CONTENT TEXT,"
                + "ISSUED INTEGER,"
                + "UPDATED INTEGER,"
                + "SIZE INTEGER,"
                + "FOLDER TEXT,"
                + "MIME_TYPE TEXT,"
                + "FOLDER_ID TEXT,"
                + "FILE_ID TEXT NOT NULL UNIQUE)";

        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(TABLE_CREATE_QUERY);
        }
        else {

            SQLiteInstrumentation.execSQL(db, TABLE_CREATE_QUERY);
        }
    }

    /**
     * Left empty: if the version number is raised, SQLiteOpenHelper calls this method and the
     * existing table stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
