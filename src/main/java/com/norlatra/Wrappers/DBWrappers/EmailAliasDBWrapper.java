/*
 * Maps email alias rows between the content provider behind EMAIL_ALIAS_URI and AliasRecord
 * objects. Reads query with a null projection and take each column by its fixed ordinal, so the
 * provider's column order must match the AliasColumns ordinals. Inserts and updates turn each
 * record into ContentValues holding the same nine columns. List inserts go out as one bulkInsert,
 * while list updates and list removes make one provider call per record. Every operation calls
 * getContext() from the base class directly, so it must return a usable Context before any method
 * runs.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.AliasRecord;
import com.norlatra.ToolsAndConstants.AliasColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Alias rows are keyed by aliasId for single-row reads, updates and deletes, and grouped by
 * userMemberId for per-member reads and deletes.
 */
public class EmailAliasDBWrapper extends BaseDBWrapper<AliasRecord> {

    /**
     * Builds an AliasRecord from the row whose aliasId equals alias_id. When no row matches, the
     * no-argument AliasRecord created first is returned instead of null, so callers must tell a
     * miss from a hit by the record's contents.
     */
    public AliasRecord getAliasById(long alias_id) {

        AliasRecord ret = new AliasRecord();

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Cursor cursor = null;
        try {
            // A null projection returns every column, which the ordinal-based reads below depend
            // on; the id goes in as a bound argument, not spliced into the selection text.
            cursor = getContext().getContentResolver().query(uri,
                    null,
                    AliasColumns.aliasId.getColumnName() + "=?",
                    new String[]{Long.toString(alias_id)}, null);

            // Only the first matching row is read; any further rows with the same alias id are
            // ignored.
            if (cursor.moveToFirst()) {
                ret = new AliasRecord(
                        cursor.getLong(AliasColumns.aliasId.getOrdinal()),
                        cursor.getLong(AliasColumns.userMemberId.getOrdinal()),
                        cursor.getLong(AliasColumns.aliasMemberId.getOrdinal()),
                        cursor.getString(AliasColumns.aliasName.getOrdinal()),
                        cursor.getString(AliasColumns.aliasAddress.getOrdinal()),
                        cursor.getString(AliasColumns.replyToName.getOrdinal()),
                        cursor.getString(AliasColumns.replyAliasAddress.getOrdinal()),
                        cursor.getString(AliasColumns.issued.getOrdinal()),
                        cursor.getString(AliasColumns.updated.getOrdinal())
                );
            }
        } finally {
            // Closing in finally releases the cursor even when a column read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Collects every alias whose userMemberId equals member_id, in provider order; a null cursor
     * or no match gives an empty list, never null.
     */
    public ArrayList<AliasRecord> getAliasByMemberId(long member_id) {

        ArrayList<AliasRecord> ret = new ArrayList<>();

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri,
                    null,
                    AliasColumns.userMemberId.getColumnName() + "=?",
                    new String[]{Long.toString(member_id)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on the first row, so the do/while
                // reads it before advancing; with three matches it builds three records and stops
                // when moveToNext returns false.
                do {
                    ret.add(new AliasRecord(
                            cursor.getLong(AliasColumns.aliasId.getOrdinal()),
                            cursor.getLong(AliasColumns.userMemberId.getOrdinal()),
                            cursor.getLong(AliasColumns.aliasMemberId.getOrdinal()),
                            cursor.getString(AliasColumns.aliasName.getOrdinal()),
                            cursor.getString(AliasColumns.aliasAddress.getOrdinal()),
                            cursor.getString(AliasColumns.replyToName.getOrdinal()),
                            cursor.getString(AliasColumns.replyAliasAddress.getOrdinal()),
                            cursor.getString(AliasColumns.issued.getOrdinal()),
                            cursor.getString(AliasColumns.updated.getOrdinal())
                    ));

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
     * Returns every alias row for all members, read the same way as getAliasByMemberId but with no
     * selection.
     */
    @Override
    public List<AliasRecord> getAll() {
        List<AliasRecord> ret = new ArrayList<>();
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Cursor cursor = null;

        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    ret.add(new AliasRecord(
                            cursor.getLong(AliasColumns.aliasId.getOrdinal()),
                            cursor.getLong(AliasColumns.userMemberId.getOrdinal()),
                            cursor.getLong(AliasColumns.aliasMemberId.getOrdinal()),
                            cursor.getString(AliasColumns.aliasName.getOrdinal()),
                            cursor.getString(AliasColumns.aliasAddress.getOrdinal()),
                            cursor.getString(AliasColumns.replyToName.getOrdinal()),
                            cursor.getString(AliasColumns.replyAliasAddress.getOrdinal()),
                            cursor.getString(AliasColumns.issued.getOrdinal()),
                            cursor.getString(AliasColumns.updated.getOrdinal()))
                    );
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
     * Converts each record into one ContentValues and sends the whole batch in a single
     * bulkInsert, returning the count it reports; a null list returns -1 without touching the
     * provider, and an empty list sends an empty array.
     */
    @Override
    public long insertInTx(List<AliasRecord> records) {
        if (records == null) {
            return -1;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (AliasRecord record : records) {
            ContentValues values = new ContentValues();
            // aliasId is filled from getRecordId() and userMemberId from getLocalId(); the same
            // nine-column mapping is repeated in every insert and update method, so a column
            // change must be made in each copy.
            values.put(AliasColumns.aliasId.getColumnName(), record.getRecordId());
            values.put(AliasColumns.userMemberId.getColumnName(), record.getLocalId());
            values.put(AliasColumns.aliasMemberId.getColumnName(), record.getAliasMemberId());
            values.put(AliasColumns.aliasName.getColumnName(), record.getAliasName());
            values.put(AliasColumns.aliasAddress.getColumnName(), record.getAliasAddress());
            values.put(AliasColumns.replyToName.getColumnName(), record.getReplyToName());
            values.put(AliasColumns.replyAliasAddress.getColumnName(), record.getReplyToAddress());
            values.put(AliasColumns.issued.getColumnName(), record.getIssued());
            values.put(AliasColumns.updated.getColumnName(), record.getUpdated());
            contentValuesArrayList.add(values);
        }

        Uri url = DataBaseContentProvider.EMAIL_ALIAS_URI;
        // toArray(new ContentValues[0]) sizes the array from the list, giving bulkInsert exactly
        // one entry per record.
        return getContext().getContentResolver().bulkInsert(url, contentValuesArrayList.toArray(new ContentValues[0]));
    }

    /**
     * Builds the same values and issues the same bulkInsert as insertInTx, with the same -1 for a
     * null list; nothing here deletes or updates existing rows first, so any replacing is left to
     * how the provider handles the insert.
     */
    public long insertOrReplaceInTx(List<AliasRecord> records) {
        if (records == null) {
            return -1;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (AliasRecord record : records) {
            ContentValues values = new ContentValues();
            values.put(AliasColumns.aliasId.getColumnName(), record.getRecordId());
            values.put(AliasColumns.userMemberId.getColumnName(), record.getLocalId());
            values.put(AliasColumns.aliasMemberId.getColumnName(), record.getAliasMemberId());
            values.put(AliasColumns.aliasName.getColumnName(), record.getAliasName());
            values.put(AliasColumns.aliasAddress.getColumnName(), record.getAliasAddress());
            values.put(AliasColumns.replyToName.getColumnName(), record.getReplyToName());
            values.put(AliasColumns.replyAliasAddress.getColumnName(), record.getReplyToAddress());
            values.put(AliasColumns.issued.getColumnName(), record.getIssued());
            values.put(AliasColumns.updated.getColumnName(), record.getUpdated());
            contentValuesArrayList.add(values);
        }

        Uri url = DataBaseContentProvider.EMAIL_ALIAS_URI;
        return getContext().getContentResolver().bulkInsert(url, contentValuesArrayList.toArray(new ContentValues[0]));

    }


    /**
     * A null selection deletes every alias row for all members.
     */
    @Override
    public void removeAll() {

        Uri url = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().delete(url, null, null);
    }

    /**
     * Deletes all aliases owned by member_id. The selection concatenates the column constant
     * itself, so it relies on that constant's toString() giving the column name, where the other
     * methods call getColumnName().
     */
    public void removeByMemberId(long member_id) {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().delete(uri,
                AliasColumns.userMemberId + " = ?",
                new String[]{Long.toString(member_id)});
    }


    /**
     * Deletes records one at a time through remove(), each a separate provider call keyed by
     * aliasId; a null list is ignored.
     */
    @Override
    public void removeInTx(List<AliasRecord> records) {
        if (records == null) {
            return;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (AliasRecord record : records) {
            remove(record);
        }
    }

    /**
     * Issues one update per record, overwriting all nine columns of the row whose aliasId equals
     * the record's id; a record with no matching row changes nothing and is not inserted.
     */
    @Override
    public void updateInTx(List<AliasRecord> records) {

        if (records == null) {
            return;
        }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for (AliasRecord record : records) {
            ContentValues values = new ContentValues();
            values.put(AliasColumns.aliasId.getColumnName(), record.getRecordId());
            values.put(AliasColumns.userMemberId.getColumnName(), record.getLocalId());
            values.put(AliasColumns.aliasMemberId.getColumnName(), record.getAliasMemberId());
            values.put(AliasColumns.aliasName.getColumnName(), record.getAliasName());
            values.put(AliasColumns.aliasAddress.getColumnName(), record.getAliasAddress());
            values.put(AliasColumns.replyToName.getColumnName(), record.getReplyToName());
            values.put(AliasColumns.replyAliasAddress.getColumnName(), record.getReplyToAddress());
            values.put(AliasColumns.issued.getColumnName(), record.getIssued());
            values.put(AliasColumns.updated.getColumnName(), record.getUpdated());
            contentValuesArrayList.add(values);
        }

        Uri url = DataBaseContentProvider.EMAIL_ALIAS_URI;
        for (ContentValues values : contentValuesArrayList) {
            // The key is read back from the values just built, so a record with id 42 gives
            // selection aliasId=? with argument "42".
            getContext().getContentResolver().update(url, values,
                    AliasColumns.aliasId.getColumnName() + "=?",
                    new String[]{values.getAsString(AliasColumns.aliasId.getColumnName())});
        }

    }

    /**
     * Inserts one record and returns the row id parsed from the last path segment of the Uri the
     * provider returns, or 0 when that Uri or segment is null. A Uri ending in /17 yields 17; a
     * non-numeric last segment makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(AliasRecord record) {

        ContentValues values = new ContentValues();
        values.put(AliasColumns.aliasId.getColumnName(), record.getRecordId());
        values.put(AliasColumns.userMemberId.getColumnName(), record.getLocalId());
        values.put(AliasColumns.aliasMemberId.getColumnName(), record.getAliasMemberId());
        values.put(AliasColumns.aliasName.getColumnName(), record.getAliasName());
        values.put(AliasColumns.aliasAddress.getColumnName(), record.getAliasAddress());
        values.put(AliasColumns.replyToName.getColumnName(), record.getReplyToName());
        values.put(AliasColumns.replyAliasAddress.getColumnName(), record.getReplyToAddress());
        values.put(AliasColumns.issued.getColumnName(), record.getIssued());
        values.put(AliasColumns.updated.getColumnName(), record.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        uri = getContext().getContentResolver().insert(uri, values);

        return uri != null && uri.getLastPathSegment() != null ? Long.parseLong(uri.getLastPathSegment()) : 0;
    }

    /**
     * Matches on aliasId alone; the record's other fields are not compared.
     */
    @Override
    public void remove(AliasRecord record) {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().delete(uri,
                AliasColumns.aliasId.getColumnName() + "=?",
                new String[]{String.valueOf(record.getRecordId())});
    }

    /**
     * Rewrites every column, aliasId included, of the row whose aliasId equals the record's id.
     */
    @Override
    public void update(AliasRecord record) {
        ContentValues values = new ContentValues();
        values.put(AliasColumns.aliasId.getColumnName(), record.getRecordId());
        values.put(AliasColumns.userMemberId.getColumnName(), record.getLocalId());
        values.put(AliasColumns.aliasMemberId.getColumnName(), record.getAliasMemberId());
        values.put(AliasColumns.aliasName.getColumnName(), record.getAliasName());
        values.put(AliasColumns.aliasAddress.getColumnName(), record.getAliasAddress());
        values.put(AliasColumns.replyToName.getColumnName(), record.getReplyToName());
        values.put(AliasColumns.replyAliasAddress.getColumnName(), record.getReplyToAddress());
        values.put(AliasColumns.issued.getColumnName(), record.getIssued());
        values.put(AliasColumns.updated.getColumnName(), record.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().update(uri, values,
                AliasColumns.aliasId.getColumnName() + "=?",
                new String[]{Long.toString(record.getRecordId())});
    }
}
