/*
 * Does the same reads, inserts, updates and deletes as the specific-senders wrapper, but for
 * SenderSoundSetting rows in SpecificSoundsTable, and adds a lookup of one sound by id and an
 * update of just its sound fields. Queries for a member filter on memberId, and single-row
 * operations match _id. Every call except the insert runs under Mail2WorldApplication's sync
 * object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SenderSoundSetting;
import com.norlatra.database.SpecificSoundsTable;

import java.util.ArrayList;
import java.util.List;

public class SpecificSoundDBWrapper {


    public SpecificSoundDBWrapper() {
    }

    public List<SenderSoundSetting> getAllSpecificSoundsForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SenderSoundSetting> sounds = new ArrayList<>();
            Uri uri = SpecificSoundsTable.contentUri;
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "memberId=?", new String[]{String.valueOf(memberId)}, null);
            if (cursor != null) {
                try {
                    // A null cursor or one with no rows gives an empty list.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            sounds.add(new SenderSoundSetting(cursor));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return sounds;
        }
    }

    public SenderSoundSetting getSpecificSound(long soundId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            SenderSoundSetting setting = null;
            Uri uri = SpecificSoundsTable.contentUri;
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "_id=?", new String[]{String.valueOf(soundId)}, null);
            if (cursor != null) {
                try {
                    // Returns null when no row has soundId as its _id.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        setting = new SenderSoundSetting(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return setting;
        }
    }


    public long saveSpecificSound(SenderSoundSetting sound) {
        // Unlike the other writes, this insert runs outside the sync lock.
        Uri insertedItem = Mail2WorldApplication.getAppContext().getContentResolver().insert(SpecificSoundsTable.contentUri, sound.toContentValues());
        // The row id comes from the last segment of the Uri that insert returns;
        // ContentUris.parseId throws when that segment is not a number.
        return ContentUris.parseId(insertedItem);
    }


    /**
     * soundId is matched against the _id column of the sounds table.
     */
    public void removeSpecificSound(long soundId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSoundsTable.contentUri, "_id=?", new String[]{String.valueOf(soundId)});
        }
    }

    public void updateSpecificSound(SenderSoundSetting sound) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Matches on the row id (kept as sort order), so the sound must carry an id from saveSpecificSound or a
            // query.
            Mail2WorldApplication.getAppContext().getContentResolver().update(SpecificSoundsTable.contentUri, sound.toContentValues(), "_id=?", new String[]{Long.toString(sound.getSortOrder())});
        }
    }

    /**
     * Only soundUri and soundName change, and the row is chosen by matching specificSenderId
     * against the sounds table's _id column, so it must be a sounds row id.
     */
    public void updateSpecificSenderSound(long specificSenderId, String soundUri, String soundName) {
        ContentValues values = new ContentValues();
        // ContentValues keeps a null argument as SQL NULL, so passing null clears the column
        // rather than leaving it unchanged.
        values.put("soundUri", soundUri);
        values.put("soundName", soundName);
        // The values are built before taking the lock, so only the provider call is serialised.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(SpecificSoundsTable.contentUri, values, "_id=?", new String[]{Long.toString(specificSenderId)});
        }
    }
}
