/*
 * Decides whether an attachment or a content Uri is of an image or thumbnail type by matching its
 * file extension, ignoring case, against string arrays loaded from app resources. Matching stops
 * at the first hit, and an empty or null input returns false.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Model.Attachment;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

@Instrumented
public class AttachmentTypes {

    public static boolean isImageAttachment(Context context, Attachment attachment) {
        boolean flag = false;
        // An empty or null extension is rejected before the loop, so the later equalsIgnoreCase
        // call always has a non-null receiver.
        if (TextUtils.isEmpty(attachment.getExtension())) {
            return false;
        }
        // The array is reloaded from resources on every call.
        String[] extensions = context.getResources().getStringArray(R.array.extensions_for_images);
        for (int i = 0; i < extensions.length; i++) {
            String extension = extensions[i];
            if (attachment.getExtension().equalsIgnoreCase(extension)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isThumbnailAttachment(Context context, Attachment attachment) {
        boolean flag = false;
        if (TextUtils.isEmpty(attachment.getExtension())) {
            return false;
        }
        String[] extensions = context.getResources().getStringArray(R.array.extensions_for_thumbnails);
        for (int i = 0; i < extensions.length; i++) {
            String extension = extensions[i];
            if (attachment.getExtension().equalsIgnoreCase(extension)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isImageUri(Context context, Uri uri) {
        boolean flag = false;
        // A null or empty Uri returns false before any extension lookup.
        if (null == uri || uri.toString().isEmpty()) {
            return false;
        }
        String extension = FileUtils.getFileExtensionFromUri(context, uri);
        String[] extensions = context.getResources().getStringArray(R.array.extensions_for_images);
        for (int i = 0; i < extensions.length; i++) {
            String uriExtension = extensions[i];
            // The resource string is the receiver here, so a null extension from FileUtils
            // compares as unequal instead of throwing.
            if (uriExtension.equalsIgnoreCase(extension)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
