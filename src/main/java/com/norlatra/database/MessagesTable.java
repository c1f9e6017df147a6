/*
 * Defines the MESSAGES table that the other classes here query and update, and exposes its content
 * URI. createTable issues one create-if-not-exists statement built from a literal column list
 * followed by columns named through MessageColumns. onUpgrade drops the table and then calls
 * createTable, so an upgrade empties the table whatever the two version numbers are.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MessageColumns;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MessagesTable extends DatabaseTable {

    /**
     * Other content URIs in this package use this same MESSAGES path as their prefix.
     */
    public static final Uri contentUri = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/MESSAGES");

    public MessagesTable() {
        super("MESSAGES");
    }

    @Override
    public void createTable(SQLiteDatabase database) {

		  // _id uses AUTOINCREMENT, so a deleted id is never handed out again: after the row with
		  // _id 7 is removed, a new row gets an id above the highest ever used, not 7.
		  // IS_IGNORE_ORIGINAL defaults to 0, unlike the other IS_ columns of the literal list,
		  // which have no default and read as NULL when left out.
		  String command = null;

		 // MESSAGE_ID is UNIQUE, which is what an insert-or-replace conflicts on. MSG_FOLDER_ID
		 // and ORIGINAL_ACCOUNT are NOT NULL without defaults, so every insert must give them. The
		 // isActive column defaults to 1, so new rows count as active for the isActive=1 and
		 // isActive=0 queries; syncState defaults to 0. Columns spliced from MessageColumns take
		 // their names from there. The snooze flag and date and the draft base id come last, in
		 // the order of MessageColumns.getColumns().
		 command = "create table if not exists MESSAGES (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \n\"MESSAGE_ID\" TEXT NOT NULL UNIQUE, \n\"MEMBER_ID\" INTEGER , \n\"MSG_FOLDER_ID\" TEXT NOT NULL , \n\"LINK\" TEXT , \n\"SUMMARY\" TEXT , \n\"CONTENT\" TEXT , \n\"FROM_NAME\" TEXT , \n\"FROM_EMAIL\" TEXT , \n\"TO_EMAIL\" TEXT ,\n \"CC\" TEXT , \n\"BCC\" TEXT , \n\"SUBJECT\" TEXT ,\n \"BODY_TEXT\" TEXT ,\n \"BODY_HTML\" TEXT , \n\"PART_BODY_TEXT\" TEXT , \n\"IS_READ\" INTEGER , \n\"IS_REPLIED\" INTEGER ,\n \"IS_FORWARDED\" INTEGER ,\n \"IS_FOLLOWUPED\" INTEGER ,\n \"IS_FLAGGED\" INTEGER , \n\"IS_CONTENT_LOADED\" INTEGER , \n\"HAS_ATTACHMENT\" INTEGER ,\n \"DATE_ISSUED\" INTEGER , \n\"DATE_UPDATED\" INTEGER , \n\"DATE_RECEIVED\" INTEGER ,\n \"PRIORITY\" INTEGER , \n\"COLOR_FLAG\" TEXT ,\n \"COLOR_CODE\" TEXT , \n\"LENGTH\" INTEGER ,\n \"ENTRY_ID\" INTEGER , \n\"IS_MSG_MOVING\" INTEGER , \n\"IS_MSG_SENT\" INTEGER , \n\"ORIGINAL_MSG_ID\" TEXT ,\n \"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \n\"AVATAR_LETTERS\" TEXT , \n\"AVATAR_COLOR\" INTEGER , \n\"AVATAR_ICON_BITMAP\" INTEGER , \n\"FROM_DISPLAY_TEXT\" TEXT , \n\"SUBJECT_DISPLAY_TEXT\" TEXT , \n\"READABLE_DISPLAY_DATE\" TEXT , \n\"DISPLAY_EMAIL\" TEXT , \n\"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \n\"SUBJECT_TEXT_COLOR\" INTEGER , \n\"COLORED_FLAG_STAR\" INTEGER , \n\"LABEL_CRCIVCOLOR\" INTEGER , \n\"LABEL_CRCIVDRAWABLE\" INTEGER ,\n \"THREE_DOTS_DRAWABLE\" INTEGER ,\n \"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER ,\n \"RECEIVE_DATE_TEXT_COLOR\" INTEGER , \n\"IS_FULL_LOADED\" INTEGER , \n\"ORIGINAL_DRAFT_ID\" TEXT , \n\"DRAFT\" TEXT , \n\"SEND_ACTION_TYPE\" TEXT ,\n \"IS_REQUEST_RECEIPT\" INTEGER ,\n \"DISP_NOTIFICATION_TO\" TEXT,\n \"ALIAS\" INTEGER, \n\"SUBJECT_LOWER_CASE\" TEXT, \n\"BODY_TEXT_LOWER_CASE\" TEXT,\n \"FROM_NAME_LOWER_CASE\" TEXT,\n \"FROM_EMAIL_LOWER_CASE\" TEXT,\n \"TO_EMAIL_LOWER_CASE\" TEXT,\n \"CC_LOWER_CASE\" TEXT, \n\"BCC_LOWER_CASE\" TEXT, \n\"DRAFT_HTML\" TEXT, \n\"ORIGINAL_TEXT\" TEXT, \n\"ORIGINAL_HTML\" TEXT, \n\"IS_IGNORE_ORIGINAL\" INTEGER DEFAULT 0,\n\""
				   + MessageColumns.isActive.toString()
				   + "\" INTEGER DEFAULT 1,\n \"ORIGINAL_ACCOUNT\" TEXT NOT NULL, \n\""
				   + MessageColumns.accountEmail.toString() + "\" TEXT, \n\"CLIENT_MESSAGE_ID\" TEXT, \n\""
				   + MessageColumns.syncState.toString() + "\" INTEGER DEFAULT 0,\n\""
				   + MessageColumns.syncTime.toString()
				   + "\" INTEGER, \n\"IS_REQUEST_DELIVERY_RECEIPT\" INTEGER, \n\""
				   + MessageColumns.IS_SNOOZED.toString() + "\" INTEGER DEFAULT 0, \n\""
				   + MessageColumns.DATE_SNOOZED.toString() + "\" INTEGER, \n\""
				   + MessageColumns.DRAFT_MESSAGE_BASE_ID.toString() + "\" TEXT)\n";
		if(!(database instanceof SQLiteDatabase))
    	{
    		database.execSQL(command);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, command);
    	}
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

	/**
	 * oldVersion and currentVersion don't change the outcome: every upgrade drops the table with
	 * all its rows and rebuilds it empty.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int currentVersion) {
		String sql = "DROP TABLE IF EXISTS MESSAGES";
		if(!(database instanceof SQLiteDatabase))
    	{
			database.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, sql);
    	}
		// Runs after the drop so the table exists again with the current column set; without it,
		// MESSAGES would be missing until createTable is next called.
		createTable(database);
	}

}
