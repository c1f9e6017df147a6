/*
 * Stores and lists per-member group names through the application-wide ContentResolver. Each
 * method holds the application sync object for its whole provider call, so these reads and writes
 * are serialised with any other code locking the same object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.GroupColumns;
import com.norlatra.database.GroupsTable;

import java.util.ArrayList;

public class GroupDBWrapper {


    /**
     * Returns the GROUP_NAME of every row whose MEMBER_ID equals memberId, or an empty list when
     * the cursor is null or has no rows.
     */
    public ArrayList<String> getGroups(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ArrayList<String> groups = new ArrayList<>();
            String where = GroupColumns.MEMBER_ID + "=?";
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver()
                    .query(GroupsTable.contentUri, null, where,
                            new String[]{String.valueOf(memberId)}, null);

            if (cursor != null) {

                try {
                    if (cursor.getCount() > 0) {
                        // A fresh cursor sits before the first row, so moveToNext alone visits
                        // every row, starting with the first.
                        while (cursor.moveToNext()) {
                            // The column is located by name rather than by ordinal, so this read
                            // does not depend on the order in which the provider returns columns.
                            groups.add(cursor.getString(cursor.getColumnIndex
                                    (GroupColumns.GROUP_NAME.toString())));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return groups;
        }
    }

    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext()
                    .getContentResolver().delete(GroupsTable.contentUri, null, null);
        }
    }

    /**
     * Inserts one group row; the server_id argument is stored in the GROUP_TYPE column.
     */
    public void saveGroup(int id, int server_id, String name, int memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(GroupColumns.GROUP_ID.toString(), id);
            values.put(GroupColumns.GROUP_TYPE.toString(), server_id);
            values.put(GroupColumns.GROUP_NAME.toString(), name);
            values.put(GroupColumns.MEMBER_ID.toString(), memberId);
            Mail2WorldApplication.getAppContext().getContentResolver().insert(GroupsTable.contentUri, values);
        }

    }
}
