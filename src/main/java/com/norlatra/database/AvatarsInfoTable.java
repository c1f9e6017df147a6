/*
 * Declares the AVATARS_INFO table and its content URI. createTable issues one CREATE TABLE IF NOT
 * EXISTS statement.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AvatarsInfoTable extends DatabaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/AVATARS_INFO");


    public AvatarsInfoTable() {
        super("AVATARS_INFO");
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // EMAIL is UNIQUE, so a second row with the same address is rejected, although SQLite
        // still allows several NULL emails. LOCAL_PHONEBOOK_ID and DB_ID are NOT NULL with no
        // default, so every insert must supply both.
        String sql = "create table if not exists "
                + "AVATARS_INFO"
                + "(\"_id\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , \""
                + "EMAIL"
                + "\" TEXT UNIQUE, \""
                + "COLOR"
                + "\" INTEGER, \""
                + "LOCAL_PHONEBOOK_ID"
                + "\" INTEGER  NOT NULL, \""
                + "DB_ID"
                + "\" INTEGER  NOT NULL)";
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db, sql);
        }else{
            db.execSQL(sql);
        }
    }

}
