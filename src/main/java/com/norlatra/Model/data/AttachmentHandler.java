package com.norlatra.Model.data;

import android.content.Context;
import android.net.Uri;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.AttachmentRecord;
import com.norlatra.Model.Member;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.AttachmentTypes;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ThumbnailCache;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AttachmentNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Class for handling the downloading mechanism, the uploading, storage of files.
 */
public class AttachmentHandler extends BaseHandler {

    /**
     * Stores the context in BaseHandler; each method below still takes its own context argument,
     * and that argument is the one used.
     */
    public AttachmentHandler(Context context) {
        super(context);
    }

    /**
     * A function to copy the actual file in the Uri (content path) to the app file directory.
     *
     * @param context        The Current Context (activity)
     * @param targetFileName The name of the file in the local storage after the copy.
     * @param uri            The uri representing the file in the system.
     * @return A File representing the actual file. If the copy fails with an illegal argument, returns null.
     * @throws IOException If the source cannot be opened or read, or the target cannot be written.
     */
    private File copyUriToLocalFile(Context context, String targetFileName, Uri uri) throws IOException {


        // Stays null unless the whole copy finishes, so an IllegalArgumentException part-way makes
        // this method return null.
        File file = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            // A "file" Uri is read straight from its path. Any other scheme goes through the
            // ContentResolver.
            if (uri.getScheme().equalsIgnoreCase("file")) {
                File uriFile = new File(uri.getPath());
                // FileNotFoundException is an IOException, so a missing file reaches the caller as
                // an IOException, not as a null return.
                if (!uriFile.exists())
                    throw new FileNotFoundException("File for Uri: " + uri + " doesn't exist.");
                inputStream = new FileInputStream(uriFile);
            } else
                inputStream = context.getContentResolver().openInputStream(uri);

            if (inputStream == null)
                throw new IOException("InputStream is Null");

            // MODE_PRIVATE replaces any file with the same name in the app files directory.
            // Android rejects a name that contains a path separator with an
            // IllegalArgumentException, which the catch below turns into a null return.
            outputStream = context.openFileOutput(targetFileName, Context.MODE_PRIVATE);

            // Copies in 8192-byte chunks and writes only the bytes each read returned. For
            // example, a 20000-byte source is written as 8192 + 8192 + 3616 bytes.
            byte[] buf = new byte[8192];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            // Resolves the same name inside the directory that openFileOutput wrote to.
            file = context.getFileStreamPath(targetFileName);

        } catch (IllegalArgumentException ex) {
            Logger.logVerbose("CantcopyFileToLocalStorage", "CantcopyFileToLocalStorage");
        } finally {
            // Both streams are closed on every path, including when either is still null.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }

        return file;


    }

    public void updateDownloadingState(Context context, long localId, int state) {

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentDownloadingState(localId, state);


    }

    public void updateLocalFileName(long localId, String newLocalFileName) {

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentLocalFileName(localId, newLocalFileName);

    }

    public void updateUploadingState(Context context, long localId, int state) {

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentUploadingState(localId, state);


    }


    /**
     * Retrieves all the Attachments with indeterminate state. Used for the Downloading and Uploading
     * processes.
     *
     * @return A list with all the relevant Attachments with indeterminate state.
     */
    public List<Attachment> getIndeterminateAttachments() {

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getAllAttachmentsWithIndeterminateState();
    }

    /**
     * Gets the Attachments related to a given messageId.
     *
     * @param context   The Context (activity)
     * @param messageId The MessageId to check.
     * @return A list with the relevant Attachments. If messageId is null, an empty list is returned.
     */
    public List<Attachment> getAttachmentsByMessageId(Context context, String messageId) {

        // A null messageId returns a new empty list without asking the database.
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (messageId == null)
            return attachments;

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByMessageId(messageId);

    }

    /**
     * Get an Attachment with the given Id.
     *
     * @param context The Context (activity).
     * @param localId The Attachment's local Id in the local database.
     * @return The Retrieved Attachment. If no attachment matches, returns null.
     */
    public Attachment getAttachmentByLocalId(Context context, long localId) {

        // Invalid Id.
        if (localId < 0)
            return null;

        // Ask The Db wrapper
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByLocalID(localId);
    }

    /**
     * Get an Attachment with the given Id.
     *
     * @param context  The Context (activity).
     * @param serverId The Attachment's serverId in the local Database.
     * @return The Retrieved Attachment. If no attachment matches, returns null.
     */
    public Attachment getAttachmentByServerId(Context context, String serverId) {

        // Invalid Content
        if (serverId == null)
            return null;

        // Ask The Db wrapper
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByServerID(serverId);
    }


