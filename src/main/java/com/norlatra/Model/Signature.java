/*
 * Holds one signature row, read from a Cursor by column name and written back through
 * toContentValues, with equality decided by row id alone.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

public class Signature {

    private boolean rich;
    private String text, name, accName, serverSignatureId;
    private int rowId;
    private long memberId;
    private boolean defaultFlag;


    public Signature() {
    }

    /**
     * Every named column, including action, must be in the cursor's projection. IsRich and
     * IsDefault count as true only when the stored value is exactly 1.
     */
    public Signature(Cursor cursor) {

        rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        text = cursor.getString(cursor.getColumnIndex("text"));
        accName = cursor.getString(cursor.getColumnIndex("AccName"));
        serverSignatureId = cursor.getString(cursor.getColumnIndex("ServerSignatureId"));
        memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
        cursor.getInt(cursor.getColumnIndex("action"));
        Html.fromHtml(text);

        rich = cursor.getInt(cursor.getColumnIndex("IsRich")) == 1;
        defaultFlag = cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1;
    }

    public String getAccName() {
        return accName;
    }

    public int getRowId() {
        return rowId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getServerSignatureId() {
        return serverSignatureId;
    }

    public String getText() {
        return text;
    }

    /**
     * Two signatures are equal when their row ids match, whatever their text; objects built with
     * the no-arg constructor all have row id 0 and so equal one another.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Signature) {
            return ((Signature)o).getRowId() == this.getRowId();
        } else {
            return false;
        }
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isRich() {
        return rich;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerSignatureId(String serverSignatureId) {
        this.serverSignatureId = serverSignatureId;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The row id is never written, and rich has no setter, so a signature built with the no-arg
     * constructor always writes IsRich as false.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("text", getText());
        values.put("name", getName());
        values.put("AccName", getAccName());
        values.put("memberId", getMemberId());
        values.put("ServerSignatureId", serverSignatureId);
        values.put("IsRich", isRich());
        values.put("IsDefault", isDefault());
        return values;
    }

    @Override
    public String toString() {
        // A null name or text appears as the word null through string concatenation.
        return name + ": " + text;
    }
}
