/*
 * Holds one sender entry for a member. The sender string lives in the inherited display name, and
 * the row _id from the Cursor goes into the sort order. The Cursor constructor reads the _id,
 * memberId and specificSender columns. toContentValues writes only specificSender and memberId, so
 * the _id is never part of the written values. Two entries are equal when their member and sender
 * match, whatever their _id.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Setting bound to a specific sender for a member.
 */
public class SenderSetting extends Participant {

    public SenderSetting(){}
    public SenderSetting(long memberId, String userEmail){
        super(memberId, userEmail);
    }
    /**
     * Expects a cursor already positioned on a row that has the _id, memberId and specificSender
     * columns.
     */
    public SenderSetting(Cursor cursor){
        setSortOrder(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setDisplayName(cursor.getString(cursor.getColumnIndex("specificSender")));
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String raw) {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // isAssignableFrom also accepts subclasses of SenderSetting as the other object.
        if (!SenderSetting.class.isAssignableFrom(obj.getClass()))
            return false;

        final SenderSetting other = (SenderSetting) obj;
        // Null-safe sender check: two null senders count as equal, but null and non-null do not.
        if ((this.getDisplayName() == null) ? (other.getDisplayName() != null) : !this.getDisplayName().equals(other.getDisplayName()))
            return false;
        if(this.getMemberId() != other.getMemberId())
            return false;

        return true;
    }

    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("specificSender", getDisplayName());
        values.put("memberId", getMemberId());
        return values;
    }
}
