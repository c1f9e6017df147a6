/*
 * Persists message sync events through the provider behind EVENT_SYNC_URI, converting between
 * cursor rows and MessageEvent objects. Reads use a null projection and take columns by their
 * fixed MessageEventColumns ordinals. Inserts send message id, event id, value, time and member id
 * but no row id, leaving the provider to assign it. Record-level deletes key on the row id taken
 * from getLocalId(), sometimes together with the event time, and skip records whose local id is
 * not positive. Every delete path logs through Logger before calling the provider.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.MessageEvent;
import com.norlatra.ToolsAndConstants.MessageEventColumns;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncEventDBWrapper extends BaseDBWrapper<MessageEvent> {

    /**
     * Returns every stored event for all members, one MessageEvent per row in provider order.
     */
    @Override
    public List<MessageEvent> getAll() {

        List<MessageEvent> ret = new ArrayList<>();
        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        Cursor cursor = null;

        try {
            // A null projection returns all columns, which the ordinal reads below depend on.
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    ret.add(new MessageEvent(
                            cursor.getLong(MessageEventColumns.ROW_ID.getOrdinal()),
                            cursor.getLong(MessageEventColumns.MEMBER_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.MESSAGE_ID.getOrdinal()),
                            cursor.getInt(MessageEventColumns.EVENT_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.EVENT_VALUE.getOrdinal()),

                            cursor.getLong(MessageEventColumns.EVENT_TIME.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * Returns the events whose MEMBER_ID equals member_id; a null or empty cursor gives an empty
     * list.
     */
    public List<MessageEvent> getAllByMemberId(long member_id) {

        List<MessageEvent> ret = new ArrayList<>();
        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;

        Cursor cursor = null;
        try {
            // The selection concatenates the column constant directly, relying on its toString()
            // producing the column name.
            cursor = getContext().getContentResolver().query(uri,
                    null, MessageEventColumns.MEMBER_ID + "=?", new String[]{Long.toString(member_id)}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ret.add(new MessageEvent(
                            cursor.getLong(MessageEventColumns.ROW_ID.getOrdinal()),
                            cursor.getLong(MessageEventColumns.MEMBER_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.MESSAGE_ID.getOrdinal()),
                            cursor.getInt(MessageEventColumns.EVENT_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.EVENT_VALUE.getOrdinal()),

                            cursor.getLong(MessageEventColumns.EVENT_TIME.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns every event recorded for message_id across all members, or an empty list when there
     * are none.
     */
    public ArrayList<MessageEvent> getAllByMessageId(String message_id) {

        ArrayList<MessageEvent> ret = new ArrayList<>();
        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        Cursor cursor = null;

        try {

            cursor = getContext().getContentResolver().query(uri,
                    null, MessageEventColumns.MESSAGE_ID + "=?",
                    new String[]{message_id}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ret.add(new MessageEvent(
                            cursor.getLong(MessageEventColumns.ROW_ID.getOrdinal()),
                            cursor.getLong(MessageEventColumns.MEMBER_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.MESSAGE_ID.getOrdinal()),
                            cursor.getInt(MessageEventColumns.EVENT_ID.getOrdinal()),
                            cursor.getString(MessageEventColumns.EVENT_VALUE.getOrdinal()),

                            cursor.getLong(MessageEventColumns.EVENT_TIME.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Sets EVENT_VALUE to new_folder_id on each event whose value matches old_folder_id under
     * LIKE. No wildcards are added, so the whole value must match, but any % or _ inside
     * old_folder_id acts as a wildcard and widens the match.
     */
    public void updateFolderId(String old_folder_id, String new_folder_id) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageEventColumns.EVENT_VALUE.getColumnName(), new_folder_id);
        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        getContext().getContentResolver().update(
                uri, contentValues,
                MessageEventColumns.EVENT_VALUE + " LIKE ?", new String[]{old_folder_id});
    }

    /**
     * Counts events whose EVENT_VALUE starts with LocalFolder: LocalFolder2 is counted, Inbox is
     * not. A null cursor counts as 0.
     */
    public long getCountEventsInLocalFolders() {
        Cursor cursor = null;

        try {

            Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
            cursor = getContext().getContentResolver().query(uri,
                    null, MessageEventColumns.EVENT_VALUE + " LIKE ?",
                    new String[]{"LocalFolder%"}, null);

            // The count is computed before the return completes, and the finally block closes the
            // cursor afterwards.
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every event row for all members.
     */
    @Override
    public void removeAll() {
        Logger.logVerbose("delete_last", "LocalSyncEvent : removeAll");
        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        getContext().getContentResolver().delete(uri, null, null);
    }

    /**
     * Deletes every event belonging to member_id.
     */
    public void removeByMemberId(long member_id) {
        Logger.logVerbose("delete_last", "LocalSyncEvent : removeByMemberId");
        Uri url = DataBaseContentProvider.EVENT_SYNC_URI;
        getContext().getContentResolver().delete(url,
                MessageEventColumns.MEMBER_ID.getColumnName()+"=?",
                new String[]{Long.toString(member_id)});
    }
    /**
     * Removes each record through remove(), one delete per record; a null list is ignored.
     */
    @Override
    public void removeInTx(List<MessageEvent> records) {
        Logger.logVerbose("delete_last", "LocalSyncEvent : removeInTx");
        if (records == null) {
            return;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (MessageEvent record : records) {
            remove(record);
        }

    }

    /**
     * Removes each record through removeByTime(), so a row is deleted only if its stored time
     * still equals the record's updated time.
     */
    public void removeInTxByTime(List<MessageEvent> records) {
        Logger.logVerbose("update_counters", "LocalSyncEvent : removeInTx");
        if (records == null) {
            return;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (MessageEvent record : records) {
            removeByTime(record);
        }

    }
    @Override
    public void updateInTx(List<MessageEvent> records) {
    }

    /**
     * Inserts one event and returns the provider-assigned row id parsed from the returned Uri's
     * last path segment, or 0 when there is none; a non-numeric segment makes Long.parseLong
     * throw.
     */
    @Override
    public long insert(MessageEvent record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageEventColumns.MESSAGE_ID.getColumnName(), record.getMessageId());
        contentValues.put(MessageEventColumns.EVENT_ID.getColumnName(), record.getEventId());
        contentValues.put(MessageEventColumns.EVENT_VALUE.getColumnName(), record.getValue());
        contentValues.put(MessageEventColumns.EVENT_TIME.getColumnName(), record.getUpdatedTime());
        contentValues.put(MessageEventColumns.MEMBER_ID.getColumnName(), record.getMemberId());

        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        uri = getContext().getContentResolver().insert(uri, contentValues);
        return uri != null && uri.getLastPathSegment() != null ? Long.parseLong(uri.getLastPathSegment()) : 0;
    }

    /**
     * Bulk inserts all records in one provider call and returns the count bulkInsert reports, or
     * -1 for a null list.
     */
    @Override
    public long insertInTx(List<MessageEvent> records) {
        if (records == null) {
            return -1;
        }
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (MessageEvent record : records) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageEventColumns.MESSAGE_ID.getColumnName(), record.getMessageId());
            contentValues.put(MessageEventColumns.EVENT_ID.getColumnName(), record.getEventId());
            contentValues.put(MessageEventColumns.EVENT_VALUE.getColumnName(), record.getValue());
            contentValues.put(MessageEventColumns.EVENT_TIME.getColumnName(), record.getUpdatedTime());
            contentValues.put(MessageEventColumns.MEMBER_ID.getColumnName(), record.getMemberId());

            contentValuesArrayList.add(contentValues);
        }
        Uri url = DataBaseContentProvider.EVENT_SYNC_URI;
        return getContext().getContentResolver().bulkInsert(url, contentValuesArrayList.toArray(new ContentValues[0]));
    }

    /**
     * Builds the same values as insertInTx but checks getContext() before using it, returning -1
     * both for a null list and for a null context. Nothing here deletes existing rows first.
     */
    public long insertOrReplaceInTx(List<MessageEvent> records) {
        if (records == null) {
            return -1;
        }
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        for (MessageEvent record : records) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageEventColumns.MESSAGE_ID.getColumnName(), record.getMessageId());
            contentValues.put(MessageEventColumns.EVENT_ID.getColumnName(), record.getEventId());
            contentValues.put(MessageEventColumns.EVENT_VALUE.getColumnName(), record.getValue());
            contentValues.put(MessageEventColumns.EVENT_TIME.getColumnName(), record.getUpdatedTime());
            contentValues.put(MessageEventColumns.MEMBER_ID.getColumnName(), record.getMemberId());

            contentValuesArrayList.add(contentValues);
        }
        Uri url = DataBaseContentProvider.EVENT_SYNC_URI;
        if (getContext() != null) {
            return getContext().getContentResolver().bulkInsert(url, contentValuesArrayList.toArray(new ContentValues[0]));
        }
        return -1;
    }


    /**
     * Same values and id parsing as insert; since no row id is sent, any replacing of an existing
     * row is left to the provider.
     */
    public long insertOrReplace(MessageEvent record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageEventColumns.MESSAGE_ID.getColumnName(), record.getMessageId());
        contentValues.put(MessageEventColumns.EVENT_ID.getColumnName(), record.getEventId());
        contentValues.put(MessageEventColumns.EVENT_VALUE.getColumnName(), record.getValue());
        contentValues.put(MessageEventColumns.EVENT_TIME.getColumnName(), record.getUpdatedTime());
        contentValues.put(MessageEventColumns.MEMBER_ID.getColumnName(), record.getMemberId());

        Uri uri = DataBaseContentProvider.EVENT_SYNC_URI;
        uri = getContext().getContentResolver().insert(uri, contentValues);
        return uri != null && uri.getLastPathSegment() != null ? Long.parseLong(uri.getLastPathSegment()) : 0;
    }

    /**
     * Deletes the row whose ROW_ID equals the record's local id; a local id of 0 or less skips the
     * delete.
     */
    @Override
    public void remove(MessageEvent record) {
        Logger.logVerbose("delete_last", "LocalSyncEvent : remove");

        if (record.getLocalId() > 0) {
            Uri url = DataBaseContentProvider.EVENT_SYNC_URI;
            getContext().getContentResolver().delete(url,
                    MessageEventColumns.ROW_ID.getColumnName() + "=?",
                    new String[]{Long.toString(record.getLocalId())});
        }
    }


    /**
     * Deletes a row only when both ROW_ID and EVENT_TIME match the record, so a row whose time
     * differs from the record's updated time stays in place. For local id 5 and time 1000 the
     * arguments are "5" and "1000". Non-positive local ids are skipped.
     */
    private void removeByTime(MessageEvent record) {
        Logger.logVerbose("update_counters", "LocalSyncEvent : remove");

        if (record.getLocalId() > 0) {
            Uri url = DataBaseContentProvider.EVENT_SYNC_URI;
            getContext().getContentResolver().delete(url,
                    MessageEventColumns.ROW_ID.getColumnName() + " = ? AND " +
                            MessageEventColumns.EVENT_TIME  + " = ?",
                    new String[]{Long.toString(record.getLocalId()),
                            Long.toString(record.getUpdatedTime())});
        }
    }

    @Override
    public void update(MessageEvent record) {
    }
}
