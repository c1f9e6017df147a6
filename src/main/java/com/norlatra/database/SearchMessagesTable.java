/*
 * Defines the SEARCH_MESSAGES table, a wide set of message, display and flag columns plus text
 * columns suffixed _LOWER_CASE, keyed by a unique MESSAGE_ID. It keeps the base REPLACE insert and
 * overrides update to run a default-conflict update inside a transaction. onUpgrade rebuilds the
 * table from scratch by dropping it and calling createTable again. Query and delete come unchanged
 * from the base class.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchMessagesTable extends DatabaseTable {
    /**
     * The last path segment matches the upper-case table name given to the base constructor.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES");

    @Override
    public Uri getContentUri() {
        return SearchMessagesTable.CONTENT_URI;
    }

    public SearchMessagesTable() { super("SEARCH_MESSAGES"); }

    @Override
    public void createTable(SQLiteDatabase database) {
        if (!(database instanceof SQLiteDatabase)) {
            // MESSAGE_ID is both UNIQUE and NOT NULL, and MSG_FOLDER_ID is also required; with the
            // REPLACE insert, saving a message whose MESSAGE_ID is already stored replaces that
            // row and gives it a new _id.
            database.execSQL("create table if not exists SEARCH_MESSAGES (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"MESSAGE_ID\" TEXT NOT NULL UNIQUE, \"MEMBER_ID\" INTEGER , \"MSG_FOLDER_ID\" TEXT NOT NULL , \"LINK\" TEXT , \"SUMMARY\" TEXT , \"CONTENT\" TEXT , \"FROM_NAME\" TEXT , \"FROM_EMAIL\" TEXT , \"TO_EMAIL\" TEXT , \"CC\" TEXT , \"BCC\" TEXT , \"SUBJECT\" TEXT , \"BODY_TEXT\" TEXT , \"BODY_HTML\" TEXT , \"PART_BODY_TEXT\" TEXT , \"IS_READ\" INTEGER , \"IS_REPLIED\" INTEGER , \"IS_FORWARDED\" INTEGER , \"IS_FOLLOWUPED\" INTEGER , \"IS_FLAGGED\" INTEGER , \"IS_CONTENT_LOADED\" INTEGER , \"HAS_ATTACHMENT\" INTEGER , \"DATE_ISSUED\" INTEGER , \"DATE_UPDATED\" INTEGER , \"DATE_RECEIVED\" INTEGER , \"PRIORITY\" INTEGER , \"COLOR_FLAG\" TEXT , \"COLOR_CODE\" TEXT , \"LENGTH\" INTEGER , \"ENTRY_ID\" INTEGER , \"IS_MSG_MOVING\" INTEGER , \"IS_MSG_SENT\" INTEGER , \"ORIGINAL_MSG_ID\" TEXT , \"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \"AVATAR_LETTERS\" TEXT , \"AVATAR_COLOR\" INTEGER , \"AVATAR_ICON_BITMAP\" INTEGER , \"FROM_DISPLAY_TEXT\" TEXT , \"SUBJECT_DISPLAY_TEXT\" TEXT , \"READABLE_DISPLAY_DATE\" TEXT , \"DISPLAY_EMAIL\" TEXT , \"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \"SUBJECT_TEXT_COLOR\" INTEGER , \"COLORED_FLAG_STAR\" INTEGER , \"LABEL_CRCIVCOLOR\" INTEGER , \"LABEL_CRCIVDRAWABLE\" INTEGER , \"THREE_DOTS_DRAWABLE\" INTEGER , \"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER , \"RECEIVE_DATE_TEXT_COLOR\" INTEGER , \"IS_FULL_LOADED\" INTEGER , \"ORIGINAL_DRAFT_ID\" TEXT , \"DRAFT\" TEXT , \"SEND_ACTION_TYPE\" TEXT , \"IS_REQUEST_RECEIPT\" INTEGER , \"DISP_NOTIFICATION_TO\" TEXT, \"ALIAS\" INTEGER, \"SUBJECT_LOWER_CASE\" TEXT, \"BODY_TEXT_LOWER_CASE\" TEXT, \"FROM_NAME_LOWER_CASE\" TEXT, \"FROM_EMAIL_LOWER_CASE\" TEXT, \"TO_EMAIL_LOWER_CASE\" TEXT, \"CC_LOWER_CASE\" TEXT, \"BCC_LOWER_CASE\" TEXT, \"DATE_SNOOZED\" INTEGER, \"SEARCH_STRING\" TEXT, \"IS_REQUEST_DELIVERY_RECEIPT\" INTEGER )");
        }
        else {
            SQLiteInstrumentation.execSQL(database, "create table if not exists SEARCH_MESSAGES (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"MESSAGE_ID\" TEXT NOT NULL UNIQUE, \"MEMBER_ID\" INTEGER , \"MSG_FOLDER_ID\" TEXT NOT NULL , \"LINK\" TEXT , \"SUMMARY\" TEXT , \"CONTENT\" TEXT , \"FROM_NAME\" TEXT , \"FROM_EMAIL\" TEXT , \"TO_EMAIL\" TEXT , \"CC\" TEXT , \"BCC\" TEXT , \"SUBJECT\" TEXT , \"BODY_TEXT\" TEXT , \"BODY_HTML\" TEXT , \"PART_BODY_TEXT\" TEXT , \"IS_READ\" INTEGER , \"IS_REPLIED\" INTEGER , \"IS_FORWARDED\" INTEGER , \"IS_FOLLOWUPED\" INTEGER , \"IS_FLAGGED\" INTEGER , \"IS_CONTENT_LOADED\" INTEGER , \"HAS_ATTACHMENT\" INTEGER , \"DATE_ISSUED\" INTEGER , \"DATE_UPDATED\" INTEGER , \"DATE_RECEIVED\" INTEGER , \"PRIORITY\" INTEGER , \"COLOR_FLAG\" TEXT , \"COLOR_CODE\" TEXT , \"LENGTH\" INTEGER , \"ENTRY_ID\" INTEGER , \"IS_MSG_MOVING\" INTEGER , \"IS_MSG_SENT\" INTEGER , \"ORIGINAL_MSG_ID\" TEXT , \"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \"AVATAR_LETTERS\" TEXT , \"AVATAR_COLOR\" INTEGER , \"AVATAR_ICON_BITMAP\" INTEGER , \"FROM_DISPLAY_TEXT\" TEXT , \"SUBJECT_DISPLAY_TEXT\" TEXT , \"READABLE_DISPLAY_DATE\" TEXT , \"DISPLAY_EMAIL\" TEXT , \"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \"SUBJECT_TEXT_COLOR\" INTEGER , \"COLORED_FLAG_STAR\" INTEGER , \"LABEL_CRCIVCOLOR\" INTEGER , \"LABEL_CRCIVDRAWABLE\" INTEGER , \"THREE_DOTS_DRAWABLE\" INTEGER , \"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER , \"RECEIVE_DATE_TEXT_COLOR\" INTEGER , \"IS_FULL_LOADED\" INTEGER , \"ORIGINAL_DRAFT_ID\" TEXT , \"DRAFT\" TEXT , \"SEND_ACTION_TYPE\" TEXT , \"IS_REQUEST_RECEIPT\" INTEGER , \"DISP_NOTIFICATION_TO\" TEXT, \"ALIAS\" INTEGER, \"SUBJECT_LOWER_CASE\" TEXT, \"BODY_TEXT_LOWER_CASE\" TEXT, \"FROM_NAME_LOWER_CASE\" TEXT, \"FROM_EMAIL_LOWER_CASE\" TEXT, \"TO_EMAIL_LOWER_CASE\" TEXT, \"CC_LOWER_CASE\" TEXT, \"BCC_LOWER_CASE\" TEXT, \"DATE_SNOOZED\" INTEGER, \"SEARCH_STRING\" TEXT, \"IS_REQUEST_DELIVERY_RECEIPT\" INTEGER )");
        }
    }

    @Override
    public long insert(SQLiteDatabase database, ContentValues values) {
        // Same REPLACE insert as the base class; rows can only collide on MESSAGE_ID, the sole
        // unique column besides _id.
        if (!(database instanceof SQLiteDatabase)) {
            return database.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return SQLiteInstrumentation.insertWithOnConflict(database, this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public int update(SQLiteDatabase database, ContentValues values, String whereClause, String[] whereArgs) {
        // The transaction begins before the try so that the finally block only ends a transaction
        // that was actually started; if the update throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the change back.
        database.beginTransaction();
        try {
            int update;
            if (!(database instanceof SQLiteDatabase)) {
                // Unlike the base update, this uses the default conflict handling, so changing
                // MESSAGE_ID to one already stored aborts with an exception instead of skipping
                // the row.
                update = database.update(this.tableName, values, whereClause, whereArgs);
            }
            else {
                update = SQLiteInstrumentation.update(database, this.tableName, values, whereClause, whereArgs);
            }
            // Marked successful only after the update returns, so endTransaction commits the
            // changed rows.
            database.setTransactionSuccessful();
            return update;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Both version numbers are ignored: every upgrade discards all stored rows and recreates the
     * current schema.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL("DROP TABLE IF EXISTS SEARCH_MESSAGES");
        }
        else {
            SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS SEARCH_MESSAGES");
        }
        // Must follow the drop, because createTable uses if not exists and would otherwise keep
        // the old table and its old columns.
        createTable(database);
    }
}
