/*
 * Defines the OFFLINE_LOGOUT table and exposes its content URI; createTable uses
 * create-if-not-exists.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class OfflineLogoutTable extends DatabaseTable {

	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/OFFLINE_LOGOUT");

	public OfflineLogoutTable() {
		super("OFFLINE_LOGOUT");
	}

	
	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// MEMBER_ID is UNIQUE, so there is at most one row per member and a second plain insert
		// for the same member fails. TOKEN, EMAIL and DEVICE_ID are NOT NULL with no defaults, so
		// every insert must give all four columns.
		String sql = "create table if not exists OFFLINE_LOGOUT"
				+ " (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT "
				+ " NOT NULL  UNIQUE , "
				+ "\"MEMBER_ID"
				+ "\" INTEGER NOT NULL  UNIQUE, "
				+ "\"TOKEN"
				+ "\" TEXT NOT NULL, "
				+ "\"EMAIL"
				+ "\" TEXT NOT NULL, "
				+ "\"DEVICE_ID"
				+ "\" TEXT NOT NULL)";

		if(!(db instanceof SQLiteDatabase))
    	{
			db.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(db, sql);
    	}
	}
}
