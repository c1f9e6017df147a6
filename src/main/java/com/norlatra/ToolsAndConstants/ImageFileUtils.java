/*
 * Helpers for image files and streams, with no shared state. createImageFile reserves a uniquely
 * named .jpg in the public DCIM directory. processImageFile asks the media scanner to index a file
 * by broadcasting its file Uri. loadBitmap decodes an image from a content Uri.
 */
package com.norlatra.ToolsAndConstants;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@Instrumented
public class ImageFileUtils {

    public static File createImageFile() throws IOException {
        // The timestamp uses the default locale and time zone. File.createTempFile inserts a
        // generated part between prefix and suffix, giving JPEG_<yyyyMMdd_HHmmss>_<generated>.jpg,
        // so two calls in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(
                imageFileName,   // префикс
                ".jpg",          // суффикс
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    public static void processImageFile(Context context, File mediaFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mediaFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static Bitmap loadBitmap(Context context, Uri photoUrl) {
        Bitmap bitmap = null;

            if (photoUrl != null) {
                if (!photoUrl.toString().isEmpty() ) {
                    try {
                        // Decoding is attempted only when READ_CONTACTS is granted. Otherwise, as
                        // with a null or empty Uri, the method returns null without logging
                        // anything.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            InputStream in = context.getContentResolver().openInputStream(photoUrl);
                            // A provider may return a null stream, and in that case no bitmap is
                            // produced.
                            if (in == null) {
                                return null;
                            }
                            bitmap = BitmapFactoryInstrumentation.decodeStream(in);
                            in.close();
                        }
                    } catch (FileNotFoundException e) {
                        Logger.logInfo("ImageUtilsError", "Uri >>> " + photoUrl.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        return bitmap;
    }
}
