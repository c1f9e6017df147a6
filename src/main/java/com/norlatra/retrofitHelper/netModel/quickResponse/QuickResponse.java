/*
 * Represents one quick response text with its server id. It can be built by Gson from JSON, from a
 * text alone, or from a database Cursor row that also supplies a local row id.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuickResponse {
    @SerializedName("ID")
    @Expose
    private String mId;

    /**
     * This field is transient, so Gson neither writes nor reads it. It only carries the local
     * "_id" set by the Cursor constructor or by setLocalId.
     */
    private transient int mLocalId;

    public String getId() {
        return mId;
    }

    public int getLocalId() {
        return mLocalId;
    }

    public String getText() {
        return mText;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setLocalId(int mLocalId) {
        this.mLocalId = mLocalId;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    @SerializedName("Text")
    @Expose
    private String mText;

    /**
     * This constructor leaves mId null and mLocalId at 0.
     */
    public QuickResponse(String mText) {
        this.mText = mText;
    }

    public QuickResponse() {

    }
    /**
     * Reads the CONTENT, SERVER_ID and _id columns from the cursor's current row. The cursor must
     * therefore be positioned on a row, and its query must include all three columns.
     */
    public QuickResponse(Cursor cursor) {
        mText = cursor.getString(cursor.getColumnIndex("CONTENT"));
        mId = cursor.getString(cursor.getColumnIndex("SERVER_ID"));
        mLocalId = cursor.getInt(cursor.getColumnIndex("_id"));
    }
}
