/*
 * Stores and looks up MailItem rows through the media-files provider URI. A row is reached either
 * by the base URI plus a selection, or by that URI with a file id appended as the last path
 * segment. valueOf turns a cursor row into a MailItem and every read method uses it, while the
 * write methods build their values with MailItem.toContentValues(false). The context comes from
 * the application's static accessor, so the wrapper keeps no instance state.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.ContentProviders.MediaFilesContract;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MailItem;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaFileDBWrapper {

    public static String TAG = "MediaFileDBWrapper";

    /**
     * Looks up each column by name, so column order in the result does not matter, but every
     * listed column has to be present; the id is read from BaseColumns._ID.
     */
    private MailItem valueOf(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        String title = cursor.getString(cursor.getColumnIndex("TITLE"));
        String link = cursor.getString(cursor.getColumnIndex("LINK"));
        String idLink = cursor.getString(cursor.getColumnIndex("ID_LINK"));
        String summary = cursor.getString(cursor.getColumnIndex("SUMMARY"));
        String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
        long issued = cursor.getLong(cursor.getColumnIndex("ISSUED"));
        long updated = cursor.getLong(cursor.getColumnIndex("UPDATED"));
        long size = cursor.getLong(cursor.getColumnIndex("SIZE"));
        String folder = cursor.getString(cursor.getColumnIndex("FOLDER"));
        String mimeType = cursor.getString(cursor.getColumnIndex("MIME_TYPE"));
        String folderId = cursor.getString(cursor.getColumnIndex("FOLDER_ID"));
        String fileId = cursor.getString(cursor.getColumnIndex("FILE_ID"));
        String ownerAccount = cursor.getString(cursor.getColumnIndex("OWNER_ACCOUNT"));

        return new MailItem(localId, title, link, idLink, summary, content, issued, updated, size, folder, mimeType, folderId, fileId, ownerAccount);
    }


    /**
     * Returns rows for all accounts in the order the provider gives; a null or empty cursor yields
     * an empty list.
     */
    public ArrayList<MailItem> getAll() {
        ArrayList<MailItem> result = new ArrayList<>();

        Uri contentUri = MediaFilesContract.PHOTO_FILES_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver()
                         .query(contentUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(valueOf(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<MailItem> getByAccount(String account) {
        ArrayList<MailItem> result = new ArrayList<>();

        Uri contentUri = MediaFilesContract.PHOTO_FILES_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver()
                         .query(contentUri, null, "OWNER_ACCOUNT = ?",
                             new String[]{account}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(valueOf(cursor));
                } while (cursor.moveToNext());
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException while reading ends the loop and returns the items read so
            // far, so the list can be partial.
            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public MailItem getByFileId(String fileId, String forAccount) {
        MailItem result = null;

        // The file id is placed in the path, and the loop below allows several rows to come back
        // for it, each possibly owned by a different account.
        Uri contentUri = Uri.withAppendedPath(MediaFilesContract.PHOTO_FILES_URI, fileId);
        Cursor cursor = null;

        try {
            cursor = getContext().getContentResolver()
                         .query(contentUri, null, null, null, null);

            Logger.logWarning(TAG, "getByFileId()");
            // Prints the cursor contents to standard output before the rows are read.
            DatabaseUtils.dumpCursor(cursor);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                MailItem firstItem = valueOf(cursor);


                // Example: rows owned by A then B with forAccount B: the first row fails this
                // test, and the loop reads B and returns it. With a null forAccount no row ever
                // matches, so null is returned.
                if (firstItem.getOwnerAccount() == null || !firstItem.getOwnerAccount().equals(forAccount)) {

                    // only an item owned by the given account is returned
                    while (cursor.moveToNext()) {
                        MailItem mailItem = valueOf(cursor);
                        if (mailItem.getOwnerAccount() != null && mailItem.getOwnerAccount().equals(forAccount)) {
                            result = mailItem;
                            break;
                        }
                    }
                } else {
                    result = firstItem;
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public Context getContext() {
        return Mail2WorldApplication.getAppContext();

    }

    /**
     * Returns the id that ContentUris.parseId reads from the returned URI, or -1 when the provider
     * returns null; a non-numeric last segment makes parseId throw NumberFormatException.
     */
    public long insert(MailItem mailItem) {

        long result = -1;

        Uri contentUri = MediaFilesContract.PHOTO_FILES_URI;

        ContentValues contentValues = mailItem.toContentValues(false);
        Uri uri = getContext().getContentResolver().insert(contentUri, contentValues);

        if (uri != null) {
            Logger.logWarning(TAG, "insert() resultUri: " + uri.toString());
            result = ContentUris.parseId(uri);
        }
        return result;
    }

    /**
     * Calls insert once per item instead of batching, and counts the inserts that produced an id
     * other than -1. A null list returns -1 and an empty list returns 0.
     */
    public long insertInTx(List<MailItem> mailItemList) {
        if (mailItemList == null) {
            return -1;
        }
        int numInserted = 0;
        for (MailItem mailItem : mailItemList) {
            if (insert(mailItem) != -1) {
                numInserted++;
            }
        }
        return numInserted;
    }

    public long insertOrReplace(MailItem mailItem) {
        long result = -1;

        // Unlike insert, this call appends the file id to the URI so that the provider sees which
        // file the values belong to; the result is parsed the same way.
        Uri uri = Uri.withAppendedPath(MediaFilesContract.PHOTO_FILES_URI, mailItem.getFileId());
        ContentValues cv = mailItem.toContentValues(false);
        Uri resultUri = getContext().getContentResolver().insert(uri, cv);

        if (resultUri != null) {
            Logger.logWarning(TAG, "insertOrReplace() resultUri: " + resultUri.toString());
            result = ContentUris.parseId(resultUri);
        }

        return result;
    }

    public void remove(MailItem mailItem) {
        // No selection is passed, so the account has no part in choosing which rows this delete
        // removes; the delete count is discarded.
        Uri uri = Uri.withAppendedPath(MediaFilesContract.PHOTO_FILES_URI, mailItem.getFileId());
        int deleteCounter = getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeAll() {
        Uri uri = MediaFilesContract.PHOTO_FILES_URI;
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByAccount(String account) {
        Uri contentUri = MediaFilesContract.PHOTO_FILES_URI;
        int numRemoved = getContext().getContentResolver().delete(contentUri, "OWNER_ACCOUNT=?", new String[]{account});
    }

    /**
     * Deletes through the file-id path like remove does; the returned item is always null.
     */
    public MailItem removeByFileID(String fileId) {
        MailItem result = null;
        Uri uri = Uri.withAppendedPath(MediaFilesContract.PHOTO_FILES_URI, fileId);
        int res = getContext().getContentResolver().delete(uri, null, null);
        return result;
    }

    public void removeInTx(List<MailItem> mailItemList) {
        if (mailItemList == null) {
            return;
        }
        for (MailItem mailItem : mailItemList) {
            remove(mailItem);
        }
    }

    /**
     * Writes the full set of values from toContentValues(false) to whatever rows the file-id URI
     * resolves to.
     */
    public void update(MailItem mailItem) {
        Uri uri = Uri.withAppendedPath(MediaFilesContract.PHOTO_FILES_URI, mailItem.getFileId());
        ContentValues cv = mailItem.toContentValues(false);
        getContext().getContentResolver().update(uri, cv, null, null);
    }

    /**
     * A null list is ignored; each item is updated in its own call.
     */
    public void updateInTx(List<MailItem> mailItemList) {
        if (mailItemList == null) {
            return;
        }
        for (MailItem mailItem : mailItemList) {
            update(mailItem);
        }
    }
}
