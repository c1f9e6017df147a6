/*
 * Declares the SIGNATURE table and its content URI. createTable issues one CREATE TABLE IF NOT
 * EXISTS statement.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SignatureTable extends DatabaseTable  {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SIGNATURE");

	public SignatureTable() {
		super("SIGNATURE");
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids from being reused after rows are deleted. The camelCase names
		// memberId, ServerSignatureId, text, name and action are also written out in
		// SignatureSyncTable's join query, so renaming them here breaks that query.
		String sql = "create table if not exists "
                + "SIGNATURE"
                + "(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"name\" TEXT , \"text\" TEXT , \"AccName\" TEXT , \"ServerSignatureId\" TEXT , \"memberId\" INTEGER , \"action\" INTEGER , \"IsRich\" INTEGER , \"IsDefault\" INTEGER )";
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db, sql);
        }else{
            db.execSQL(sql);
        }
	}

}
