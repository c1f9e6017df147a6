/*
 * Deletes inactive folders that match a caller's filter, together with their messages, behind a
 * dedicated URI. delete() builds one subquery for the ids of folders with IS_ACTIVE = 0 that also
 * satisfy where. It removes MESSAGES rows in those folders, then the folders themselves, and then
 * marks MESSAGES rows matching where as inactive, all in one transaction.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class InactiveFolderTable extends DatabaseTable {

    public static final Uri CONTENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/"
            + "FOLDERS/delete_not_activefolder_and_its_messages");

    public InactiveFolderTable() {
        super("");
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
    }

    @Override
    public int delete(SQLiteDatabase db, String where, String[] selectionArgs) {
        final Field columnName = com.norlatra.ToolsAndConstants.FolderColumns2.FOLDER_ID;

        // where is appended as raw text and selectionArgs is never bound, so the clause must carry
        // literal values. It runs against FOLDERS here and against MESSAGES in the final update,
        // so it may only name columns that both tables have.
        String subQuery = "Select " + columnName + " from FOLDERS"
                + " where " + com.norlatra.ToolsAndConstants.FolderColumns2.IS_ACTIVE + " = 0"
                + " AND " + where;

        String deleteMessages = "DELETE from MESSAGES" + " WHERE "
                + com.norlatra.ToolsAndConstants.MessageColumns.FOLDER_ID + " IN(" + subQuery + ")";

        String deleteFolder = "DELETE from FOLDERS" + " WHERE " + columnName + " IN(" + subQuery + ")";

        // The two deletes and the flag update commit or roll back together.
        db.beginTransaction();
        try {
            Logger.logVerbose("deleteMessages", deleteMessages);
            Logger.logVerbose("deleteFolder", deleteFolder);
            // Messages go first because both deletes re-run the same subquery against FOLDERS.
            // Deleting the folders first would leave the message delete matching nothing.
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, deleteMessages);
            } else {
                db.execSQL(deleteMessages);
            }

            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, deleteFolder);
            } else {
                db.execSQL(deleteFolder);
            }

            // Sets IS_MSG_ACTIVE to 0 on MESSAGES rows matching where, whatever state their folder
            // is in, since this update carries no IS_ACTIVE condition.
            ContentValues values = new ContentValues();
            values.put(com.norlatra.ToolsAndConstants.MessageColumns.IS_MSG_ACTIVE.toString(), 0);
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.update(db, "MESSAGES", values, where, null);
            } else {
                db.update("MESSAGES", values, where, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Returns 0 rather than the number of deleted rows.
        return 0;
    }
}
