/*
 * Holds one member row and moves it between a database Cursor and ContentValues using the column
 * names and ordinals from MemberColumns. An entry read from a cursor keeps its row id, while one
 * built from values keeps rowId -1 until it is read back from the database.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.MemberColumns;

public class MemberEntry extends SerializableRecord {

    /**
     * -1 and empty strings are the defaults until a constructor sets them.
     */
    private long rowId = -1, memberId = -1;
    private String alias = "", accountEmail ="", deviceId = "";

    /**
     * Reads by fixed ordinal, so the cursor must sit on a row and its projection must list the
     * columns in MemberColumns order.
     */
    public MemberEntry(Cursor cursor) {

        rowId = cursor.getLong(MemberColumns.idColumn.getOrdinal());
        memberId = cursor.getLong(MemberColumns.memberIdColumn.getOrdinal());
        alias = cursor.getString(MemberColumns.tokenColumn.getOrdinal());
        accountEmail = cursor.getString(MemberColumns.emailColumn.getOrdinal());
        deviceId = cursor.getString(MemberColumns.deviceIdColumn.getOrdinal());
    }

    /**
     * The token, email and device id are kept in alias, accountEmail and deviceId. rowId stays -1.
     */
    public MemberEntry(long memberId, String alias, String email, String deviceId, boolean logged) {

        this.memberId = memberId;
        this.alias = alias;
        this.accountEmail = email;
        this.deviceId = deviceId;
    }

    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        // The id column is written only for an entry that came from a cursor; entries built from
        // values leave it out of the ContentValues.
        if (getRowId() != -1) {
            values.put(MemberColumns.idColumn.getColumnName(), getRowId());
        }

        values.put(MemberColumns.memberIdColumn.getColumnName(), getMemberId());
        // alias is stored in the token column.
        values.put(MemberColumns.tokenColumn.getColumnName(), getAlias());
        values.put(MemberColumns.emailColumn.getColumnName(), getAccountEmail());
        values.put(MemberColumns.deviceIdColumn.getColumnName(), getDeviceId());

        return values;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public long getRowId() {
        return rowId;
    }

    public String getAlias() {
        return alias;
    }

    public long getMemberId() {
        return memberId;
    }

    @Override
    public void deserialize(String source) {
    }

    @Override
    public String serialize() {
        return null;
    }
}
