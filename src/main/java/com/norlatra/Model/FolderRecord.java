/*
 * Carries a folder's name, version, depth, member id and update time between code and database
 * rows. toContentValues writes the five values under FolderColumns keys, and the Cursor
 * constructor reads them back under the same keys. The field-to-column pairing in the two places
 * must change together, or a stored row reads back into the wrong fields.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

public class FolderRecord extends SerializableRecord {
    private String name;
    private int version;
    private int depth;
    private long memberId;
    private long updatedAt;

    public FolderRecord() {

    }

    public int getVersion() {
        return version;
    }

    public int getDepth() {
        return depth;
    }

    public String getName() {
        return name;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void deserialize(String json) {
    }

    @Override
    public String serialize() {
        return null;
    }

    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        // Keys come from toString of each FolderColumns constant. The name goes under folderId,
        // the version under filterType and the depth under filterString, and the Cursor
        // constructor repeats these pairings.
        values.put(com.norlatra.ToolsAndConstants.FolderColumns.folderId.toString(), getName());
        values.put(com.norlatra.ToolsAndConstants.FolderColumns.filterType.toString(), getVersion());
        values.put(com.norlatra.ToolsAndConstants.FolderColumns.filterString.toString(), getDepth());
        values.put(com.norlatra.ToolsAndConstants.FolderColumns.memberId.toString(), getMemberId());
        values.put(com.norlatra.ToolsAndConstants.FolderColumns.lastUpdateOfMessages.toString(), getUpdatedAt());

        return values;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public FolderRecord(Cursor cursor) {
        // Reads the row the cursor is positioned on. All five columns must be in the query's
        // projection, since getColumnIndex gives -1 for a name it does not find.
        setName(cursor.getString(cursor.getColumnIndex(com.norlatra.ToolsAndConstants.FolderColumns.folderId.toString())));
        setVersion(cursor.getInt(cursor.getColumnIndex(com.norlatra.ToolsAndConstants.FolderColumns.filterType.toString())));
        setDepth(cursor.getInt(cursor.getColumnIndex(com.norlatra.ToolsAndConstants.FolderColumns.filterString.toString())));
        setMemberId(cursor.getLong(cursor.getColumnIndex(com.norlatra.ToolsAndConstants.FolderColumns.memberId.toString())));
        setUpdatedAt(cursor.getLong(cursor.getColumnIndex(com.norlatra.ToolsAndConstants.FolderColumns.lastUpdateOfMessages.toString())));
    }
}
