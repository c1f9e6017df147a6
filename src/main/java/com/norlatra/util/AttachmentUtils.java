/*
 * Checks, opens and summarises mail attachments against one 25 MB cap, which applies both to a
 * single file and to the running total. validateAttachment reads the size and name of a new
 * content URI and compares them with the current list. totalSize gives the sum that
 * validateAttachment takes as input, and isDuplicateName runs the name test inside it.
 * buildOpenIntent sends images to the in-app viewer and other files to an external ACTION_VIEW
 * handler. buildAttachmentSummary renders the count and total for display, coloured red once the
 * cap is passed.
 */
package com.norlatra.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.AttachmentTypes;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.errors.detail.ProcessingError;
import com.norlatra.errors.detail.ServiceError;
import com.norlatra.errors.detail.StateError;
import com.telmex.R;

import java.util.List;

public class AttachmentUtils {

    /**
     * Adds getSize of each attachment into a long. A null list gives 0, the same as an empty one.
     */
    public static long totalSize(List<Attachment> attachments) {
        long total = 0L;
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                total += attachment.getSize();
            }
        }
        return total;
    }

    /**
     * Each check failure throws an exception instead of returning false. Unreadable input gives
     * ProcessingError, size over the cap gives StateError, and a name clash gives ServiceError.
     * The method is synchronized on the class, so concurrent callers validate one at a time.
     */
    public static synchronized boolean validateAttachment(
            Uri newAttachMentUri, List<Attachment> attachments, long totalSize)
            throws ProcessingError, StateError, ServiceError {
        // A null URI is treated the same way as a file whose size cannot be read.
        if (newAttachMentUri == null) {
            throw new ProcessingError();
        }
        long newAttachmentSize;
        try {
            newAttachmentSize =
                    FileUtils.getFileSize(Mail2WorldApplication.getAppContext(), newAttachMentUri);
        } catch (SecurityException e) {
            throw new ProcessingError();
        }
        // -1 from getFileSize is the no-size result and is rejected before any limit is compared.
        if (newAttachmentSize == -1) {
            throw new ProcessingError();
        }

        // 25 MB limit per attachment
        if (newAttachmentSize > 26214400L) {
            // 26214400 is 25 × 1024 × 1024 bytes. This check runs before the name lookup, so an
            // oversized file fails even when its name is also a duplicate.
            throw new StateError();
        }


        String attName =
                FileUtils.getFileName(Mail2WorldApplication.getAppContext(), newAttachMentUri);
        // An empty or null display name cannot be compared for duplicates, so it is rejected here.
        if (TextUtils.isEmpty(attName)) {
            throw new ProcessingError();
        }
        if (isDuplicateName(attName, attachments)) {
            throw new ServiceError();
        }
        // 25 MB limit for all attachments together
        if (totalSize + newAttachmentSize > 26214400L) {
            // For example, 20 MB already attached plus a new 6 MB file gives 26 MB, which is over
            // 25 MB and throws. A 5 MB file would bring the total to exactly 25 MB and pass.
            throw new StateError();
        }
        return true;
    }


    /**
     * Compares against getOriginalFileName with TextUtils.equals, so the match is exact and
     * case-sensitive. A null list never reports a duplicate.
     */
    public static boolean isDuplicateName(String newFileName, List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (TextUtils.equals(attachment.getOriginalFileName(), newFileName)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Returns an intent that is ready to start, built one of two ways: an in-app viewer intent for
     * images, or an external view intent for everything else. The message id is used only in the
     * second case, to locate the stored file.
     */
    public static Intent buildOpenIntent(Attachment attachment,
                                         String messageID) {
        if (AttachmentTypes.isImageAttachment(Mail2WorldApplication.getAppContext(), attachment)) {
            Intent viewerIntent = new Intent(Mail2WorldApplication.getAppContext(), ViewerActivity.class);
            // Position 0 together with the single-attachment flag tells the viewer to show only
            // this one attachment, looked up by its local id.
            viewerIntent.putExtra("EXTRA_KEY_ATTACHMENT_POSITION", 0);
            viewerIntent.putExtra("EXTRA_KEY_LOCAL_ATTACHMENT_ID", attachment.getLocalId());
            viewerIntent.putExtra("EXTRA_KEY_OPEN_SINGLE_ATTACHMENT", true);
            return viewerIntent;
        } else {
            Uri attachmentUri = FileUtils.getAttachmentUri(Mail2WorldApplication.getAppContext(), messageID, attachment.getOriginalFileName());
            Intent fileIntent = new Intent(Intent.ACTION_VIEW);
            // The extension comes from the URI text. If it is missing, or MimeTypeMap does not
            // recognise it, the MIME type stored on the attachment is used instead. For example,
            // "report.pdf" resolves to application/pdf from the map.
            String extension = MimeTypeMap.getFileExtensionFromUrl(attachmentUri.toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            boolean extensionIsEmpty = extension.equalsIgnoreCase("");
            if (extensionIsEmpty || mimeType == null)
                fileIntent.setDataAndType(attachmentUri, attachment.getMimeType());
            else
                fileIntent.setDataAndType(attachmentUri, mimeType);

            // Every activity that can handle the intent gets read permission on the URI in
            // advance, because the intent itself carries no grant flag.
            final List<ResolveInfo> resInfoList = Mail2WorldApplication.getAppContext().getPackageManager()
                    .queryIntentActivities(fileIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                Mail2WorldApplication.getAppContext().grantUriPermission(packageName, attachmentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            return fileIntent;
        }
    }


    public static SpannableStringBuilder buildAttachmentSummary(long totalSize, int attachmentCount) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(Long.toString(attachmentCount)).append(" ");
        if (attachmentCount > 1) {
            result.append(Mail2WorldApplication.getAppContext().getString(R.string.files));
        } else {
            result.append(Mail2WorldApplication.getAppContext().getString(R.string.file));
        }
        result.append(" - ").append(AppUtils.formatBytes(totalSize));


        if(result.length() > 0) {
            // A total over 25 MB turns the whole text red. Otherwise the whole text uses the
            // preview title colour resource. The inclusive span flags extend the colour to text
            // typed at either end.
            if (totalSize > 26214400L) {
                result.setSpan(new ForegroundColorSpan(Color.RED), 0, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                int color = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.msg_preview_attachment_title_text_color);
                result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return result;
    }
}
