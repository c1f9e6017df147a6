/*
 * Static helpers for files reached through Android URIs and for attachment files in the public
 * Downloads directory. The URI methods split on the scheme: a "file" URI is read directly from
 * disk, while other URIs go through the ContentResolver, whose MIME type and OpenableColumns query
 * supply the type, display name and size. The Downloads helpers resolve a plain file name against
 * that directory to test it, delete it, share it or pick a free name for it. copyFile moves a file
 * through a temporary file beside the destination, and the MD5 helpers hash a stream as lowercase
 * hex. The URI lookups log the URI and their result.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.norlatra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public class FileUtils {

    /**
     * Fully qualified class name; only the close-failure warning in getFileSize uses it, while the
     * other log calls pass the literal "FileUtils".
     */
    private static String logTag = FileUtils.class.getName();

    /**
     * Returns the text after the last dot, lowercased, or "" for null, empty or dotless input:
     * "Scan.PDF" gives "pdf", "a.tar.gz" gives "gz", "file." gives "" and ".profile" gives
     * "profile".
     */
    public static String getFileExtension(final String filename) {
        if (filename == null || filename.isEmpty())
            return "";
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * Same as getFileExtension.
     */
    public static String getExtension(final String filename) {
        return getFileExtension(filename);
    }

    /**
     * Returns the extension without its leading dot, and never null. A "file" URI takes it from
     * the URL text and needs the file to exist, otherwise the result is ""; other schemes derive
     * it from the resolver's MIME type and fall back to the display name.
     */
    public static String getFileExtensionFromUri(Context context, final Uri shareUri) {
        Objects.requireNonNull(shareUri, "Uri parameter can not be Null");
        String strType = "";
        if (shareUri.getScheme().equalsIgnoreCase("file")) {
            File file = new File(shareUri.getPath());
            if (file.exists()) {
                strType = MimeTypeMap.getFileExtensionFromUrl(shareUri.toString());
            }
        } else {
            String strName = "";
            String[] projection = {OpenableColumns.DISPLAY_NAME};
            strType = context.getContentResolver().getType(shareUri);
            String mimeType = context.getContentResolver().getType(shareUri);
            Cursor cursor = context.getContentResolver().query(shareUri, projection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // DISPLAY_NAME is read only to supply the fallback extension below, for a MIME
                    // type that MimeTypeMap has no extension for.
                    strName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (null != mimeType) {
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        strType = extension;
                        // Example: a MIME type MimeTypeMap cannot map, with display name
                        // "notes.v2.md", yields "md"; a null MIME type skips this block entirely
                        // and the method returns "".
                        if (null == extension && !TextUtils.isEmpty(strName)) {
                            int startIndex = strName.lastIndexOf(".");
                            if (startIndex != -1) {
                                strType = strName.substring(startIndex + 1);
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Null arrives when the resolver reports no MIME type, or when the type has no mapped
        // extension and the display name has no dot; callers get "" instead.
        if (null == strType) {
            return "";
        }
        Logger.logWarning("FileUtils", "Uri >>> " + shareUri.toString());
        Logger.logWarning("FileUtils", "Extension >>> " + strType);
        return strType;
    }

    /**
     * Maps a file name to a MIME type through its lowercased extension; a name with no extension
     * gives "", and an extension MimeTypeMap does not know gives null.
     */
    public static String getMimeTypeFromFileName(String strFileName) {
        Objects.requireNonNull(strFileName, "FileName parameter can not be Null");
        String strType = getFileExtension(strFileName);
        if (!TextUtils.isEmpty(strType))
            strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strType.toLowerCase());
        else
            strType = "";
        Logger.logWarning("FileUtils", "Filename >>> " + strFileName);
        Logger.logWarning("FileUtils", "mimeType >>> " + strType);
        return strType;
    }

    /**
     * Unlike getFileExtensionFromUri, this returns null rather than "" when the type is unknown: a
     * missing file, an unmapped extension, or a resolver that reports no type.
     */
    public static String getMimeType(Context context, Uri shareUri) {
        Objects.requireNonNull(shareUri, "Uri parameter can not be Null");
        String strType = null;
        if (shareUri.getScheme().equalsIgnoreCase("file")) {
            File file = new File(shareUri.getPath());
            if (file.exists()) {
                String extension = MimeTypeMap
                        .getFileExtensionFromUrl(shareUri.toString());
                if (extension != null) {
                    strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            extension);
                }
            }
        } else {
            strType = context.getContentResolver().getType(shareUri);
        }
        Logger.logWarning("FileUtils", "Uri >>> " + shareUri.toString());
        Logger.logWarning("FileUtils", "mimeType >>> " + strType);
        return strType;
    }

    /**
     * Returns a display name for "file" and "content" URIs and "" for any other scheme. A "file"
     * URI gives the on-disk name only when the file exists. For "content", the resolver's
     * DISPLAY_NAME is used, falling back to the last path segment, and an extension taken from the
     * MIME type is appended when the name has none.
     */
    public static String getFileName(Context context, Uri shareUri) {
        Objects.requireNonNull(shareUri, "Uri parameter can not be Null");
        String strType = "";
        String strName = "";
        if (shareUri.getScheme().equalsIgnoreCase("file")) {
            File file = new File(shareUri.getPath());
            if (file.exists()) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(shareUri.toString());
                if (extension != null) {
                    strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                strName = file.getName();
            }
        }
        else if (shareUri.getScheme().equalsIgnoreCase("content")) {
            String[] projection = {OpenableColumns.DISPLAY_NAME};
            // A resolver that rejects the URI throws IllegalArgumentException from getType; it is
            // logged and strType stays "", so no extension gets appended later.
            try {
                strType = context.getContentResolver().getType(shareUri);
            }
            catch (IllegalArgumentException e) {
                Logger.logVerbose("IllegalArgumentException", "IllegalArgumentException " + e.getMessage());
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(shareUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    strName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Logger.logWarning("FileUtils", "strName: " + strName);
                    // Example: a null DISPLAY_NAME with path "/external/files/123" gives "123".
                    if(strName == null) {
                        strName = shareUri.getPath();
                        int cut = strName.lastIndexOf('/');
                        if (cut != -1) {
                            strName = strName.substring(cut + 1);
                        }
                    }
                    if (strType != null) {
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(strType);
                        // The extension is added only when the name lacks one: display name "scan"
                        // with type "application/pdf" becomes "scan.pdf", while "scan.txt" stays
                        // unchanged.
                        if (strName != null && !TextUtils.isEmpty(extension) &&
                                TextUtils.isEmpty(FileUtils.getFileExtension(strName))) {
                            strName = strName + "." + extension;
                            Logger.logWarning("FileUtils", "fixed strName: " + strName);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Provider failures during the query are logged and leave strName at its last
                // value, which is "" if the query itself failed.
                Logger.logVerbose("IllegalArgumentException", "IllegalArgumentException " + e.getMessage());
            }
            catch (UnsupportedOperationException e){
                Logger.logVerbose("IllegalArgumentException", "UnsupportedOperationException " + e.getMessage());
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger.logWarning("FileUtils", "Uri >>> " + shareUri.toString());
        Logger.logWarning("FileUtils", "mimeType >>> " + strType);
        Logger.logWarning("FileUtils", "strName >>> " + strName);
        return strName;
    }

    /**
     * Returns the size in bytes, or -1 when it cannot be determined. Unlike the other URI methods
     * here, it tolerates a null scheme and sends such URIs down the resolver branch.
     */
    public static long getFileSize(Context context, Uri shareUri) {
        Objects.requireNonNull(shareUri, "Uri parameter can not be Null");
        long nSize = -1;
        if (shareUri.getScheme() != null && shareUri.getScheme().equalsIgnoreCase("file")) {
            File file = new File(shareUri.getPath());
            if (file.exists()) {
                nSize = file.length();
            }
        } else {
            String[] projection = {OpenableColumns.SIZE};
            Cursor cursor = context.getContentResolver().query(shareUri,
                    projection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // SIZE is read as a string so a provider that stores a decimal value still
                    // parses: "2048" gives 2048 via Long.valueOf, and "2048.0" falls back to
                    // Double and truncates to 2048. A non-numeric string throws
                    // NumberFormatException out of the method.
                    String sizeStr = cursor.getString(cursor
                            .getColumnIndex(OpenableColumns.SIZE));
                    if (sizeStr != null) {
                        try {
                            nSize = Long.valueOf(sizeStr);
                        } catch (NumberFormatException e) {
                            nSize = (long) Double.parseDouble(sizeStr);
                        }

                    } else {
                        // Without a SIZE value, the size comes from the descriptor's stat size,
                        // which ParcelFileDescriptor reports as -1 when it is not backed by a
                        // file; a FileNotFoundException keeps -1.
                        ParcelFileDescriptor afd = null;
                        try {
                            afd = context.getContentResolver().openFileDescriptor(shareUri, "r");
                            nSize = Long.valueOf(afd.getStatSize());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (afd != null) {
                                try {
                                    afd.close();
                                } catch (IOException e) {
                                    Logger.logWarningWithCause(logTag, e.getMessage(), e);
                                }
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger.logWarning("FileUtils", "Uri >>> " + shareUri.toString());
        Logger.logWarning("FileUtils", "nSize >>> " + nSize);
        return nSize;
    }

    public static long getTotalSize(Context context, List<Uri> shareUriList) {
        Objects.requireNonNull(shareUriList, "List<Uri> parameter can not be Null");
        long nTotalSize = -1;
        // Each URI adds its getFileSize result to the running total, including -1 for any size
        // that cannot be read.
        for (Uri uri : shareUriList) {
            nTotalSize += FileUtils.getFileSize(context, uri);
        }
        Logger.logWarning("FileUtils", "getFileSizeSumFromUriList() nSumSize >>> " + nTotalSize);
        return nTotalSize;
    }

    /**
     * Hashes the content behind a URI; a null URI gives null without touching the resolver.
     * Failures from openInputStream, including FileNotFoundException, reach the caller as
     * IOException.
     */
    public static String computeMd5FromUri(Context context, Uri shareUri) throws IOException {

        InputStream inputStream = null;
        String strResult = null;
        try {
            if (shareUri != null) {
                inputStream = context.getContentResolver().openInputStream(shareUri);
                strResult = computeMd5(inputStream);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return strResult;
    }

    /**
     * Reads the stream to its end and returns the MD5 as 32 lowercase hex characters, or null for
     * a null stream. The stream is closed here in every case, even after a read error, so callers
     * must not reuse it.
     */
    public static String computeMd5(InputStream inputStream) throws IOException {
        String strResult = null;
        try {
            if (inputStream != null) {
                strResult = new String(Hex.encodeHex(DigestUtils.md5(inputStream)));
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        Logger.logWarning("FileUtils", "getMD5checksum() >>> " + strResult);
        return strResult;
    }

    /**
     * True only when the resolver opens a non-null stream; a missing target or a denied permission
     * is reported as false instead of being thrown. The stream is closed immediately, so this only
     * probes access and reads nothing.
     */
    public static boolean isUriReadable(Context context, Uri shareUri) {
        boolean isReadable = false;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(shareUri);
            isReadable = (inputStream != null);
            IOUtils.closeQuietly(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return isReadable;
    }

    /**
     * Existence here means readability: the string is parsed as a URI and checked with
     * isUriReadable.
     */
    public static boolean uriExists(Context context, String uri) {
        return isUriReadable(context, Uri.parse(uri));
    }

    /**
     * Returns a new empty file made by File.createTempFile with prefix "temp_" and an empty suffix
     * in the default temporary directory. The path built from fileName under the cache directory
     * is returned, uncreated, only when that creation throws.
     */
    public static File createTempCacheFile(Context context, String messageId, String fileName) {

        File outputDir = context.getCacheDir();
        File tempFile = new File(outputDir, fileName);
        try {
            tempFile = java.io.File.createTempFile("temp_", "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tempFile;
    }
    /**
     * Returns true whenever the named file existed in public Downloads, even if delete() then
     * fails; a missing file gives false.
     */
    public static boolean deleteDownloadFile(Context context, String fileName){
        boolean flag = false;

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetFile = new File(mediaStorageDir, fileName);
        if (targetFile.exists()) {
            targetFile.delete();
            flag = true;
        }

        return  flag;
    }

    /**
     * Works like deleteDownloadFile on the name "temp_" followed by fileId, so fileId "42" targets
     * "temp_42".
     */
    public static boolean deleteTempDownloadFile(Context context, String messageId, String fileId) {
        boolean flag = false;

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fileName = "temp_" + fileId;
        File targetFile = new File(mediaStorageDir, fileName);
        if (targetFile.exists()) {
            targetFile.delete();
            flag = true;
        }

        return flag;
    }

    /**
     * Resolves fileName directly inside the public Downloads directory; the file need not exist
     * and nothing is created.
     */
    public static File getAttachmentFile(Context context, String messageId, String fileName) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File targetFile = new File(mediaStorageDir, fileName);
        return targetFile;
    }

    /**
     * Returns fileName if nothing by that name is in Downloads, otherwise the first free
     * "name(n).ext" with n counting up from 1. Example: with "report.pdf" and "report(1).pdf" both
     * taken, the result is "report(2).pdf".
     */
    public static String getUniqueDownloadFileName(String fileName) {

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetFile = new File(mediaStorageDir, fileName);
        if (!targetFile.exists()) {
            return fileName;
        }

        // The split uses the last dot after position 0, so "a.tar.gz" becomes "a.tar(1).gz", and a
        // name beginning with a dot such as ".nomedia" counts as having no extension and becomes
        // ".nomedia(1)".
        int dotPosition = fileName.lastIndexOf('.');
        String extension = "";
        if (dotPosition > 0) {
            extension = fileName.substring(dotPosition + 1);
            fileName = fileName.substring(0, dotPosition);
        }
        int iterationCounter = 0;
        StringBuilder stringBuilder = new StringBuilder();
        while (targetFile.exists()) {
            // Clearing the builder on each pass keeps the earlier counters from piling up in the
            // name.
            stringBuilder.setLength(0);
            iterationCounter++;
            stringBuilder.append(fileName);
            stringBuilder.append("(");
            stringBuilder.append(Integer.toString(iterationCounter));
            stringBuilder.append(")");
            if (!TextUtils.isEmpty(extension)) {
                stringBuilder.append(".");
                stringBuilder.append(extension);
            }
            targetFile = new File(mediaStorageDir, stringBuilder.toString());
            Logger.logWarning("LogFileName", targetFile.getPath());
        }

        return targetFile.getName();
    }

    public static Uri getAttachmentUri(Context context, String messageId, String fileName) {
        File file = getAttachmentFile(context, messageId, fileName);
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                imageUri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".FileContentProviders", file);
            } catch (IllegalArgumentException e) {
                Logger.logInfo("getUriFromAttachmentFile", "IllegalArgumentException " + e.getMessage());
            }
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * True only for an existing entry that is not a directory; a directory with the same name
     * counts as absent.
     */
    public static boolean attachmentFileExists(Context context, String messageId, String fileName) {
        File file = getAttachmentFile(context, messageId, fileName);
        return (file.exists() && !file.isDirectory());
    }

    /**
     * Same check as attachmentFileExists.
     */
    public static boolean fileExists(Context context, String messageId, String fileName) {
        return attachmentFileExists(context, messageId, fileName);
    }

    /**
     * Moves rather than copies: any existing destination is deleted only after a full copy, and
     * the source is deleted after that. An IOException reaches the caller, and the source remains.
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        File tempFile = null;

        try {
            // The temporary file is made in the destination's own directory so the final renameTo
            // stays within that directory; getAbsoluteFile gives a bare relative name a parent
            // directory to use.
            tempFile = File.createTempFile("temp_", null, destinationFile.getAbsoluteFile().getParentFile());

            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(tempFile);
            int read;
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            // The stream is closed before the rename so the temporary file is complete and no
            // longer held open when it becomes the destination.
            outputStream.close();

            // File.renameTo onto an existing file is platform-dependent, so the old destination is
            // removed first, and only once the copy has fully succeeded.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            if (!tempFile.renameTo(destinationFile)) {
                throw new IOException("Could not replace " + destinationFile.getPath());
            }
            // Clearing tempFile stops the finally block from deleting what is now the destination.
            tempFile = null;

            sourceFile.delete();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
            // After any failure the partial temporary copy is removed, leaving the source in place
            // and the old destination too, unless it was already deleted.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

}
