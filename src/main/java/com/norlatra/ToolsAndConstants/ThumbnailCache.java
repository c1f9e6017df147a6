/*
 * Keeps attachment thumbnails as files in a "Thumbnails" folder under the StorageDirectories root,
 * one file per key. Files come in two ways: createThumbnail scales a local attachment to a 300x300
 * PNG named by the attachment's local file name, and downloadThumbnail copies an HTTP response
 * body into the file for a cache key. hasThumbnail, getExistingThumbnailFile and
 * loadThumbnailBitmap read the files back by building the same path from the key. Bitmap decoding
 * and HTTP execution go through the New Relic instrumentation wrappers.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.data.StorageDirectories;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@Instrumented
public class ThumbnailCache {

    /**
     * Creates the Thumbnails folder when it is missing or is not a directory, and returns the path
     * for the key without creating the file itself.
     */
    public static File getThumbnailFile(Context context, String cacheKey) {
        final File THUMBNAILS_FOLDER_FILE = new File(StorageDirectories.getInstance(context).getRootDirectory(),
                "Thumbnails");
        // mkdir makes only the last directory level and its result is ignored, so the storage root
        // must already exist.
        if (THUMBNAILS_FOLDER_FILE == null || (!THUMBNAILS_FOLDER_FILE.exists())
                || (!THUMBNAILS_FOLDER_FILE.isDirectory()))
            THUMBNAILS_FOLDER_FILE.mkdir();

        File thumbnailFile = new File(THUMBNAILS_FOLDER_FILE.getPath(), cacheKey);
        try {
            File.createTempFile("temp_", "");

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return thumbnailFile;
    }

    /**
     * Returns the written file, or null when the URI gives no stream, when compression fails, or
     * when any exception is thrown. The whole image is decoded, and then extractThumbnail scales
     * and center-crops it. For example, a 1200x800 image scales by 0.375 to 450x300, and the
     * middle 300x300 is kept.
     */
    public static File createThumbnail(Context context, Attachment attachment) {
        InputStream in = null;
        FileOutputStream fStream = null;
        File thumbnailFile = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(attachment.getLocalURIPath()));
            if (null != in) {
                final int THUMBNAIL_SIZE = 300;
                Bitmap thumbnail = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = THUMBNAIL_SIZE;
                options.outWidth = THUMBNAIL_SIZE;
                options.inJustDecodeBounds = false;

                thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactoryInstrumentation.decodeStream(in, null, options),
                        THUMBNAIL_SIZE, THUMBNAIL_SIZE);

                File myDir = new File(StorageDirectories
                        .getInstance(context)
                        .getRootDirectory(), "Thumbnails");

                if (myDir == null || (!myDir.exists()) || (!myDir.isDirectory()))
                    myDir.mkdir();

                String thumbnailFileName = attachment.getLocalFileName();

                // The file is named by the attachment's local file name, so that name is the key
                // later passed to hasThumbnail or loadThumbnailBitmap.
                thumbnailFile = new File(myDir, thumbnailFileName);
                fStream = new FileOutputStream(thumbnailFile);
                if (thumbnail != null) {
                    // PNG is lossless, so the quality value of 100 has no effect on it. On
                    // failure, the partly written file is deleted and null is returned.
                    boolean success = thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fStream);
                    if (!success) {
                        thumbnailFile.delete();
                        thumbnailFile = null;
                    }
                }
                return thumbnailFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumbnailFile = null;

        } finally {
            // This runs before the early return above too, so both streams are always closed, and
            // closeQuietly ignores nulls and close errors.
            IOUtils.closeQuietly(fStream);
            IOUtils.closeQuietly(in);
        }

        return thumbnailFile;
    }

    /**
     * Targets Thumbnails/temp_<key> under the storage root; true means the file existed when the
     * delete call was made.
     */
    public static boolean deleteTempThumbnail(Context context, String cacheKey) {
        File file = new File(StorageDirectories.getInstance(context).getRootDirectory() + File.separator +
                "Thumbnails" + File.separator + "temp_" + cacheKey);
        if (file.exists()) {
            file.delete();
            return true;
        } else
            return false;

    }

    /**
     * Adds the debug parameters with "&" when the URL already has a query and with "?" otherwise.
     * For example, "/thumb?id=7" becomes "/thumb?id=7&" plus the parameters. Returns false when
     * offline, on a non-OK status, on an empty entity or on any exception.
     */
    public static boolean downloadThumbnail(Context context, String thumbnailsUrl, long nMemberId, String sCacheKey) {
        new BasicsNetworkWrapper();
        String sParams = BasicsNetworkWrapper.getParamsForDebugPreparedString(context, nMemberId);
        if (thumbnailsUrl.contains("?"))
            thumbnailsUrl += "&" + sParams;
        else
            thumbnailsUrl += "?" + sParams;
        if (BasicsNetworkWrapper.isInternetConnected() == false)
            return false;

        boolean bSuccess = false;
        OutputStream output = null;
        InputStream is = null;
        HttpClient client = null;

        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both connecting and waiting for data give up after 5000 ms, and the resulting
            // exception is caught below.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            client = new DefaultHttpClient(httpParams);
            HttpGet get = new HttpGet(com.norlatra.retrofitHelper.M2WRestApiService.getEffectiveUrl(thumbnailsUrl));
            HttpResponse res = ApacheInstrumentation.execute(client, get);
            if (res.getStatusLine().getStatusCode() == BasicsNetworkWrapper.RESPONSE_CODE_OK) {
                HttpEntity entity = null;
                entity = res.getEntity();
                if (entity != null) {
                    // FileOutputStream truncates any earlier file for this key before the copy
                    // starts.
                    File thumbnailFile = getThumbnailFile(context, sCacheKey);
                    is = entity.getContent();
                    output = new FileOutputStream(thumbnailFile);

                    byte data[] = new byte[1024];
                    int count;
                    // Copies up to 1024 bytes at a time until read returns -1 at the end of the
                    // body.
                    while ((count = is.read(data)) != -1) {

                        output.write(data, 0, count);
                    }

                    // Success is set only after the whole body is copied and the temp_ companion
                    // for the key is removed, so any exception during the copy returns false.
                    deleteTempThumbnail(context, sCacheKey);
                    bSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close errors are ignored, and shutting down the connection manager releases the
            // client's connections even after a failure.
            try {
                if (output != null) {
                    output.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return bSuccess;
    }

    /**
     * getExistingThumbnailFile always returns a File, so the result depends on decodeFile, which
     * gives null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadThumbnailBitmap(Context context, String thumbnailKey) {
        File thumbnailFile = getExistingThumbnailFile(context, thumbnailKey);
        if (thumbnailFile != null) {
            return BitmapFactoryInstrumentation.decodeFile(thumbnailFile.getAbsolutePath());
        }

        return null;
    }

    /**
     * Only builds the path; it neither checks that the file exists nor creates the folder.
     */
    public static File getExistingThumbnailFile(Context context, String thumbnailKey) {
        String path = StorageDirectories.getInstance(context).getRootDirectory() + File.separator +
                "Thumbnails" + File.separator + thumbnailKey;
        return new File(path);
    }

    /**
     * True only when Thumbnails/<key> exists under the storage root.
     */
    public static boolean hasThumbnail(Context context, String sThumbnailsUrl, String sCacheKey) {
        File file = getExistingThumbnailFile(context, sCacheKey);
        return file.exists();
    }
}
