package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.norlatra.util.Logger;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for files in the public Downloads directory and for temporary files.
 */
public class FileUtils2 {

    public static File createTempCacheFile(Context context, String ownerAccount, String fileName) {

        File outputDir = context.getCacheDir();
        File tempFile = new File(outputDir, fileName);
        try {
            // Creates a "temp_"-prefixed file in the default temp directory. Only if that throws
            // is the unrealised cache-dir path built from fileName returned.
            tempFile = java.io.File.createTempFile("temp_", "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tempFile;
    }
    public static boolean deleteDownloadFile(Context context, String fileName){
        boolean flag = false;

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetFile = new File(mediaStorageDir, fileName);
        if (targetFile.exists()) {
            // The result reports whether the file existed, not whether delete() succeeded.
            targetFile.delete();
            flag = true;
        }

        return  flag;
    }

    public static boolean deleteTempDownloadFile(Context context, String ownerMail, String fileId) {
        boolean flag = false;

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The temp name is "temp_" plus the id. For example, id "42" gives "temp_42".
        String fileName = "temp_" + fileId;
        File targetFile = new File(mediaStorageDir, fileName);
        if (targetFile.exists()) {
            targetFile.delete();
            flag = true;
        }

        return flag;
    }

    public static File getAttachmentFile(Context context, String ownerMail, String fileId) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File targetFile = new File(mediaStorageDir, fileId);
        return targetFile;
    }

    public static String getUniqueDownloadFileName(String fileName) {

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetFile = new File(mediaStorageDir, fileName);
        if (!targetFile.exists()) {
            return fileName;
        }

        // dotPosition > 0 means a name starting with a dot, such as ".profile", keeps its whole
        // name and gets no extension.
        int dotPosition = fileName.lastIndexOf('.');
        String extension = "";
        if (dotPosition > 0) {
            extension = fileName.substring(dotPosition + 1);
            fileName = fileName.substring(0, dotPosition);
        }
        int iterationCounter = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // Tries "name(1).ext", "name(2).ext" and so on until a free name is found. For example, an
        // existing "report.pdf" gives "report(1).pdf". The name is only checked, not reserved.
        while (targetFile.exists()) {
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

    public static Uri getAttachmentUri(Context context, String ownerMail, String fileId) {
        File file = getAttachmentFile(context, ownerMail, fileId);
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

    public static boolean attachmentFileExists(Context context, String ownerMail, String fileId) {
        File file = getAttachmentFile(context, ownerMail, fileId);
        return (file.exists() && !file.isDirectory());
    }

    /**
     * Same check as attachmentFileExists.
     */
    public static boolean fileExists(Context context, String ownerMail, String fileId) {
        return attachmentFileExists(context, ownerMail, fileId);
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
            tempFile = File.createTempFile("temp_", null, destinationFile.getAbsoluteFile().getParentFile());

            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(tempFile);
            int read;
            byte[] buffer = new byte[1024];
            // read() returns -1 at end of stream, which ends the loop.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();

            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            if (!tempFile.renameTo(destinationFile)) {
                throw new IOException("Could not replace " + destinationFile.getPath());
            }
            tempFile = null;

            sourceFile.delete();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

}
