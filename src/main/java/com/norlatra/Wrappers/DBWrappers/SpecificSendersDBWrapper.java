/*
 * Reads, inserts, updates and deletes per-sender settings in SpecificSendersTable through the
 * app's content resolver, one SenderSetting per row. Queries are filtered by memberId, and updates
 * find the row by the id the setting keeps in its sort order. Reads, updates and deletes hold
 * Mail2WorldApplication's sync object; the insert does not.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SenderSetting;
import com.norlatra.database.SpecificSendersTable;

import java.util.ArrayList;
import java.util.List;

public class SpecificSendersDBWrapper {


    public SpecificSendersDBWrapper() {
    }

    public List<SenderSetting> getAllSpecificSendersForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SenderSetting> senders = new ArrayList<>();
            Uri uri = SpecificSendersTable.CONTENT_URI;
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "memberId=?", new String[]{String.valueOf(memberId)}, null);
            if (cursor != null) {
                try {
                    // A null cursor or one with no rows yields an empty list, never null.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            senders.add(new SenderSetting(cursor));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return senders;
        }
    }


    public long saveSpecificSender(SenderSetting senderSetting) {
        Uri insertedItem = Mail2WorldApplication.getAppContext().getContentResolver().insert(SpecificSendersTable.CONTENT_URI, senderSetting.toContentValues());
        // ContentUris.parseId reads the new row id from the end of the returned Uri and throws if
        // that segment is not a number.
        return ContentUris.parseId(insertedItem);
    }


    public void removeSpecificSender(long senderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // The id is bound as a string argument; an id with no matching row deletes nothing.
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSendersTable.CONTENT_URI, "_id=?", new String[]{String.valueOf(senderId)});
        }
    }

    public void updateSpecificSender(SenderSetting senderSetting) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Matches on the row id (kept as sort order), so the setting must carry the id returned by saveSpecificSender
            // or read from a query.
            Mail2WorldApplication.getAppContext().getContentResolver().update(SpecificSendersTable.CONTENT_URI, senderSetting.toContentValues(), "_id=?", new String[]{Long.toString(senderSetting.getSortOrder())});
        }
    }
}
