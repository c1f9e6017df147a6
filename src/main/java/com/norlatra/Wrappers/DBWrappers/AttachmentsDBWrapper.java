/*
 * Reads and writes attachment rows through the content resolver at ATTACHMENT_URI. It turns each
 * cursor row into an Attachment and each Attachment back into ContentValues with
 * converObjectToContentValues. Every query opens a cursor, copies its rows into new objects and
 * closes the cursor in a finally block, so callers get plain objects or lists and never a live
 * cursor. Queries by message id or server id lower-case their arguments, while row-id operations
 * match the numeric local id. The three field-specific update methods also stamp the updated
 * column with the current time.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.AttachmentFields;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsDBWrapper extends BaseDBWrapper<Attachment> {

    /**
     * Returns every attachment row, unfiltered. A null cursor or an empty table yields an empty
     * list rather than null.
     */
    @Override
    public List<Attachment> getAll() {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper getAll()");
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        List<Attachment> list = new ArrayList<>();
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // dumpCursor prints every row and then moves the cursor back to where it was, so
                // the loop below still starts from the first row.
                DatabaseUtils.dumpCursor(cursor);
                do {
                    list.add(new Attachment(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    /**
     * Keeps rows whose downloading state is anything other than ATTACHMENT_STATE_NOT_DOWNLOADED.
     * The state is sent as its decimal string, and in SQL a NULL state does not satisfy !=, so
     * such rows are left out as well.
     */
    public List<Attachment> getAllAttachmentsWithIndeterminateState() {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        List<Attachment> list = new ArrayList<>();
        try {
            String selection = AttachmentFields.attDownloadingState + "!=?";
            String [] selectionArgs = new String[] { Integer.toString(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED) };

            cursor = getContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 &&  cursor.moveToFirst()) {
                do {
                    list.add(new Attachment(cursor));
                } while(cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns Attachment if it exist or null
     */
    public Attachment getByLocalID(long localID) {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper getByLocalID() LocalID: " + localID);

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        Attachment attachment = null;

        try {
            // The local id is the row id, so at most one row is expected and only the first row is
            // read; null means no such row.
            cursor = getContext().getContentResolver().query(uri, null, AttachmentFields.rowId + "=?",
                    new String[]{Long.toString(localID)}, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                attachment = new Attachment(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachment;
    }

    /**
     * messageId must not be null, since it is lower-cased before matching.
     */
    public List<Attachment> getByMessageId(String messageId) {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper getByMessageId() MessageId: " + messageId);

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        List<Attachment> list = new ArrayList<>();

        try {
            String selection = AttachmentFields.messageId + "=?";
            String[] selectionArgs = new String[]{messageId.toLowerCase()};
            cursor = getContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
            // Rows are kept in cursor order, but a row is dropped when an already kept row has the
            // same original file name and either of the two is TYPE_ATTACHMENT_FOR_UPLOADING. For
            // example, rows A(report.pdf, uploading) then B(report.pdf, other type) keep only A.
            // Two report.pdf rows that are both non-uploading types are both kept.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Attachment attachment = new Attachment(cursor);
                    boolean isDuplicate = false;
                    for (Attachment a: list) {
                        if(a.getOriginalFileName().equals(attachment.getOriginalFileName()) && (a.getAttachmentType() == Attachment.TYPE_ATTACHMENT_FOR_UPLOADING ||
                                attachment.getAttachmentType() == Attachment.TYPE_ATTACHMENT_FOR_UPLOADING)) {
                            isDuplicate = true;
                        }
                    }
                    if(!isDuplicate) {
                        list.add(attachment);
                    }
                } while (cursor.moveToNext());
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Returns the first row whose server id equals the lower-cased serverId, or null when none
     * matches; serverId must not be null.
     */
    public Attachment getByServerID(String serverId) {

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        Attachment attachment = null;

        try {
            String selection = AttachmentFields.serverId + "=?";
            String [] selectionArgs = new String[] { serverId.toLowerCase() };

            cursor = getContext().getContentResolver().query(uri, null, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                attachment = new Attachment(cursor);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachment;
    }

    /**
     * Despite the name, full Attachment objects are returned: the message's rows whose extension
     * equals one of the extensions_for_images resource values. The extensions are compared as
     * stored in the resource, not lower-cased.
     */
    public List<Attachment> getPicturesAttachmentIDsByMessageId(String messageId) {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper getPicturesAttachmentIDsByMessageId() MessageId: " + messageId);

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        List<Attachment> list = new ArrayList<>();

        try {
            ArrayList<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(messageId.toLowerCase());
            StringBuilder selection = new StringBuilder();
            selection.append(AttachmentFields.messageId);
            // Each extension adds exactly one placeholder and one argument, so the two stay
            // aligned. For example, with jpg and png the selection reads "<message id column>=?
            // AND (<extension column>=? OR <extension column>=?)", and the arguments are the
            // lower-cased id, jpg and png.
            selection.append("=? AND (");
            String[] imagesExtensions = getContext().getResources().getStringArray(
                    R.array.extensions_for_images);
            for (int i = 0; i < imagesExtensions.length; i++) {
                selectionArgs.add(imagesExtensions[i]);
                selection.append(AttachmentFields.extension);
                selection.append("=?");
                if (i != imagesExtensions.length - 1) {
                    selection.append(" OR ");
                } else {
                    selection.append(")");
                }
            }

            cursor = getContext().getContentResolver().query(uri, null,
                    selection.toString(), selectionArgs.toArray(
                            new String[selectionArgs.size()]), null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(new Attachment(cursor));
                } while (cursor.moveToNext());
            }

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns -1 for a null list, otherwise the row count that bulkInsert reports. An empty list
     * sends an empty array.
     */
    @Override
    public long insertInTx(List<Attachment> list) {

        if (list == null) {
            return -1;
        }

        List<ContentValues> listCv = new ArrayList<>();
        for (Attachment att : list) {
            listCv.add(att.converObjectToContentValues());
        }

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        return getContext().getContentResolver().bulkInsert(uri, listCv.toArray(new ContentValues[0]));
    }
    /**
     * Finds the row matching both the lower-cased message id and the lower-cased server id. It
     * returns that row or null, not a boolean as the name suggests; neither argument may be null.
     */
    public Attachment isAttachExistInDB(String messageId, String serverId) {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        Attachment att = null;
        try {
            String where = AttachmentFields.messageId + "=? AND " + AttachmentFields.serverId + "=?";
            String [] staticArgs = new String[] { messageId.toLowerCase(), serverId.toLowerCase() };

            cursor = getContext().getContentResolver().query(uri, null, where, staticArgs, null);
            if (cursor != null && cursor.getCount() > 0 &&  cursor.moveToFirst()) {
                att = new Attachment(cursor);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return att;
    }

    @Override
    public void removeAll() {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper removeAll()");
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().delete(uri, null, null);
    }

    /**
     * Deletes every attachment whose member id column equals id.
     */
    public void removeByMemberId(long id) {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().delete(uri, AttachmentFields.memberId.getColumnName()  + "=?",
                new String[] { Long.toString(id) });
    }

    /**
     * Unlike the lookups, the server id is passed exactly as held by the object, not lower-cased.
     * Every row with that server id is deleted, and the local id is used only in the log line.
     */
    public void removeByServerID(Attachment attachment) {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper removeByServerID() LocalId: " + attachment.getLocalId());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().delete(uri, AttachmentFields.serverId.getColumnName()  + "=?",
                new String[] { attachment.getServerId() });
    }

    /**
     * A null list is ignored. Otherwise each item goes through its own remove call, so there is
     * one separate provider delete per item, each matched by local id.
     */
    @Override
    public void removeInTx(List<Attachment> list) {
        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper removeInTx()");
        if (list == null) {
            return;
        }

        List<ContentValues> listCv = new ArrayList<>();
        for (Attachment att : list) {
            remove(att);
        }
    }

    /**
     * Sets the downloading state and the updated timestamp on the row with this row id. Returns
     * true when the provider reports at least one changed row.
     */
    public boolean updateAttachmentDownloadingState(long rowId, int state) {

        ContentValues values = new ContentValues();
        values.put(AttachmentFields.attDownloadingState.getColumnName(), state);
        values.put(AttachmentFields.updated.getColumnName(), AppUtils.getCurrentTimeMillis());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        int count = getContext().getContentResolver().update(uri, values,
                AttachmentFields.rowId + "=?", new String[] { Long.toString(rowId)});

        return count > 0;
    }
   /**
    * Same pattern as the downloading-state update, but it writes the local file name.
    */
   public boolean updateAttachmentLocalFileName(long rowId, String localFileName) {

        ContentValues values = new ContentValues();
        values.put(AttachmentFields.localFileName.getColumnName(), localFileName);
        values.put(AttachmentFields.updated.getColumnName(), AppUtils.getCurrentTimeMillis());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        int count = getContext().getContentResolver().update(uri, values,
                AttachmentFields.rowId + "=?", new String[] { Long.toString(rowId)});

        return count > 0;
    }
    /**
     * Same pattern, but it writes the uploading state.
     */
    public boolean updateAttachmentUploadingState(long rowId, int state) {

        ContentValues values = new ContentValues();
        values.put(AttachmentFields.attUploadingState.getColumnName(), state);
        values.put(AttachmentFields.updated.getColumnName(), AppUtils.getCurrentTimeMillis());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        int count = getContext().getContentResolver().update(uri, values,
                AttachmentFields.rowId + "=?", new String[] { Long.toString(rowId)});

        return count > 0;
    }
    /**
     * Converts each item and hands the array to bulkInsert, the same call insertInTx makes; the
     * count it returns is discarded here.
     */
    @Override
    public void updateInTx(List<Attachment> list) {
        if (list == null) {
            return;
        }

        List<ContentValues> listCv = new ArrayList<>();
        for (Attachment att : list) {
            listCv.add(att.converObjectToContentValues());
        }

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().bulkInsert(uri, listCv.toArray(new ContentValues[0]));
    }

    /**
     * The new row id is parsed from the last path segment of the Uri the provider returns. If the
     * Uri or its segment is missing, 0 is returned; a non-numeric segment would throw
     * NumberFormatException.
     */
    @Override
    public long insert(Attachment item) {

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Uri value = getContext().getContentResolver().insert(uri, item.converObjectToContentValues());
        long insertedId = 0;
        if(value != null && value.getLastPathSegment() != null) {
            insertedId = Long.parseLong(value.getLastPathSegment());
        }

        Logger.logWarning("LogUploadAtt", "AttachmentsDBWrapper insert() inserted rowId:" + insertedId + " att: " + item.serialize());
        return insertedId;
    }

    /**
     * Deletes by the object's local id and logs how many rows the provider removed.
     */
    @Override
    public void remove(Attachment attachment) {

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        int row = getContext().getContentResolver().delete(uri, AttachmentFields.rowId.getColumnName()
                        + "=?", new String[] { Long.toString(attachment.getLocalId()) });

        Logger.logWarning("AttachmentsDBWrapperRemove", "row " + row);

    }

    /**
     * Writes all converted columns to the row whose id equals the object's local id; the number of
     * updated rows is not returned.
     */
    @Override
    public void update(Attachment attachment) {

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().update(uri,
                attachment.converObjectToContentValues(), AttachmentFields.rowId + "=?",
                new String[] { Long.toString(attachment.getLocalId())});
    }
}
