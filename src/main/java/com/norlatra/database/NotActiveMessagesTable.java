/*
 * Serves a read query through its content URI. query returns at most 250 inactive messages
 * received no earlier than the earliest active message that matches the caller's condition, giving
 * each one's id, read, replied, forwarded, flagged, colour-flag and folder columns.
 */
package com.norlatra.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MessageColumns;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class NotActiveMessagesTable extends DatabaseTable {

	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/MESSAGES/GetNotActiveMessagesInCenterOfFolderModel");

	public NotActiveMessagesTable() {
		super("");
	}

	@Override
	public void createTable(SQLiteDatabase database) {

	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	@Override
	public Cursor query(SQLiteDatabase database, String[] projection,
			String where, String[] args, String sortOrder) {
		String earliestActiveDateQuery = "";
		String sql = "";
		// where and its args apply only to this inner query, which picks the oldest matching
		// active date. With active dates 500, 300 and 900 it yields 300, and the outer query keeps
		// inactive rows dated 300 or later. If no active row matches, it yields NULL and the
		// cursor is empty.
		earliestActiveDateQuery = "Select " + MessageColumns.dateReceived.toString() + " FROM MESSAGES "
				+ "WHERE " + MessageColumns.isActive.toString() + "=" + "1 AND "
				+ where + " ORDER BY " + MessageColumns.dateReceived.toString()
				+ " ASC LIMIT 1";

		// isReplied is joined without toString, which string concatenation calls anyway.
		sql = "Select " + MessageColumns.messageId.toString() + ","
				+ MessageColumns.isRead.toString() + "," + MessageColumns.isReplied + ","
				+ MessageColumns.isForwarded.toString() + ","
				+ MessageColumns.isFlagged.toString() + ","
				+ MessageColumns.colorFlag.toString() + ","
				+ MessageColumns.folderId.toString() + " FROM "
				+ "MESSAGES " + "WHERE " + MessageColumns.isActive.toString()
				+ "=" + "0 " + "AND " + MessageColumns.dateReceived.toString() + " >= ("
				+ earliestActiveDateQuery + ") LIMIT 250";

		Cursor cursor = null;
		if(!(database instanceof SQLiteDatabase))
		{
			cursor = database.rawQuery(sql, args);
		}
		else
		{
			cursor = SQLiteInstrumentation.rawQuery(database, sql, args);
		}
		
		return cursor;
	}

}
