/*
 * Keeps the attachments of a message being composed in three lists: files picked on the device to
 * be uploaded, attachments already on the server, and files chosen from the account's drive
 * listing. Picked URIs from the file chooser, camera or video recorder become placeholder
 * Attachment objects on the IO scheduler. On the main thread they join the local list, and
 * AttachmentHandler then turns each into a record that is either discarded or queued with
 * AttachmentUploaderService. The services report back through onUploadStatusChanged and
 * handleUploadError, which update the entries and notify the AttachmentListener. Removing an item
 * cancels its transfer, deletes its database row and local file, then retries queued items that
 * now fit the size cap.
 */
package com.norlatra.attachments;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.AttachmentRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.Model.data.DriveFileHandler;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.detail.ProcessingError;
import com.norlatra.errors.detail.ServiceError;
import com.norlatra.errors.detail.StateError;
import com.norlatra.util.AttachmentUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AttachmentManager {

    private static final String TAG = AttachmentManager.class.getName();
    /**
     * Entries are found by local id: indexOfLocalId and updateAttachmentState rely on Attachment
     * equality matching a probe instance that has only its local id set.
     */
    private List<Attachment> localAttachments = null;
    private List<Attachment> serverAttachments = null;
    private List<Attachment> downloadedAttachments = null;
    /**
     * Compared with the server list size in hasUnfinishedItems; it starts at 0, so any non-empty
     * server list counts as unfinished until a limit is set.
     */
    private int serverCountLimit = 0;
    private AttachmentListener listener;
    /**
     * Set by putCameraOutput when the camera intent is built and read back by onCameraResult; it
     * stays null when no camera intent was prepared.
     */
    private File cameraFile;
    /**
     * Collects every subscription made through subscribe so that releaseSubscriptions can drop
     * pending work together.
     */
    private CompositeSubscription subscriptions;
    /**
     * Background work is subscribed on ioScheduler and results are delivered on mainScheduler;
     * both are protected, so a subclass can swap them.
     */
    protected Scheduler mainScheduler;
    protected Scheduler ioScheduler;

    /**
     * All three lists start empty, not null. The listener is called without null checks on many
     * paths, so it must not be null.
     */
    public AttachmentManager(AttachmentListener listener) {
        localAttachments = new ArrayList<>();
        serverAttachments = new ArrayList<>();
        downloadedAttachments = new ArrayList<>();
        this.listener = listener;
        subscriptions = new CompositeSubscription();
        mainScheduler = AndroidSchedulers.mainThread();
        ioScheduler = Schedulers.io();
    }

    /**
     * Returns -1 both when the list is null and when no entry has that local id.
     */
    private int indexOfLocalId(long localId) {
        Attachment tmp = new Attachment();
        tmp.setLocalId(localId);
        return localAttachments != null ? localAttachments.indexOf(tmp) : -1;
    }

    private int sizeOf(List<? extends Object> list) {
        return list != null ? list.size() : 0;
    }

    /**
     * Runs on the main scheduler as a subscriber action. The entry is listed and announced before
     * the upload request is built in the background.
     */
    private void addAndUpload(Uri uri, Attachment attachment) {
        localAttachments.add(attachment);
        listener.onAttachmentAdded(attachment);
        scheduleUpload(attachment, uri);
    }

    /**
     * Builds one placeholder per URI in the same order, so index i of both lists refers to the
     * same file; runs on the IO scheduler.
     */
    private UriBatch createUriBatch(List uris) {
        ArrayList<Attachment> list = new ArrayList<>();
        for (Uri uri : (List<Uri>) uris) {
            Attachment attachment = createAttachmentFromUri(uri);
            list.add(attachment);
        }
        return new UriBatch(uris, list);
    }

    private void applyUriBatch(UriBatch uriBatch) {
        localAttachments.addAll(uriBatch.attachments);
        listener.onAttachmentsAdded(uriBatch.attachments);
        scheduleUploads(uriBatch);
    }

    /**
     * Runs on the IO thread. Passing the placeholder's local id lets the returned record be
     * matched back to its list entry.
     */
    private AttachmentRecord createUploadRequest(Uri uri, Attachment attachment) {
        AttachmentHandler attachmentHandler = new AttachmentHandler(Mail2WorldApplication.getAppContext());
        return attachmentHandler.createAttachment(Mail2WorldApplication.getAppContext(), currentAccount(), uri, attachment.getLocalId());
    }

    /**
     * A record without an attachment means preparation failed, and the placeholder is dropped
     * using the id the record carries. Otherwise the prepared attachment goes on to upload.
     */
    private void handleUploadResult(AttachmentRecord record) {
        if (record.getAttachment() == null) {
            discardAttachment(record.getAttachmentId());
        } else {
            handleAttachmentReady(record);
        }
    }

    /**
     * Runs off the main thread. It lists drive files for the member's email, using the alias as
     * the home path, and carries the handler's error message along so the receiver can report it.
     */
    private SyncResult2 loadSyncResult(Member user) {
        DriveFileHandler fileHandler = new DriveFileHandler();
        final String email = user.getAccountEmail();
        final String homePath = user.getAlias();
        final long userId = user.getMemberId();
        ArrayList<FileEntry> files = fileHandler.getFileList(Mail2WorldApplication.getAppContext(), email, homePath, userId);
        return new SyncResult2(files, userId, email, fileHandler.getErrorMessage());
    }

    /**
     * Size, MIME type and extension are read through FileUtils from the URI. The new attachment is
     * marked as not downloaded and of the for-uploading type.
     */
    private Attachment createAttachmentFromUri(Uri uri) {
        long localId = AppUtils.generateLocalId();
        Attachment attachment = new Attachment();
        attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        attachment.setAttachmentUploadingState(9);
        attachment.setAttachmentType(Attachment.TYPE_ATTACHMENT_FOR_UPLOADING);
        attachment.setLocalId(localId);
        attachment.setSize(FileUtils.getFileSize(Mail2WorldApplication.getAppContext(), uri));
        attachment.setMimeType(FileUtils.getMimeType(Mail2WorldApplication.getAppContext(), uri));
        attachment.setExtension(FileUtils.getExtension(FileUtils.getFileName(Mail2WorldApplication.getAppContext(), uri)));
        return attachment;
    }

    /**
     * The request is built on the IO thread and the result is handled on the main thread.
     */
    private void scheduleUpload(Attachment attachment, Uri uri) {
        subscribe(Observable.just(attachment)
                .map(item -> createUploadRequest(uri, item)), result -> this.handleUploadResult(result));
    }

    /**
     * The size check runs once, before the loop. If the whole total is over the cap, nothing is
     * queued; otherwise every NOT_UPLOADED local entry moves to IN_QUEUE, the listener is told,
     * and the service is asked to upload it.
     */
    private void resumeUploads() {
        List<Attachment> list = this.getLocalAttachments();
        if (list == null || !this.isUnderSizeLimit()) {
            return;
        }
        Iterator<Attachment> iterator = list.iterator();
        while (iterator.hasNext()) {
            Attachment next = iterator.next();
            if (next.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
                next.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
                this.listener.onUploadStateChanged(next.getLocalId(), Attachment.ATTACHMENT_STATE_IN_QUEUE);
                this.startUploadService(next);
            }
        }
    }

    /**
     * Pairs each URI with its placeholder by index. A null URI gets no upload request.
     */
    private void scheduleUploads(UriBatch uriBatch) {
        List<Uri> uris = uriBatch.uris;
        List<Attachment> attachments = uriBatch.attachments;
        for (int i = 0; i < attachments.size(); i++) {
            if (uris.get(i) != null) {
                scheduleUpload(attachments.get(i), uris.get(i));
            }
        }
    }

    /**
     * Keeps a running total over the drive list in order, counting items of every state. A
     * NOT_UPLOADED item is marked only while the total including itself stays strictly under the
     * cap. For example, with three 10 MB items the totals are 10, 20 and 30 MB, so the first two
     * are marked and the third is not.
     */
    private void startSmallUploads() {
        List<Attachment> list = getDownloadedAttachments();
        if (list == null) {
            return;
        }
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        long totalSize = 0;
        for (Attachment attachment : list) {
            totalSize += attachment.getSize();
            if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
                // 25 MB
                if (totalSize < 26214400L) {
                    attachment.setAttachmentUploadingState(5);
                    Attachment dbAttachment = dbWrapper.getByServerID(attachment.getServerId());
                    listener.onUploadStateChanged(attachment.getLocalId(), 5, dbAttachment);
                    // Looks in the local list by local id, so it changes state only when an entry
                    // with that id is there.
                    updateAttachmentState(attachment.getLocalId(), 5, attachment.getServerId());
                }
            }
        }
    }

    /**
     * Local uploads are resumed before drive items.
     */
    private void resumeAll() {
        resumeUploads();
        startSmallUploads();
    }

    /**
     * The listener receives the discarded id first, then the entry is removed, then a general
     * change notice follows.
     */
    private void discardAttachment(long localId) {
        Logger.logVerbose("strOriginalFileName", "strOriginalFileName");
        listener.onAttachmentDiscarded(localId);
        removeLocalAttachment(localId);
        listener.onAttachmentsChanged();
    }

    /**
     * Online, the prepared attachment is queued and handed to the service. Offline, it is marked
     * with the upload error state and not started. Either way it replaces the placeholder at the
     * same list position.
     */
    private void handleAttachmentReady(AttachmentRecord record) {
        boolean isInternetConnected = BasicsNetworkWrapper.isInternetConnected();
        record.getAttachment().setAttachmentUploadingState(isInternetConnected ? Attachment.ATTACHMENT_STATE_IN_QUEUE : Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
        listener.onAttachmentPrepared(record);
        replaceAttachment(record.getAttachmentId(), record.getAttachment());
        if (isInternetConnected) {
            startUploadService(record.getAttachment());
        }
    }

    /**
     * The authority string must match a FileProvider declared for the app, or getUriForFile
     * throws. Any exception is logged and gives null, so the caller returns no intent.
     */
    private Intent putCameraOutput(Intent intent) {
        try {
            cameraFile = ImageFileUtils.createImageFile();
            Uri photoURI = FileProvider.getUriForFile(Mail2WorldApplication.getAppContext(),
                    Mail2WorldApplication.getAppContext().
                            getPackageName() + ".FileContentProviders", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            return intent;
        } catch (Exception ex) {
            com.norlatra.util.Logger.logErrorWithCause(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Returns false when the list is null or the id is not found; the list is left unchanged in
     * that case.
     */
    private boolean replaceAttachment(long localId, Attachment replace) {
        if (localAttachments != null) {
            int position = indexOfLocalId(localId);
            if (position != -1) {
                localAttachments.set(position, replace);
                return true;
            }
        }
        return false;
    }

    private void startUploadService(Attachment attachment) {
        AttachmentUploaderService.enqueueUpload(attachment);
    }

    /**
     * A secondary active account is mapped to the primary account. The result is null when there
     * is no active account.
     */
    private Member currentAccount() {
        AccountRepository accountRepository = new AccountRepository();
        Member user = accountRepository.getActive();
        return (user != null && user.isSecondaryAccount()) ? accountRepository.getPrimaryAccount() : user;
    }

    /**
     * subscribe(action) is given no error callback, so observables that can fail must handle
     * errors upstream, as addAttachments does.
     */
    private <T> void subscribe(Observable<T> ob, Action1<T> action) {
        subscriptions.add(ob
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(action));
    }

    public List<Attachment> getServerAttachments() {
        return serverAttachments;
    }

    /**
     * Sums sizes across all three lists. Synchronized like containsServerId and addAttachments.
     */
    public synchronized long getTotalSize() {
        long total = 0;
        total += AttachmentUtils.totalSize(localAttachments);
        total += AttachmentUtils.totalSize(serverAttachments);
        total += AttachmentUtils.totalSize(downloadedAttachments);
        return total;
    }

    /**
     * Only the local list is checked; a null or empty list counts as all uploaded.
     */
    public boolean isAllUploaded() {
        if (localAttachments != null && !localAttachments.isEmpty()) {
            for (Attachment attachment : localAttachments) {
                if (attachment.getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates the URI against the local list and the current total across all lists; validation
     * errors propagate to the caller.
     */
    public boolean canAddUri(Uri uri) throws ProcessingError, StateError, ServiceError {
        List<Attachment> list = localAttachments;
        long totalSize = getTotalSize();
        return AttachmentUtils.validateAttachment(uri, list, totalSize);
    }

    /**
     * Any local or drive item counts as unfinished. Otherwise, for example, a limit of 3 with 2
     * server items gives true, and a null server list gives false.
     */
    public boolean hasUnfinishedItems() {
        if (localAttachments != null && !localAttachments.isEmpty()) {
            return true;
        }
        if (downloadedAttachments != null && !downloadedAttachments.isEmpty()) {
            return true;
        }
        return serverAttachments != null && serverAttachments.size() != serverCountLimit;
    }

    /**
     * Only the drive list is searched. TextUtils.equals treats two null ids as equal.
     */
    public synchronized boolean containsServerId(String serverId) {
        if (downloadedAttachments != null) {
            for (Attachment each : downloadedAttachments) {
                if (TextUtils.equals(each.getServerId(), serverId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAnyAttachments() {
        if (localAttachments != null && !localAttachments.isEmpty()) {
            return true;
        }
        if (downloadedAttachments != null && !downloadedAttachments.isEmpty()) {
            return true;
        }
        return serverAttachments != null && !serverAttachments.isEmpty();
    }

    public boolean hasLocalOrDownloaded() {
        if (localAttachments != null && !localAttachments.isEmpty()) {
            return true;
        }
        return downloadedAttachments != null && !downloadedAttachments.isEmpty();
    }

    /**
     * Inclusive: a total of exactly 26214400 bytes still passes, while startSmallUploads requires
     * strictly less.
     */
    public boolean isUnderSizeLimit() {
        // 25 MB
        return getTotalSize() <= 26214400L;
    }

    /**
     * Keys of the checked array are positions in the result's file list, and only entries set to
     * true are added. Files whose server id is already in the drive list are skipped.
     */
    public void addSelectedAttachments(SparseBooleanArray checked, SyncResult2 result) {
        long userId = result.getMemberId();
        String email = result.getEmail();
        ArrayList<FileEntry> files = result.getAttachments();
        for (int i = 0; i < checked.size(); i++) {
            int index = checked.keyAt(i);
            boolean isChecked = checked.get(index);
            if (isChecked) {
                Attachment attachment = new Attachment(Mail2WorldApplication.getAppContext(),
                        userId, email, files.get(index));
                if (!containsServerId(attachment.getServerId())) {
                    // Adding the loop index makes ids from one pass differ even if the generator
                    // repeats a value.
                    attachment.setLocalId(AppUtils.generateLocalId() + i);
                    attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                    attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
                    attachment.setAttachmentType(Attachment.TYPE_ATTACHMENT_M2WDRIVE);
                    // Items appended earlier in this loop already count in the total. For example,
                    // with 20 MB already attached, a 6 MB file gives 26 MB, which is over the cap,
                    // so it is kept as NOT_UPLOADED for startSmallUploads to pick up later.
                    final long total = this.getTotalSize() + attachment.getSize();
                    if (total > 26214400L) {
                        attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
                    }
                    long savedId = new AttachmentHandler(Mail2WorldApplication.getAppContext())
                            .insertAttachment(Mail2WorldApplication.getAppContext(), attachment);
                    // A database id of -1 means the insert gave no row, and the generated local id
                    // is kept.
                    if (savedId != -1) {
                        attachment.setLocalId(savedId);
                    }
                    appendToDownloads(attachment);
                    listener.onAttachmentAdded(attachment);
                }
            }
        }
    }

    /**
     * A null URI is ignored. The attachment is built on the IO thread and added and uploaded on
     * the main thread.
     */
    public void addAttachment(Uri uri) {
        Logger.logVerbose(TAG, "uri addAttachment" + uri);
        if (uri != null) {
            subscribe(Observable.just(uri)
                    .filter(pickedUri -> pickedUri != null)
                    .map(pickedUri -> createAttachmentFromUri(pickedUri)), attachment -> addAndUpload(uri, attachment));
        }
    }

    /**
     * No output location is set, so the recorder chooses where to store the video, and
     * onVideoResult reads it from the returned data.
     */
    public Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * An error while building the batch is logged and swallowed, so no file from that batch is
     * added.
     */
    public synchronized void addAttachments(List<Uri> uris) {
        subscribe(Observable.just(uris)
                .map(uriList -> createUriBatch(uriList))
                .doOnError(error -> Logger.logVerbose(TAG, error.toString()))
                .onErrorResumeNext(Observable.empty()), uriBatch -> applyUriBatch(uriBatch));
    }

    public Intent createFileChooserIntent() {
        Intent chooserIntent;
        Intent target = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            target.setAction(Intent.ACTION_GET_CONTENT);
            target.setType("file/*");
            target.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            target.setAction(Intent.ACTION_GET_CONTENT);
            target.addCategory(Intent.CATEGORY_OPENABLE);
            target.setType("*/*");
            target.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        chooserIntent = Intent.createChooser(target, Mail2WorldApplication.getAppContext().getString(R.string.chooser_select_file));
        return chooserIntent;
    }

    /**
     * Replaces the list reference. Null is accepted, and most readers guard against it, but
     * addLocalAttachment does not.
     */
    public void setLocalAttachments(List<Attachment> localAttachments) {
        this.localAttachments = localAttachments;
    }

    /**
     * Returns null when no camera activity resolves or when the output file cannot be prepared.
     */
    public Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(Mail2WorldApplication.getAppContext().getPackageManager()) != null) {
            return putCameraOutput(intent);
        }
        return null;
    }

    /**
     * The item is stored as already uploaded, so resumeUploads never queues it and isAllUploaded
     * counts it as done.
     */
    public void addNewAttachment(Attachment item) {
        if (localAttachments == null) {
            localAttachments = new ArrayList<>();
        }
        item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
        localAttachments.add(item);
    }

    /**
     * While the item is downloading or queued for download, only cancellation is requested and
     * nothing is removed here. Otherwise a running or queued upload is cancelled, and the entry is
     * dropped from the local list by local id. Its database row is deleted unless it is an
     * original server attachment, and its local file is deleted. resumeAll then runs because the
     * freed size may let waiting items start.
     */
    public void removeAttachment(Attachment attachment) {
        if (attachment == null) {
            return;
        }
        if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING
                || attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
            AttachmentDownloaderService.requestCancel(attachment);
        } else {
            int attState = attachment.getAttachmentUploadingState();
            if (attState == Attachment.ATTACHMENT_STATE_IS_UPLOADING || attState == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
                AttachmentUploaderService.cancelUpload(attachment);
            }
            removeLocalAttachment(attachment.getLocalId());
            if (attachment.getAttachmentType() != Attachment.TYPE_ATTACHMENT_ORIGINAL) {
                AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
                dbWrapper.remove(attachment);
            }
            Mail2WorldApplication.getAppContext().deleteFile(attachment.getLocalFileName());
            resumeAll();
            listener.onAttachmentsChanged();
        }
    }

    /**
     * Creates the drive list if it is null and stores the item as not downloaded but uploaded.
     */
    public void addDownloadedAttachment(Attachment attachment) {
        if (downloadedAttachments == null) {
            downloadedAttachments = new ArrayList<>();
        }
        attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
        downloadedAttachments.add(attachment);
    }

    /**
     * clear() unsubscribes pending work but leaves the composite usable, so later subscribe calls
     * still work.
     */
    public void releaseSubscriptions() {
        subscriptions.clear();
    }

    public void addLocalAttachment(Attachment item) {
        localAttachments.add(item);
    }

    /**
     * A pending download is cancelled and the item marked not downloaded before removal. The list
     * it leaves is chosen by its type and matched by equality. An item of any other type stays in
     * the lists and the database, but its local file is still deleted.
     */
    public void deleteAttachment(Attachment attachment) {
        if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING
                || attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
            AttachmentDownloaderService.requestCancel(attachment);
            attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        }
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        switch (attachment.getAttachmentType()) {
            case Attachment.TYPE_ATTACHMENT_ORIGINAL:
                serverAttachments.remove(attachment);
                wrapper.remove(attachment);
                break;
            case Attachment.TYPE_ATTACHMENT_M2WDRIVE:
                downloadedAttachments.remove(attachment);
                wrapper.remove(attachment);
                break;
            case Attachment.TYPE_ATTACHMENT_FOR_UPLOADING:
                localAttachments.remove(attachment);
                wrapper.remove(attachment);
                break;
        }
        Mail2WorldApplication.getAppContext().deleteFile(attachment.getLocalFileName());
        resumeAll();
        listener.onAttachmentsChanged();
    }

    /**
     * No duplicate check; addSelectedAttachments filters by server id before calling.
     */
    public void appendToDownloads(Attachment attachment) {
        downloadedAttachments.add(attachment);
    }

    public void uploadAttachment(Attachment item) {
        AttachmentUploaderService.enqueueUpload(item);
    }

    public void addServerAttachment(Attachment summary) {
        serverAttachments.add(summary);
    }

    /**
     * Position -1 means the holder is no longer bound. The file opens if it exists in the
     * account's storage or if its content URI still resolves, except while it is downloading;
     * otherwise a download is requested.
     */
    public void onAttachmentClicked(RecyclerView.ViewHolder holder, Attachment attachment, String accountEmail) {
        int position = holder.getAdapterPosition();
        if (attachment == null || position == -1) {
            return;
        }
        boolean existsOnDisk = FileUtils.fileExists(Mail2WorldApplication.getAppContext(),
                accountEmail, attachment.getLocalFileName());
        boolean isUriReachable = !TextUtils.isEmpty(attachment.getLocalURIPath())
                && FileUtils.uriExists(Mail2WorldApplication.getAppContext(), attachment.getLocalURIPath());
        if (existsOnDisk || isUriReachable) {
            if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
                return;
            }
            listener.openAttachment(attachment);
        } else {
            AttachmentDownloaderService.requestDownload(attachment);
        }
    }

    public void setServerAttachments(List<Attachment> serverAttachments) {
        this.serverAttachments = serverAttachments;
    }

    /**
     * A result without clip data carries one URI, checked against the server list when synced and
     * the local list otherwise. Thread.interrupted also clears the interrupted flag.
     */
    public void onFileChosen(Intent data, boolean isSynced) {
        if (data != null) {
            if (data.getClipData() == null) {
                Logger.logVerbose(TAG, "data.getClipData() == null");
                if (Thread.interrupted()) {
                    return;
                }
                if (data.getData() != null && AttachmentUtils.validateAttachment(data.getData(),
                        isSynced ? serverAttachments : localAttachments, getTotalSize())) {
                    addAttachment(data.getData());
                }
            } else {
                Logger.logVerbose(TAG, "data.getClipData() != null");
                ClipData clip = data.getClipData();
                List<Uri> uris = new ArrayList<>();
                // Picking several files gives clip data; items without a URI are skipped.
                for (int i = 0; i < clip.getItemCount(); i++) {
                    ClipData.Item item = clip.getItemAt(i);
                    Uri uri = item.getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
                ArrayList<Uri> toAttach = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    String fileName = FileUtils.getFileName(Mail2WorldApplication.getAppContext(), uri);
                    // Drops URIs with no readable name or with a name already used in the local
                    // list.
                    if (uri != null && !TextUtils.isEmpty(fileName)
                            && !AttachmentUtils.isDuplicateName(fileName, localAttachments)) {
                        toAttach.add(uri);
                    }
                }
                long result = FileUtils.getTotalSize(Mail2WorldApplication.getAppContext(), toAttach);
                // A negative total means file info could not be read; then nothing from the
                // selection is added.
                if (result < 0 && !toAttach.isEmpty()) {
                    listener.showToast(R.string.activity_composer_toast_error_fetch_info_about_files, Toast.LENGTH_LONG);
                    return;
                }
                // This toast appears whenever any URI was dropped, including for an empty name.
                // For example, if 3 files are picked and one name repeats, the toast shows and the
                // other 2 are added.
                if (uris.size() > toAttach.size()) {
                    listener.showToast(R.string.activity_composer_toast_error_attach_files_duplicate, Toast.LENGTH_LONG);
                }
                addAttachments(toAttach);
            }
        }
    }

    /**
     * Does nothing when no camera file was prepared. The image is processed before its URI is
     * validated, and validation errors propagate.
     */
    public void onCameraResult() throws ProcessingError, StateError, ServiceError {
        if (this.cameraFile != null) {
            ImageFileUtils.processImageFile(Mail2WorldApplication.getAppContext(), this.cameraFile);
            Uri fileLocation = Uri.fromFile(this.cameraFile);
            if (fileLocation == null) {
                return;
            }
            List<Attachment> list = localAttachments;
            long totalSize = getTotalSize();
            if (AttachmentUtils.validateAttachment(fileLocation, list, totalSize)) {
                addAttachment(fileLocation);
            }
        }
    }

    /**
     * Only local entries are affected: uploads are cancelled, and rows and files are deleted. The
     * list itself is not cleared, and the listener is not notified.
     */
    public void deleteAllAttachments() {
        if (localAttachments != null && !localAttachments.isEmpty()) {
            Context ctx = Mail2WorldApplication.getAppContext();
            AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
            for (Attachment attachment : localAttachments) {
                if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING
                        || attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
                    AttachmentUploaderService.cancelUpload(attachment);
                }
                wrapper.remove(attachment);
                ctx.deleteFile(attachment.getLocalFileName());
            }
        }
    }

    /**
     * Validation errors from canAddUri propagate to the caller.
     */
    public void onVideoResult(Intent data) {
        if (data != null && data.getData() != null && canAddUri(data.getData())) {
            this.addAttachment(data.getData());
        }
    }

    /**
     * When the state is UPLOADED, params[0] must be the server id as a String. A missing or
     * non-String value throws. Returns false if the list is null or the id is not found.
     */
    public boolean updateAttachmentState(long localId, int state, Object... params) {
        boolean result = false;
        if (this.localAttachments != null) {
            Attachment tmp = new Attachment();
            tmp.setLocalId(localId);
            int position = this.localAttachments.indexOf(tmp);
            if (position != -1) {
                this.localAttachments.get(position).setAttachmentUploadingState(state);
                if (state == Attachment.ATTACHMENT_STATE_UPLOADED) {
                    localAttachments.get(position).setServerId((String) params[0]);
                }
                result = true;
            }
        }
        return result;
    }

    public boolean removeLocalAttachment(long localId) {
        if (localAttachments != null) {
            int index = indexOfLocalId(localId);
            if (index != -1) {
                localAttachments.remove(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the lists only; services, database rows and files are untouched.
     */
    public void clearAll() {
        localAttachments = new ArrayList<>();
        serverAttachments = new ArrayList<>();
        downloadedAttachments = new ArrayList<>();
    }

    /**
     * Each drive item goes through removeAttachment, which either cancels its download or deletes
     * its row and file. Afterwards all three lists are emptied.
     */
    public void cancelAllDownloads() {
        Logger.logVerbose("onCancelLoadingAttachment", "onCancelLoadingAttachment");
        for (Attachment attachment : downloadedAttachments) {
            removeAttachment(attachment);
        }
        localAttachments.clear();
        serverAttachments.clear();
        downloadedAttachments.clear();
    }

    /**
     * An unknown id or a null list is ignored.
     */
    public void setUploadState(long localId, int state) {
        int position = indexOfLocalId(localId);
        if (position != -1) {
            localAttachments.get(position).setAttachmentUploadingState(state);
        }
    }

    /**
     * Maps error codes from the upload service to listener status codes; any other code is
     * ignored. For code 444, the attachment looked up by server id is also opened, and it may be
     * whatever the lookup gives for an unknown id.
     */
    public void handleUploadError(int status, int errorCode, String serverId, long localId) {
        switch (errorCode) {
            case 111:
                listener.onUploadError(localId, 8);
                break;
            case 222:
                listener.onUploadError(localId, 1, status);
                break;
            case 333:
                listener.onUploadError(localId, 7);
                break;
            case 444:
                listener.onUploadError(localId, 2);
                Attachment dbItem = new AttachmentsDBWrapper().getByServerID(serverId);
                listener.openAttachment(dbItem);
                break;
            case 555:
                listener.onUploadError(localId, 0);
                break;
        }
    }

    public void setServerCountLimit(int serverCountLimit) {
        this.serverCountLimit = serverCountLimit;
    }

    public List<Attachment> getLocalAttachments() {
        return localAttachments;
    }

    /**
     * The state is stored before dispatch. On success, the database entry for the server id goes
     * to the listener and the server id is stored on the local entry. Code 111 is reported as
     * status 8, the same mapping handleUploadError uses for that code. Other statuses are stored
     * silently.
     */
    public void onUploadStatusChanged(long localId, int progress, int status, String serverId) {
        setUploadState(localId, status);
        switch (status) {
            case Attachment.ATTACHMENT_STATE_IS_UPLOADING:
                listener.onUploadStateChanged(localId, Attachment.ATTACHMENT_STATE_IS_UPLOADING, progress);
                break;
            case Attachment.ATTACHMENT_STATE_UPLOADED:
                AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
                Attachment dbAttachment = dbWrapper.getByServerID(serverId);
                listener.onUploadStateChanged(localId, Attachment.ATTACHMENT_STATE_UPLOADED, dbAttachment);
                updateAttachmentState(localId, Attachment.ATTACHMENT_STATE_UPLOADED, serverId);
                break;
            case Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING:
                listener.onUploadStateChanged(localId, Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
                updateAttachmentState(localId, Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
                break;
            case 111:
                listener.onUploadStateChanged(localId, 8);
                updateAttachmentState(localId, 8);
                break;
            default:
                break;
        }
    }

    /**
     * Null lists count as zero.
     */
    public int getTotalCount() {
        int count = 0;
        count += sizeOf(localAttachments);
        count += sizeOf(serverAttachments);
        count += sizeOf(downloadedAttachments);
        return count;
    }

    /**
     * The account is resolved on the IO thread when subscribed, and the action receives the result
     * on the main thread.
     */
    public void loadAccountAttachments(Action1<SyncResult2> action) {
        subscribe(Observable.fromCallable(this::currentAccount)
                .map(user -> loadSyncResult(user)), action);
    }

    /**
     * Loads the listing for the given member instead of the current account.
     */
    public void loadAttachmentsFor(Action1<SyncResult2> action, Member user) {
        subscribe(Observable.just(user)
                .map(member -> loadSyncResult(member)), action);
    }

    public List<Attachment> getDownloadedAttachments() {
        return downloadedAttachments;
    }

    /**
     * Callbacks from the Rx paths arrive on the main scheduler; other callbacks run on the
     * caller's thread.
     */
    public interface AttachmentListener {

        void onAttachmentsChanged();

        void onAttachmentAdded(Attachment attachment);

        void onAttachmentsAdded(ArrayList<Attachment> attachments);

        /**
         * Extra carries the progress value while uploading and the database attachment on success;
         * other statuses pass nothing.
         */
        void onUploadStateChanged(long localId, int status, Object... extra);

        /**
         * Extra carries the service status only for error code 222.
         */
        void onUploadError(long localId, int statusError, Object... extra);

        void onAttachmentDiscarded(long localId);

        void onAttachmentPrepared(AttachmentRecord mAttachmentItem);

        void openAttachment(Attachment item);

        void showToast(int stringId, int length);

    }

    /**
     * Parallel lists in which index i of uris produced index i of attachments.
     */
    private static class UriBatch {

        public List<Uri> uris;

        public ArrayList<Attachment> attachments;

        public UriBatch(List<Uri> uris, ArrayList<Attachment> list) {
            this.uris = uris;
            this.attachments = list;
        }

    }

}
