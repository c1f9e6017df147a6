/*
 * Stores and reads search tips through the content provider at SEARCH_TIPS_URI, each tip a
 * MemberRecord whose name, date and member id fill three columns. Writes build ContentValues from
 * those fields and pass them to insert or bulkInsert, while deletes and reads either filter on the
 * member id column or apply no filter. Reads sort by date, newest first, and rebuild records by
 * reading cursor columns at fixed ordinals taken from DbFieldConstants. The Context comes from
 * getContext() of the base wrapper, and no state is kept between calls.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.MemberRecord;
import com.norlatra.ToolsAndConstants.DbFieldConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsDBWrapper extends BaseDBWrapper<MemberRecord>{


    public SearchTipsDBWrapper() {

    }

    @Override
    public void update(MemberRecord member) {
    }

    @Override
    public void updateInTx(List<MemberRecord> members) {
    }

    @Override
    public void remove(MemberRecord member) {
    }

    @Override
    public void removeInTx(List<MemberRecord> members) {
    }

    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
        // Passing no selection and no arguments gives the provider no filter, so the delete
        // targets every tip row, for all members.
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByMemberId(long memberId) {
        Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
        // The id is bound as a string argument, so memberId 42 deletes only rows whose member id
        // column equals "42" and leaves other members' tips.
        getContext().getContentResolver().delete(uri, DbFieldConstants.MEMBER_ID_FIELD.getColumnName()+"=?", new String[]{Long.toString(memberId)});

    }

    @Override
    public long insertInTx(List<MemberRecord> members) {
        // Stays -1 only for a null list; an empty list still calls bulkInsert, with a zero-length
        // array, and the count it reports is returned.
        long result = -1;
        if (members != null){
            ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
            for (MemberRecord member : members) {
                ContentValues contentValues = new ContentValues();
                // The record's name, not a separate field, is what goes into the tip text column.
                contentValues.put(DbFieldConstants.TIP_TEXT_FIELD.getColumnName(), member.getName());
                contentValues.put(DbFieldConstants.DATE_FIELD.getColumnName(), member.getDate());
                contentValues.put(DbFieldConstants.MEMBER_ID_FIELD.getColumnName(), member.getMemberId());
                valuesArrayList.add(contentValues);
            }
            Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
            result = getContext().getContentResolver().bulkInsert(uri, valuesArrayList.toArray(new ContentValues[0]));
        }
        return result;
    }

    public long insertOrReplace(MemberRecord member) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbFieldConstants.TIP_TEXT_FIELD.getColumnName(), member.getName());
        contentValues.put(DbFieldConstants.DATE_FIELD.getColumnName(), member.getDate());
        contentValues.put(DbFieldConstants.MEMBER_ID_FIELD.getColumnName(), member.getMemberId());
        Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
        Uri insert = getContext().getContentResolver().insert(uri, contentValues);
        // The new row id is taken from the last path segment of the Uri the provider returns, so a
        // Uri ending in /17 gives 17; a null Uri or segment gives 0, and a non-numeric segment
        // makes parseLong throw NumberFormatException.
        if(insert != null && insert.getLastPathSegment() != null) {
            return Long.parseLong(insert.getLastPathSegment());
        }
        return 0L;
    }

    @Override
    public List<MemberRecord> getAll() {
        List<MemberRecord> records = new ArrayList<>();
        Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, DbFieldConstants.DATE_FIELD + " DESC");
            // An empty result makes moveToFirst return false, so the list comes back empty rather
            // than null.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by ordinal while the query passes a null projection, so the
                    // provider's full column order must match the ordinals in DbFieldConstants.
                    records.add(new MemberRecord(
                            cursor.getLong(DbFieldConstants.ID_FIELD.getOrdinal()),
                            cursor.getString(DbFieldConstants.TIP_TEXT_FIELD.getOrdinal()),
                            cursor.getLong(DbFieldConstants.DATE_FIELD.getOrdinal()),
                            cursor.getLong(DbFieldConstants.MEMBER_ID_FIELD.getOrdinal())
                    ));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<MemberRecord> getAllByMemberId(long memberId) {
        List<MemberRecord> records = new ArrayList<>();
        Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
        Cursor cursor = null;
        try {
            // Same member-id filter as removeByMemberId, with the same newest-first order.
            cursor = getContext().getContentResolver().query(uri, null, DbFieldConstants.MEMBER_ID_FIELD.getColumnName()+"=?", new String[]{Long.toString(memberId)}, DbFieldConstants.DATE_FIELD + " DESC");
            if (cursor.moveToFirst()) {
                do {
                    records.add(new MemberRecord(
                            cursor.getLong(DbFieldConstants.ID_FIELD.getOrdinal()),
                            cursor.getString(DbFieldConstants.TIP_TEXT_FIELD.getOrdinal()),
                            cursor.getLong(DbFieldConstants.DATE_FIELD.getOrdinal()),
                            cursor.getLong(DbFieldConstants.MEMBER_ID_FIELD.getOrdinal())
                    ));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    @Override
    public long insert(MemberRecord member) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbFieldConstants.TIP_TEXT_FIELD.getColumnName(), member.getName());
            contentValues.put(DbFieldConstants.DATE_FIELD.getColumnName(), member.getDate());
        contentValues.put(DbFieldConstants.MEMBER_ID_FIELD.getColumnName(), member.getMemberId());
            Uri uri = DataBaseContentProvider.SEARCH_TIPS_URI;
            Uri insert = getContext().getContentResolver().insert(uri, contentValues);
            // Same id parsing as insertOrReplace: the trailing path segment as a number, or 0 when
            // there is none.
            if(insert != null && insert.getLastPathSegment() != null) {
                return Long.parseLong(insert.getLastPathSegment());
            }
            return 0L;
    }

}
