/*
 * Reads, inserts and updates a folder's filter row through the application-wide ContentResolver,
 * converting to and from FolderRecord. Lookups and updates hold the application sync object for
 * their provider call; saving does not take that lock.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.FolderRecord;
import com.norlatra.ToolsAndConstants.FolderColumns;
import com.norlatra.database.FilterTable;

public class FilterDBWrapper {

    /**
     * Returns the first row whose folderId column equals strFolderId, or an empty FolderRecord
     * when none matches or the query returns null.
     */
    public static FolderRecord getFilterForFolder(String strFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            FolderRecord ret = new FolderRecord();
            String selection = FolderColumns.folderId.toString() + "=?";
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(
                    FilterTable.CONTENT_URI, null, selection,
                    new String[]{strFolderId}, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        ret = new FolderRecord(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return ret;
        }
    }

    /**
     * Returns the new row id parsed from the inserted Uri's last segment, or 0 when the Uri or
     * segment is null.
     */
    public static long saveFilterForFolder(FolderRecord filter) {
        Uri inserted = Mail2WorldApplication.getAppContext().getContentResolver().insert(
                DataBaseContentProvider.FILTER_URI, filter.toContentValues());

        return inserted != null && inserted.getLastPathSegment() != null ? Long.parseLong(inserted.getLastPathSegment()) : 0;
    }

    public static void updateFilterForFolder(FolderRecord filter) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // The row is chosen by matching the folderId column against filter.getName(), so that
            // value must hold the folder id for the update to reach a row.
            String where = FolderColumns.folderId.toString() + "=?";
            Mail2WorldApplication.getAppContext()
                    .getContentResolver()
                    .update(FilterTable.CONTENT_URI, filter.toContentValues()
                            , where, new String[]{filter.getName()});
        }
    }
}
