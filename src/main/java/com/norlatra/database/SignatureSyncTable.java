/*
 * Exposes a read-only joined view of signatures under the SIGNATURE/sync_data URI and creates no
 * table of its own. The superclass gets an empty name and createTable does nothing. query selects
 * SIGNATURE rows with the owning account's token and user email, taken from ACCOUNTS through a
 * LEFT JOIN on member id.
 */
package com.norlatra.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SignatureSyncTable extends DatabaseTable {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SIGNATURE/sync_data");

	public SignatureSyncTable() {
		super("");
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	/**
	 * The caller's selection is appended after WHERE as it stands. It must be a non-empty
	 * condition, because a null becomes the text "null" and matches no row. selectionArgs bind its
	 * ? placeholders, and projection and sortOrder are not used. Because the join is LEFT, a
	 * signature whose memberId has no account row still comes back, with null token and email.
	 * SIGNATURE._id is aliased to _id because both tables have an _id column.
	 */
	@Override
	public Cursor query(SQLiteDatabase db, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		String table = "SIGNATURE";

		// Signatures joined with the owning account's token and e-mail
		String SQL_QUERY_SELECT_SYNC_DATA = "Select " +
				"memberId,ServerSignatureId,text,name," +
				"action," +
				MemberFields.token + "," +
				MemberFields.userEmail + "," +
				"SIGNATURE._id as _id" +
				" from " + table +
				" LEFT JOIN ACCOUNTS ON " + table + ".memberId" +
				"=ACCOUNTS." + MemberFields.memberId +
				" where " +
				selection;

		Logger.logVerbose("TAG", "Select = "
				+ SQL_QUERY_SELECT_SYNC_DATA);

		Cursor cursor = null;
        if(db instanceof SQLiteDatabase){
            cursor = SQLiteInstrumentation.rawQuery(db, SQL_QUERY_SELECT_SYNC_DATA,selectionArgs);
        }else{
            cursor = db.rawQuery(SQL_QUERY_SELECT_SYNC_DATA,selectionArgs);
        }
		return cursor;
	}

	

	/**
	 * The join reads the SIGNATURE and ACCOUNTS tables created by SignatureTable and
	 * AccountsTable.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {

	}
}
