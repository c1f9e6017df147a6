/*
 * Defines the TMP_MESSAGES SQLite table and its content URI. Each row holds one email message:
 * headers, text and HTML bodies, status flags, dates, draft data and display-related columns.
 * createTable concatenates the column clauses into one CREATE TABLE statement and runs it through
 * New Relic's SQLiteInstrumentation.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class TmpMessagesTable extends DatabaseTable {
	/**
	 * The path segment repeats the table name given to the superclass and used in createTable, so
	 * all three must change together.
	 */
	public static final Uri contentUri = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/TMP_MESSAGES");

	public TmpMessagesTable() {
		super("TMP_MESSAGES");
	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	/**
	 * SQLite has no boolean type, so flag columns such as IS_READ and HAS_ATTACHMENT are declared
	 * INTEGER, as are the date columns.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
        // "if not exists" makes repeated calls harmless, but it also means an existing
        // TMP_MESSAGES keeps its old columns when this list grows. Here _id is a plain INTEGER
        // with no key or uniqueness, so rows are told apart by MESSAGE_ID. Its UNIQUE constraint
        // makes a second row with the same id fail under default conflict handling. MESSAGE_ID and
        // MSG_FOLDER_ID are the only NOT NULL columns. ALIAS, the last clause, must stay without a
        // trailing comma.
        String sqlScript =  "create table if not exists " + "TMP_MESSAGES" + " (" +
                "\"_id\" " + "INTEGER" + ", " +
                "\"MESSAGE_ID\" " + "TEXT" + " NOT NULL " + "UNIQUE" + ", " +
                "\"MEMBER_ID\" " + "INTEGER" + " , " +
                "\"MSG_FOLDER_ID\" " + "TEXT" + " NOT NULL " + ", " +
                "\"LINK\" " + "TEXT" + " , " +
                "\"SUMMARY\" " + "TEXT" + " , " +
                "\"CONTENT\" " + "TEXT" + " , " +
                "\"FROM_NAME\" " + "TEXT" + " , " +
                "\"FROM_EMAIL\" " + "TEXT" + " , " +
                "\"TO_EMAIL\" " + "TEXT" + " , " +
                "\"CC\" " + "TEXT" + " , " +
                "\"BCC\" " + "TEXT" + " , " +
                "\"SUBJECT\" " + "TEXT" + " , " +
                "\"BODY_TEXT\" " + "TEXT" + " , " +
                "\"BODY_HTML\" " + "TEXT" + " , " +
                "\"PART_BODY_TEXT\" " + "TEXT" + " , " +
                "\"IS_READ\" " + "INTEGER" + " , " +
                "\"IS_REPLIED\" " + "INTEGER" + " , " +
                "\"IS_FORWARDED\" " + "INTEGER" + " , " +
                "\"IS_FOLLOWUPED\" " + "INTEGER" + " , " +
                "\"IS_FLAGGED\" " + "INTEGER" + " , " +
                "\"IS_CONTENT_LOADED\" " + "INTEGER" + " , " +
                "\"HAS_ATTACHMENT\" " + "INTEGER" + " , " +
                "\"DATE_ISSUED\" " + "INTEGER" + " , " +
                "\"DATE_UPDATED\" " + "INTEGER" + " , " +
                "\"DATE_RECEIVED\" " + "INTEGER" + " , " +
                "\"PRIORITY\" " + "INTEGER" + " , " +
                "\"COLOR_FLAG\" " + "TEXT" + " , " +
                "\"COLOR_CODE\" " + "TEXT" + " , " +
                "\"LENGTH\" " + "INTEGER" + " , " +
                "\"ENTRY_ID\" " + "INTEGER" + " , " +
                "\"IS_MSG_MOVING\" " + "INTEGER" + " , " +
                "\"IS_MSG_SENT\" " + "INTEGER" + " , " +
                "\"ORIGINAL_MSG_ID\" " + "TEXT" + " , " +
                "\"IS_ATTACHMENT_INFO_DOWNLOADED\" " + "INTEGER" + " , " +
                "\"AVATAR_LETTERS\" " + "TEXT" + " , " +
                "\"AVATAR_COLOR\" " + "INTEGER" + " , " +
                "\"AVATAR_ICON_BITMAP\" " + "INTEGER" + " , " +
                "\"FROM_DISPLAY_TEXT\" " + "TEXT" + " , " +
                "\"SUBJECT_DISPLAY_TEXT\" " + "TEXT" + " , " +
                "\"READABLE_DISPLAY_DATE\" " + "TEXT" + " , " +
                "\"AVATAR_URI\" " + "TEXT" + " , " +
                "\"TYPE_FACE_FROM_DISPLAY_TEXT\" " + "INTEGER" + " , " +
                "\"SUBJECT_TEXT_COLOR\" " + "INTEGER" + " , " +
                "\"COLORED_FLAG_STAR\" " + "INTEGER" + " , " +
                "\"LABEL_CRCIVCOLOR\" " + "INTEGER" + " , " +
                "\"LABEL_CRCIVDRAWABLE\" " + "INTEGER" + " , " +
                "\"THREE_DOTS_DRAWABLE\" " + "INTEGER" + " , " +
                "\"FORWARD_REPLY_STATUS_DRAWABLE\" " + "INTEGER" + " , " +
                "\"RECEIVE_DATE_TEXT_COLOR\" " + "INTEGER" + " , " +
                "\"IS_FULL_LOADED\" " + "INTEGER" + " , " +
                "\"ORIGINAL_DRAFT_ID\" " + "TEXT" + " , " +
                "\"DRAFT\" " + "TEXT" + " , " +
                "\"SEND_ACTION_TYPE\" " + "TEXT" + " , " +
                "\"IS_REQUEST_RECEIPT\" " + "INTEGER" + " , " +
                "\"DISP_NOTIFICATION_TO\" " + "TEXT" + ", "+
                "\"ALIAS\" " + "INTEGER" + ")";

        // Executed through New Relic's SQLite instrumentation
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlScript);
        } else {
            // A non-null db is always a SQLiteDatabase, so every call with a real database takes
            // this instrumented branch.
            SQLiteInstrumentation.execSQL(db, sqlScript);
        }
	}
}
