package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.MailItem;
import com.norlatra.ToolsAndConstants.FileUtils;

import java.util.ArrayList;

/**
 * Turns MediaStore rows into MailItem objects, one per file, ordered by size ascending.
 */
public class DeviceMediaStoreWrapper
{
    //region Constants
    private static final String TAG = "DeviceMediaStoreWrapper";
    //endregion

    //region Public methods
    public static ArrayList<MailItem> getFilesByType(Context context, BaseSyncAdapter.DataType type) {
        // Any other DataType gets an empty list instead of a query.
        switch (type)
        {
            case Photos: return getAllImageFiles(context);
            case Videos: return getAllVideoFiles(context);
            case Documents: return getAllDocumentsFiles(context);
        }

        return new ArrayList<>();
    }
    //endregion

    //region Private Helper methods
    private static ArrayList<MailItem> getAllImageFiles(Context context) {

        ArrayList<MailItem> mediaList = new ArrayList<>();

        // This projection decides which columns the getColumnIndex calls below can find. A name
        // dropped here makes that lookup return -1.
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                                    MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_ID };
        String sortOrder = MediaStore.Images.ImageColumns.SIZE + " asc";

        Cursor imagecursor = null;

        try {
            imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);

            if (imagecursor != null) {

                // Prints every row to System.out and then restores the cursor position, so
                // moveToFirst still starts from row one.
                DatabaseUtils.dumpCursor(imagecursor);
                if (imagecursor.moveToFirst())
                {
                    int bucketColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int fileUrlIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int fileIdIndex = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int fileIssuedIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                    int fileNameIndex = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    int fileMimeTypeIndex = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                    int fileSizeIndex = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                    int fileBucketIdIndex = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                    do {
                        MailItem item = new MailItem();
                        // Null columns become "" for text and -1 for date and size, so callers see
                        // -1, not 0, for an unknown date or size.
                        item.setTitle((!imagecursor.isNull(fileNameIndex) ? imagecursor.getString(fileNameIndex) : ""));
                        item.setContent((!imagecursor.isNull(fileUrlIndex) ? imagecursor.getString(fileUrlIndex) : ""));
                        item.setFileId((!imagecursor.isNull(fileIdIndex) ? imagecursor.getString(fileIdIndex) : ""));
                        item.setIssued((!imagecursor.isNull(fileIssuedIndex) ? imagecursor.getLong(fileIssuedIndex) : -1));
                        item.setFolder((!imagecursor.isNull(bucketColumnIndex) ? imagecursor.getString(bucketColumnIndex) : ""));
                        item.setFolderId((!imagecursor.isNull(fileBucketIdIndex) ? imagecursor.getString(fileBucketIdIndex) : ""));
                        item.setMimeType((!imagecursor.isNull(fileMimeTypeIndex) ? imagecursor.getString(fileMimeTypeIndex) : ""));
                        item.setSize((!imagecursor.isNull(fileSizeIndex) ? imagecursor.getLong(fileSizeIndex) : -1));

                        mediaList.add(item);

                    } while (imagecursor.moveToNext());
                }
            }
        }
        finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }

        return mediaList;
    }

    private static ArrayList<MailItem> getAllVideoFiles(Context context) {

        ArrayList<MailItem> mediaList = new ArrayList<>();

        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                                    MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.BUCKET_ID };
        String sortOrder = MediaStore.Video.VideoColumns.SIZE + " asc";
        // The comparison is strict: 100 × 1024 × 1024 = 104857600, so a file of exactly that size
        // is left out.
        String selection = MediaStore.Video.VideoColumns.SIZE + "< ?";
        // only videos smaller than 100 MB
        String[] selectionArgs = new String[]{ String.valueOf(104857600) };

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {

                DatabaseUtils.dumpCursor(cursor);
                if (cursor.moveToFirst()) {
                    int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int fileIdIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    int fileIssuedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                    int fileNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                    int fileMimeTypeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                    int fileSizeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                    int fileBucketIdIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);

                    do {
                        MailItem item = new MailItem();
                        item.setTitle((!cursor.isNull(fileNameIndex) ? cursor.getString(fileNameIndex) : ""));
                        item.setContent((!cursor.isNull(dataColumnIndex) ? cursor.getString(dataColumnIndex) : ""));
                        item.setFileId((!cursor.isNull(fileIdIndex) ? cursor.getString(fileIdIndex) : ""));
                        item.setIssued((!cursor.isNull(fileIssuedIndex) ? cursor.getLong(fileIssuedIndex) : -1));
                        item.setFolder((!cursor.isNull(bucketColumnIndex) ? cursor.getString(bucketColumnIndex) : ""));
                        item.setFolderId((!cursor.isNull(fileBucketIdIndex) ? cursor.getString(fileBucketIdIndex) : ""));
                        item.setMimeType((!cursor.isNull(fileMimeTypeIndex) ? cursor.getString(fileMimeTypeIndex) : ""));
                        item.setSize((!cursor.isNull(fileSizeIndex) ? cursor.getLong(fileSizeIndex) : -1));

                        mediaList.add(item);

                    } while (cursor.moveToNext());
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }

    private static ArrayList<MailItem> getAllDocumentsFiles(Context context) {

        ArrayList<MailItem> mediaList = new ArrayList<>();

        // This Files table covers every external file, not only media, so the LIKE patterns below
        // are the only filter in the query.
        Uri documentsUri = MediaStore.Files.getContentUri("external");

        // Each pattern matches paths that end with that extension. SQLite LIKE ignores case for
        // ASCII, so ".PDF" matches as well.
        String[] selectionArgs = {
                                    "%.txt",
                                    "%.pdf",
                                    "%.xls",
                                    "%.xlsx",
                                    "%.rtf",
                                    "%.doc",
                                    "%.docx",
                                    "%.epub",
                                    "%.wps",
                                    "%.wpd",
                                    "%.ppt",
                                    "%.pptx",
                                    "%.csv",
                                    "%.pps",
                                    "%.ods",
                                    "%.odt",
                                    "%.xml"
        };

        StringBuilder selection = new StringBuilder();

        // Adds one "LIKE ?" term per pattern, joined by OR. For example, three patterns give
        // "_data LIKE ? OR _data LIKE ? OR _data LIKE ?". The number of placeholders must equal
        // selectionArgs.length.
        for (int i = 0; i < selectionArgs.length; i++)
                {
                    selection.append(MediaStore.Files.FileColumns.DATA)
                             .append(" LIKE ?");

                    if (i < selectionArgs.length - 1)
                    {
                        selection.append(" OR ");
                    }
                }

        // A null projection returns every column. The query runs before the try, so if it throws
        // there is no cursor to close.
        Cursor cursor = context.getContentResolver().query(documentsUri, null, selection.toString(), selectionArgs, MediaStore.Files.FileColumns.SIZE + " asc");

        try {
            if (cursor != null) {

                DatabaseUtils.dumpCursor(cursor);

                if (cursor.moveToFirst()) {

                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int fileIdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int fileIssuedIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                    int fileNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                    int fileMimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                    int fileSizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

                    do {
                        MailItem item = new MailItem();
                        // Documents get no folder or folder id, unlike images and videos.
                        item.setContent((!cursor.isNull(dataColumnIndex) ? cursor.getString(dataColumnIndex) : ""));
                        // The title is the last segment of the file path, not a column value. An
                        // empty path gives a null title here.
                        String title = new Uri.Builder().path(item.getContent()).build().getLastPathSegment();
                        item.setTitle(title);
                        item.setFileId((!cursor.isNull(fileIdIndex) ? cursor.getString(fileIdIndex) : ""));
                        item.setIssued((!cursor.isNull(fileIssuedIndex) ? cursor.getLong(fileIssuedIndex) : -1));
                        item.setMimeType((!cursor.isNull(fileMimeTypeIndex) ? cursor.getString(fileMimeTypeIndex) : ""));
                        item.setSize((!cursor.isNull(fileSizeIndex) ? cursor.getLong(fileSizeIndex) : -1));

                        String extension = FileUtils.getFileExtension(title);

                        // A second filter: a row that matched the LIKE list is kept only if its
                        // extension is also in BaseMediaSyncAdapter.documentExtensions.
                        if (BaseMediaSyncAdapter.documentExtensions.contains(extension))
                        {
                            mediaList.add(item);
                        }

                    } while (cursor.moveToNext());
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }

    //endregion
}