    /**
     * Copies the Uri into private storage and inserts a row. Every failure returns a record that
     * keeps mid but has a null attachment: no file name, failed copy, IOException, or an insert
     * result of -1.
     */
    public AttachmentRecord createAttachment(Context context, Member member,
                                             Uri uri, long mid) {
        Attachment newAttachment = new Attachment();
        try {

            String realName = FileUtils.getFileName(context, uri);
            if (realName != null) {
                String md5 = FileUtils.computeMd5FromUri(context, uri);

                // The name joins the trimmed name, mid and the content MD5. For example, "a.pdf "
                // with mid 42 becomes "a.pdf_42_<md5>", so the same name in another message or
                // with other content gets a separate local file.
                String targetFileName = realName.trim() + "_" + Long.toString(mid) + "_" + md5;

                String mimeType = FileUtils.getMimeType(context, uri);

                String extension = FileUtils.getFileExtensionFromUri(context, uri);
                long size = FileUtils.getFileSize(context, uri);

                // Returns null on an IllegalArgumentException and throws on I/O failure; both
                // cases lead to the empty record.
                File actualFile = copyUriToLocalFile(context, targetFileName, uri);


                if (actualFile != null) {

                    newAttachment.setMemberId(member.getMemberId());
                    newAttachment.setOriginalAccount(member.getAccountEmail());
                    newAttachment.setOriginalFileName(realName);
                    newAttachment.setLocalFileName(targetFileName);
                    newAttachment.setLocalURIPath(uri.toString());

                    // A thumbnail is made only for image Uris, after the local file name is set on
                    // the attachment passed in. A null result just leaves the thumbnail URL unset.
                    if (AttachmentTypes.isImageUri(context, uri)) {
                        File thumbnailFile = ThumbnailCache.createThumbnail(context, newAttachment);

                        if (thumbnailFile != null)
                            newAttachment.setThumbnailUrl(Uri.fromFile(thumbnailFile).toString());
                    }

                    // before upload, server id is local file name
                    newAttachment.setServerId(targetFileName);

                    newAttachment.setMD5(md5);

                    // A missing MIME type is stored as an empty string.
                    if (mimeType == null)
                        mimeType = "";

                    newAttachment.setMimeType(mimeType);
                    newAttachment.setExtension(extension);
                    newAttachment.setSize(size);

                    // Uses one timestamp for both issued and updated, so a new attachment has
                    // equal values.
                    long retrievedCurrentTimeMillis = AppUtils.getCurrentTimeMillis();
                    newAttachment.setIssued(retrievedCurrentTimeMillis);
                    newAttachment.setUpdated(retrievedCurrentTimeMillis);

                    newAttachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                    newAttachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
                    newAttachment.setAttachmentType(Attachment.TYPE_ATTACHMENT_FOR_UPLOADING);

                    AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
                    long localId = wrapper.insert(newAttachment);
                    if (localId != -1) {
                        newAttachment.setLocalId(localId);
                        return new AttachmentRecord(mid, newAttachment);
                    } else
                        return new AttachmentRecord(mid, null);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new AttachmentRecord(mid, null);
    }

    public void removeAttachmentsByMemberId(long memberId) {

        AttachmentsDBWrapper aWrapper = new AttachmentsDBWrapper();
        aWrapper.removeByMemberId(memberId);

    }

    public long insertAttachment(Context context, Attachment attachment) {

        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.insert(attachment);
    }


    /**
     * Upload an attachment to the server using the AttachmentNetworkWrapper.
     *
     * @param context              The Current Context (activity)
     * @param attachment           The Attachment instance to upload.
     * @param progressStatus       An external callback to watch the upload progress.
     * @param cancelableInterface  An external callback to be able and cancel the uploadAttachment on demand.
     * @param memberForAlternative The Selected Member.
     */
    public void uploadAttachment(Context context, Attachment attachment,
                                 BasicsNetworkWrapper.IMultiPartRequestStatus progressStatus,
                                 AttachmentUploaderService.Canceller cancelableInterface,
                                 Member memberForAlternative) {

        AttachmentNetworkWrapper wrapper = new AttachmentNetworkWrapper();

        Logger.logVerbose("uploadAttachment", "uploadAttachment "
                + attachment.getOriginalFileName());
        Logger.logVerbose("uploadAttachment", "uploadAttachment "
                + attachment.getLocalFileName());

        String email = memberForAlternative.getAccountEmail();
        String alias = memberForAlternative.getAlias();
        File file = context.getFileStreamPath(attachment.getLocalFileName());
        if(!file.exists()){
            Logger.logVerbose("uploadAttachment", "Not exists " + attachment.getLocalFileName().toString());
        }

        String target = attachment.getOriginalFileName();

        // The file is sent under its original name, not the local storage name. A missing local
        // file is only logged above, and the request is still made.
        if (wrapper.sendUploadAttachmentRequest(context, email, alias, memberForAlternative.getMemberId(), target, file, progressStatus, cancelableInterface)) {
            Attachment attachmentResponse = wrapper.getRequestedAttachment();
            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            // Replaces the temporary server id, which until now was the local file name, with the
            // id the server returned.
            attachment.setServerId(attachmentResponse.getServerId());
            attachment.setLink(attachmentResponse.getLink());
            attachment.setThumbnailUrl(attachmentResponse.getThumbnailUrl());
            // is now uploaded!
            attachmentsDBWrapper.update(attachment);

            // The local copy is deleted only after the record holding the server id has been
            // saved. The record keeps its local file name.
            context.deleteFile(attachment.getLocalFileName());

            // onFinish fires only on a successful upload; a failed request produces no callback
            // here.
            if (progressStatus != null)
                progressStatus.onFinish(attachment);

        }

    }


}
