/*
 * Holds the photo collection URI, the authority plus the mediaFiles path that the provider matches
 * as MEDIA_FILES, and inherits the BaseColumns names.
 */
package com.norlatra.ContentProviders;

import android.net.Uri;
import android.provider.BaseColumns;

public interface MediaFilesContract extends BaseColumns {

    public static final Uri PHOTO_FILES_URI = Uri.withAppendedPath(Uri.parse("content://com.telmex.content.media.photo"), "mediaFiles");

}
