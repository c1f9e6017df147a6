/*
 * Rebuilds the SEARCH_MESSAGES table as a snapshot of selected MESSAGES rows, through a table
 * class that defines no schema of its own. update() empties SEARCH_MESSAGES and then runs one
 * INSERT ... SELECT. The target column list comes from searchColumnList() and the source list from
 * messageColumnList(), and joinColumnNames() turns each into comma-separated text. SQL pairs the
 * two lists by position, not by name, so both builders must stay the same length and in the same
 * order. The clear and the copy share one transaction, so a failed copy leaves the old search rows
 * in place.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.ToolsAndConstants.SearchMessageColumns;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CopyMessagesToSearchTable extends DatabaseTable {

    /**
     * Sub-path under SEARCH_MESSAGES that names this copy operation rather than a table;
     * getContentUri() returns it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES"
                    + "/copy_message_from_message_table_to_search");

    /**
     * Passes an empty table name because the class has no table of its own.
     */
    public CopyMessagesToSearchTable() {
        super("");
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Left empty because update() only reads MESSAGES and writes SEARCH_MESSAGES; it defines no
     * table.
     */
    @Override
    public void createTable(SQLiteDatabase db) {

    }

    /**
     * Joins each field's column name with bare commas in list order. For example, BCC then
     * BODY_HTML gives "BCC,BODY_HTML". An empty list gives an empty string, and the SQL built in
     * update() would then have no column list.
     */
    private String joinColumnNames(List<Field> fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.size(); ++i) {
            // The comma goes before every name except the first, so there is no trailing separator
            // to trim.
            if (i != 0)
                builder.append(',');
            builder.append(fields.get(i).getColumnName());
        }
        return builder.toString();
    }

    // Source columns; their order matches searchColumnList() one by one.
    private List<Field> messageColumnList() {
        List<Field> fields = new ArrayList<>();
        fields.add(MessageColumns.BCC);
        fields.add(MessageColumns.BODY_HTML);
        fields.add(MessageColumns.BODY_TEXT);
        fields.add(MessageColumns.FROM_NAME);
        fields.add(MessageColumns.CC);
        fields.add(MessageColumns.CONTENT);
        fields.add(MessageColumns.MESSAGE_ID);
        fields.add(MessageColumns.MEMBER_ID);
        fields.add(MessageColumns.FOLDER_ID);
        fields.add(MessageColumns.LINK);
        fields.add(MessageColumns.SUMMARY);
        fields.add(MessageColumns.FROM_EMAIL);
        fields.add(MessageColumns.TO_EMAIL);
        fields.add(MessageColumns.SUBJECT);
        fields.add(MessageColumns.PART_BODY_TEXT);
        fields.add(MessageColumns.IS_READ);
        fields.add(MessageColumns.IS_REPLIED);
        fields.add(MessageColumns.LOCAL_ID);
        fields.add(MessageColumns.IS_FORWARDED);
        fields.add(MessageColumns.IS_FOLLOWUPED);
        fields.add(MessageColumns.IS_FLAGGED);
        fields.add(MessageColumns.IS_CONTENT_LOADED);
        fields.add(MessageColumns.HAS_ATTACHMENT);
        fields.add(MessageColumns.DATE_ISSUED);
        fields.add(MessageColumns.DATE_UPDATED);
        fields.add(MessageColumns.DATE_RECEIVED);
        fields.add(MessageColumns.PRIORITY);
        fields.add(MessageColumns.COLOR_FLAG);
        fields.add(MessageColumns.COLOR_CODE);
        fields.add(MessageColumns.LENGTH);
        fields.add(MessageColumns.ENTRY_ID);
        fields.add(MessageColumns.IS_MSG_MOVING);
        fields.add(MessageColumns.IS_MSG_SENT);
        fields.add(MessageColumns.ORIGINAL_MSG_ID);
        fields.add(MessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED);
        fields.add(MessageColumns.AVATAR_LETTERS);
        fields.add(MessageColumns.AVATAR_COLOR);
        fields.add(MessageColumns.AVATAR_ICON_BITMAP);
        fields.add(MessageColumns.FROM_DISPLAY_TEXT);
        fields.add(MessageColumns.SUBJECT_DISPLAY_TEXT);
        fields.add(MessageColumns.READABLE_DISPLAY_DATE);
        fields.add(MessageColumns.DISPLAY_EMAIL);
        fields.add(MessageColumns.TYPE_FACE_FROM_DISPLAY_TEXT);
        fields.add(MessageColumns.SUBJECT_TEXT_COLOR);
        fields.add(MessageColumns.COLORED_FLAG_STAR);
        fields.add(MessageColumns.LABEL_CRCIVCOLOR);
        fields.add(MessageColumns.LABEL_CRCIVDRAWABLE);
        fields.add(MessageColumns.THREE_DOTS_DRAWABLE);
        fields.add(MessageColumns.FORWARD_REPLY_STATUS_DRAWABLE);
        fields.add(MessageColumns.RECEIVE_DATE_TEXT_COLOR);
        fields.add(MessageColumns.IS_FULL_LOADED);
        fields.add(MessageColumns.ORIGINAL_DRAFT_ID);
        fields.add(MessageColumns.DRAFT);
        fields.add(MessageColumns.SEND_ACTION_TYPE);
        fields.add(MessageColumns.IS_REQUEST_RECEIPT);
        fields.add(MessageColumns.DISP_NOTIFICATION_TO);
        fields.add(MessageColumns.ALIAS);
        fields.add(MessageColumns.SUBJECT_LOWER_CASE);
        fields.add(MessageColumns.BODY_TEXT_LOWER_CASE);
        fields.add(MessageColumns.FROM_NAME_LOWER_CASE);
        fields.add(MessageColumns.FROM_EMAIL_LOWER_CASE);
        fields.add(MessageColumns.TO_EMAIL_LOWER_CASE);
        fields.add(MessageColumns.CC_LOWER_CASE);
        fields.add(MessageColumns.BCC_LOWER_CASE);
        // Paired with SEARCH_STRING: a copied row keeps its sync time there, since a local copy
        // was not found by any search text.
        fields.add(MessageColumns.SYNC_TIME);
        fields.add(MessageColumns.IS_REQUEST_DELIVERY_RECEIPT);
        return fields;
    }

    /**
     * Target columns in SEARCH_MESSAGES, 66 in all, the same count as the source list. Entry n
     * receives source entry n, so a new column must be added at the same index in both lists.
     */
    private List<Field> searchColumnList() {
        List<Field> fields = new ArrayList<>();
        fields.add(SearchMessageColumns.BCC);
        fields.add(SearchMessageColumns.BODY_HTML);
        fields.add(SearchMessageColumns.BODY_TEXT);
        fields.add(SearchMessageColumns.FROM_NAME);
        fields.add(SearchMessageColumns.CC);
        fields.add(SearchMessageColumns.CONTENT);
        fields.add(SearchMessageColumns.MESSAGE_ID);
        fields.add(SearchMessageColumns.MEMBER_ID);
        // Receives MESSAGES.FOLDER_ID: the names differ, but the positions match.
        fields.add(SearchMessageColumns.MSG_FOLDER_ID);
        fields.add(SearchMessageColumns.LINK);
        fields.add(SearchMessageColumns.SUMMARY);
        fields.add(SearchMessageColumns.FROM_EMAIL);
        fields.add(SearchMessageColumns.TO_EMAIL);
        fields.add(SearchMessageColumns.SUBJECT);
        fields.add(SearchMessageColumns.PART_BODY_TEXT);
        fields.add(SearchMessageColumns.IS_READ);
        fields.add(SearchMessageColumns.IS_REPLIED);
        fields.add(SearchMessageColumns.LOCAL_ID);
        fields.add(SearchMessageColumns.IS_FORWARDED);
        fields.add(SearchMessageColumns.IS_FOLLOWUPED);
        fields.add(SearchMessageColumns.IS_FLAGGED);
        fields.add(SearchMessageColumns.IS_CONTENT_LOADED);
        fields.add(SearchMessageColumns.HAS_ATTACHMENT);
        fields.add(SearchMessageColumns.DATE_ISSUED);
        fields.add(SearchMessageColumns.DATE_UPDATED);
        fields.add(SearchMessageColumns.DATE_RECEIVED);
        fields.add(SearchMessageColumns.PRIORITY);
        fields.add(SearchMessageColumns.COLOR_FLAG);
        fields.add(SearchMessageColumns.COLOR_CODE);
        fields.add(SearchMessageColumns.LENGTH);
        fields.add(SearchMessageColumns.ENTRY_ID);
        fields.add(SearchMessageColumns.IS_MSG_MOVING);
        fields.add(SearchMessageColumns.IS_MSG_SENT);
        fields.add(SearchMessageColumns.ORIGINAL_MSG_ID);
        fields.add(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED);
        fields.add(SearchMessageColumns.AVATAR_LETTERS);
        fields.add(SearchMessageColumns.AVATAR_COLOR);
        fields.add(SearchMessageColumns.AVATAR_ICON_BITMAP);
        fields.add(SearchMessageColumns.FROM_DISPLAY_TEXT);
        fields.add(SearchMessageColumns.SUBJECT_DISPLAY_TEXT);
        fields.add(SearchMessageColumns.READABLE_DISPLAY_DATE);
        fields.add(SearchMessageColumns.DISPLAY_EMAIL);
        fields.add(SearchMessageColumns.TYPE_FACE_FROM_DISPLAY_TEXT);
        fields.add(SearchMessageColumns.SUBJECT_TEXT_COLOR);
        fields.add(SearchMessageColumns.COLORED_FLAG_STAR);
        fields.add(SearchMessageColumns.LABEL_CRCIVCOLOR);
        fields.add(SearchMessageColumns.LABEL_CRCIVDRAWABLE);
        fields.add(SearchMessageColumns.THREE_DOTS_DRAWABLE);
        fields.add(SearchMessageColumns.FORWARD_REPLY_STATUS_DRAWABLE);
        fields.add(SearchMessageColumns.RECEIVE_DATE_TEXT_COLOR);
        fields.add(SearchMessageColumns.IS_FULL_LOADED);
        fields.add(SearchMessageColumns.ORIGINAL_DRAFT_ID);
        fields.add(SearchMessageColumns.DRAFT);
        fields.add(SearchMessageColumns.SEND_ACTION_TYPE);
        fields.add(SearchMessageColumns.IS_REQUEST_RECEIPT);
        fields.add(SearchMessageColumns.DISP_NOTIFICATION_TO);
        fields.add(SearchMessageColumns.ALIAS);
        fields.add(SearchMessageColumns.SUBJECT_LOWER_CASE);
        fields.add(SearchMessageColumns.BODY_TEXT_LOWER_CASE);
        fields.add(SearchMessageColumns.FROM_NAME_LOWER_CASE);
        fields.add(SearchMessageColumns.FROM_EMAIL_LOWER_CASE);
        fields.add(SearchMessageColumns.TO_EMAIL_LOWER_CASE);
        fields.add(SearchMessageColumns.CC_LOWER_CASE);
        fields.add(SearchMessageColumns.BCC_LOWER_CASE);
        fields.add(SearchMessageColumns.SEARCH_STRING);
        fields.add(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT);
        return fields;
    }

    /**
     * Ignores values and returns 0 however many rows were copied. whereClause filters MESSAGES,
     * and its ? placeholders are bound from selectionArgs. A null whereClause becomes the text
     * "where null", which matches no row, so the search table just ends up empty.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues values,
                      String whereClause, String[] selectionArgs) {
        // Built as SELECT cols FROM MESSAGES WHERE whereClause. Appended to insertQuery, it forms
        // INSERT INTO SEARCH_MESSAGES(cols) SELECT ..., so the copy runs inside SQLite and no rows
        // pass through Java.
        String subQuery = "Select " + joinColumnNames(messageColumnList()) + " from MESSAGES where " + whereClause;
        String insertQuery = "INSERT INTO SEARCH_MESSAGES(" + joinColumnNames(searchColumnList()) + ") ";
        // The transaction opens before the delete so that the wipe and the copy commit together.
        db.beginTransaction();
        try {
            if (db instanceof SQLiteDatabase) {
                // A null where clause deletes every row, so each call starts from an empty search
                // table.
                SQLiteInstrumentation.delete(db, "SEARCH_MESSAGES", null, null);
            } else {
                db.delete("SEARCH_MESSAGES", null, null);
            }
            // The insert's column list and the subquery's select list must match one to one. If
            // the counts differ, SQLite rejects the statement and the transaction rolls back.
            String copyQuery = insertQuery + subQuery;
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, copyQuery, selectionArgs);
            } else {
                db.execSQL(copyQuery, selectionArgs);
            }
            // Reached only if both statements succeed. Without it, endTransaction() rolls back and
            // the rows removed by the delete come back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return 0;
    }
}
