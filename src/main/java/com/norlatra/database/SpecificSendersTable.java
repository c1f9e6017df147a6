/*
 * Declares the SPECIFIC_SENDERS_TABLE table and its content URI. createTable issues one CREATE
 * TABLE IF NOT EXISTS statement.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SpecificSendersTable extends DatabaseTable {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SPECIFIC_SENDERS_TABLE");

	public SpecificSendersTable() {
		super("SPECIFIC_SENDERS_TABLE");
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Nothing constrains specificSender or memberId: both may be NULL, and the same sender can
		// be stored more than once for a member. Any deduplication has to happen before insert.
		String sql = "create table if not exists "
                + "SPECIFIC_SENDERS_TABLE"
                + "(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \""
                + "specificSender"
                + "\" TEXT , \""
                + "memberId"
                + "\" INTEGER )";
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db, sql);
        }else{
            db.execSQL(sql);
        }
	}




}
