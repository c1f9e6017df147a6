/*
 * Runs attachment downloads in a background service driven by intents. Each intent carries an
 * action code (101 download, 102 cancel, 105 status query), local and server attachment ids and a
 * member id. A download becomes a DownloadTask on the executor, recorded in activeTasks under its
 * server attachment id. The task fetches the attachment link over HTTP into a temp cache file,
 * copies it into the public Downloads folder, registers it with DownloadManager and the media
 * scanner, and stores state and file name through AttachmentHandler. Progress and outcome go out
 * as broadcasts, and activeTasks is shared between command handling and task threads under its own
 * monitor.
 */
package com.norlatra.Services;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AttachmentDownloaderService extends TrackedService {

    /**
     * Base broadcast action. Every broadcast uses it with the message id appended ("0" when the id
     * is empty), then sends a copy on this bare action, so a listener can follow one message or
     * all of them.
     */
    public static final String downloadAction = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_DOWNLOAD";

    /**
     * Maps server attachment id to the holder of its scheduled future and task. An id that is
     * present blocks a second download request for the same id. Every read and change from a task
     * thread is made while holding this map's monitor.
     */
    HashMap<String, DownloadHolder> activeTasks = null;

    @Override
    public void onCreate() {
        super.onCreate();

        activeTasks = new HashMap<String, DownloadHolder>();

        // On resuming, set all previously in-progress downloads back to idle
        AttachmentHandler attachmentHandler = new AttachmentHandler(this);
        // activeTasks has just been created empty, so no download of this instance can be running
        // yet.
        for (Attachment a : attachmentHandler.getIndeterminateAttachments()) notifyStatus(this, a.getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
    }

    /**
     * Checks the extras, loads the attachment and dispatches on the action code. A missing local
     * or member id (default -1) or an unknown attachment is logged or ignored without effect. An
     * unmatched code falls through the switch, and every path returns the superclass result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // The default -1 matches no case, so an intent without a code does nothing.
            int actionType = intent.getIntExtra("ACTION_TYPE", -1);
            String serverAttachId = intent.getStringExtra("SERVER_ATTACHMENT_ID");
            long attachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1L);

            if (attachmentId == -1) {
                Log.d("AttachmentDownloader", getString(R.string.dev__runtime_exception_not_specified_attachment_local_id));
                return super.onStartCommand(intent, flags, startId);
            }

            // Only sendRequest sets this extra. requestDownload leaves it out, so the saved file
            // keeps the attachment's original name.
            boolean createNewFile = intent.getBooleanExtra("ACTION_CREATE_NEWFILE", false);
            long memberId = intent.getLongExtra("ACTION_MEMBER_ID", -1L);

            if (memberId == -1) {
                Log.d("AttachmentDownloader", getString(R.string.dev__runtime_exception_not_specified_attachment_member_id));
                return super.onStartCommand(intent, flags, startId);
            }

            AttachmentHandler attachmentHandler = new AttachmentHandler(this);
            Attachment attachment = attachmentHandler.getAttachmentByLocalId(this, attachmentId);

            if (attachment == null)
                return super.onStartCommand(intent, flags, startId);

            switch (actionType) {
                // download
                case 101:
                    // A request for a server id that is already queued or running is dropped, and
                    // no second queued broadcast is sent.
                    if (activeTasks.get(serverAttachId) == null) {
                        DownloadTask task = new DownloadTask(this, attachment, memberId, createNewFile);
                        // Sent before the task starts, so "queued" never arrives after its
                        // progress, failure or finish.
                        broadcastQueued(attachment);
                        // Held until the task is registered and counted: a task that ends at once
                        // (no connection) removes its entry only after it was put.
                        synchronized (activeTasks) {
                            // A delay of zero runs the task as soon as an executor thread is free,
                            // possibly before put below. The lock keeps its finally block from
                            // removing the entry before it exists.
                            ScheduledFuture future = getExecutor().schedule(task, 0, TimeUnit.MILLISECONDS);
                            DownloadHolder holder = new DownloadHolder(serverAttachId, future, task);
                            activeTasks.put(serverAttachId, holder);

                            // Balanced by decrementActive in the task's finally block, in its
                            // no-connection branch, or in the cancel case when the task never
                            // started.
                            incrementActive();
                        }
                    }
                    break;

                // status query
                case 105:
                    // Answers with 200 when the id is in activeTasks (queued or running) and 300
                    // otherwise. The reply is sent even when no download ever happened.
                    DownloadHolder downloader;
                    synchronized (activeTasks) {
                        downloader = activeTasks.get(serverAttachId);
                    }
                    if (downloader != null) {
                        broadcastStatus(attachment, 200);
                    } else
                        broadcastStatus(attachment, 300);
                    break;

                // cancel
                case 102:
                    synchronized (activeTasks) {
                        DownloadHolder activeDownloader = activeTasks.get(serverAttachId);
                        if (activeDownloader != null) {
                            DownloadTask task = activeDownloader.getTask();
                            if (task != null) {
                                // If the task already reports done, the future is not cancelled.
                                // setCancelRequested(true) is the flag the read loop checks, so the loop
                                // itself deletes the temp file and sends the cancelled broadcast.
                                task.setCancelRequested(true);
                                if (!task.isDone()) {
                                    // cancel(true) drops a queued task and interrupts a running
                                    // one. The cancelled broadcast is sent here, without waiting
                                    // for the task to stop.
                                    activeDownloader.getFuture().cancel(true);
                                    broadcastCancelled(attachment);
                                    // claimed is read and set under the same lock that run uses to
                                    // claim the task, so the task cannot also start and balance
                                    // the count.
                                    if (!task.claimed) {
                                        // The task never started, so its finally block will not
                                        // balance the active count.
                                        task.claimed = true;
                                        decrementActive();
                                        stopIfIdle();
                                    }
                                }
                            }
                            // Removed even when the task was already done, so the next download
                            // request for this id builds a fresh task.
                            activeTasks.remove(serverAttachId);
                        }
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Typed holder that pairs the map key with the scheduled future and its DownloadTask, so
     * cancel can reach both.
     */
    private class DownloadHolder extends ScheduledTaskHolder<DownloadTask> {
        public DownloadHolder(String key, ScheduledFuture future, DownloadTask task) {
            super(key, future, task);
        }
    }

    /**
     * Downloads one attachment. tempFile and savedFile live as fields so the catch blocks can tell
     * how far the download got, clean up, and choose the reported outcome.
     */
    @Instrumented
    private class DownloadTask extends AttachmentTask {

        /**
         * Cache copy written during the read loop; deleted after a successful copy, on cancel, on
         * an empty body, or in the argument-error catch.
         */
        private File tempFile = null;
        /**
         * Target in Downloads; set only after resolveInDownloads accepted the name.
         */
        private File savedFile = null;
        private boolean createNewFile = false;
        /**
         * Set by whichever comes first, run or a cancel before start. Guarded by the activeTasks
         * lock.
         */
        private boolean claimed = false;

        public DownloadTask(Context context, Attachment attachment, long memberId, boolean createNewFile) {
            super(context, attachment, memberId);
            this.createNewFile = createNewFile;
        }

        @Override
        public void run() {
            // A task already claimed by a cancel returns here without touching state or the active
            // count.
            synchronized (activeTasks) {
                if (claimed) return;
                claimed = true;
            }
            super.run();
            // Without a connection no request is made, and the branch at the end does its own
            // cleanup.
            if (BasicsNetworkWrapper.isInternetConnected()) {
                notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);

                InputStream is = null;
                OutputStream fileOutput = null;
                HttpClient client = null;
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    // 10 s to connect and 18 s of socket silence. A stall longer than that throws,
                    // and the generic catch reports a failure.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                    HttpConnectionParams.setSoTimeout(httpParams, 18000);

                    client = new DefaultHttpClient(httpParams);

                    String paramsForReq = BasicsNetworkWrapper.getParamsForDebugPreparedString(this.getContext(), memberId);
                    // The parameters are joined with "&", so the stored link is expected to carry
                    // a query string already. The result passes through getEffectiveUrl before the
                    // request.
                    String prepLinkToDownload = getAttachment().getLink() + "&" + paramsForReq;

                    HttpResponse response = ApacheInstrumentation.execute(client, new HttpGet(M2WRestApiService.getEffectiveUrl(prepLinkToDownload)));

                    // Any status other than 200 counts as a failure. The return still runs the
                    // finally block, which removes the entry and balances the count.
                    if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                        notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                        broadcastFailure(getAttachment());
                        return;
                    }

                    HttpEntity entity = response.getEntity();
                    if (entity == null) {
                        notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                        broadcastFailure(getAttachment());
                        return;
                    }

                    // Keyed by message id and original file name, the same keys
                    // deleteTempDownloadFile uses to remove it later.
                    tempFile = FileUtils.createTempCacheFile(getContext(), getAttachment().getMessageId(), getAttachment().getOriginalFileName());
                    // Apache reports -1 for an unknown length. The loop then measures progress
                    // against the attachment's stored size instead.
                    long contentLength = entity.getContentLength();

                    is = entity.getContent();

                    fileOutput = new FileOutputStream(tempFile);

                    // A progress broadcast goes out for each read, so a 1 MB body in full
                    // 1024-byte reads sends about 1024 of them.
                    byte data[] = new byte[1024];
                    long processedBytes = 0;
                    int procCount = 0;

                    // The cancel flag is checked after each read and before that chunk is written,
                    // so a cancel takes effect at the next chunk. The return still runs the
                    // finally block.
                    while ((procCount = is.read(data)) != -1) {
                        if (isCancelRequested()) {
                            notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);

                            if (tempFile != null && tempFile.exists()) tempFile.delete();

                            broadcastCancelled(getAttachment());
                            return;
                        }

                        processedBytes += procCount;

                        // With a content length of 2048, the first full 1024-byte read reports 50
                        // percent.
                        if (contentLength > 0) {
                            broadcastProgress(contentLength, processedBytes, getAttachment());
                        } else
                            broadcastProgress(getAttachment().getSize(), processedBytes, getAttachment());

                        fileOutput.write(data, 0, procCount);
                    }

                    // A body of zero bytes is treated as a failure and its empty temp file is
                    // deleted.
                    if (processedBytes > 0) {
                        // A new file gets a unique name from FileUtils. Otherwise the original
                        // attachment name is reused in Downloads.
                        if (createNewFile) {
                            String resultFileName = FileUtils.getUniqueDownloadFileName(getAttachment().getOriginalFileName());
                            // resolveInDownloads throws IOException for a name that escapes
                            // Downloads. The generic catch then reports a failure.
                            savedFile = resolveInDownloads(resultFileName);
                            FileUtils.copyFile(tempFile, savedFile);
                        } else {
                            savedFile = resolveInDownloads(getAttachment().getOriginalFileName());
                            FileUtils.copyFile(tempFile, savedFile);
                        }

                        // The name is saved on the object and in storage, and the object's copy
                        // becomes the DownloadManager title and description.
                        getAttachment().setLocalFileName(savedFile.getName());
                        saveLocalFileName(getAttachment().getLocalId(), savedFile.getName());

                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // When the extension is empty or MimeTypeMap knows no type for it, the
                        // attachment's own MIME type is used.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(savedFile).toString()).toLowerCase();
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        String resultMimeType = (TextUtils.isEmpty(extension) || mimetype == null) ? getAttachment().getMimeType() : mimetype;

                        // Registered as visible to the media scanner with a completion
                        // notification. The length passed is the attachment's stored size, not the
                        // number of bytes read.
                        dm.addCompletedDownload(getAttachment().getLocalFileName(), getAttachment().getLocalFileName(), true,
                                resultMimeType, savedFile.getAbsolutePath(), getAttachment().getSize(), true);

                        // Asks the media scanner to index the new file so other apps can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile));
                        sendBroadcast(intent);

                        // The temp copy is removed before the state becomes DOWNLOADED and the
                        // finished broadcast goes out.
                        FileUtils.deleteTempDownloadFile(this.getContext(), getAttachment().getMessageId(), getAttachment().getOriginalFileName());
                        notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_DOWNLOADED);
                        broadcastFinished(getAttachment());
                    } else {
                        tempFile.delete();
                        notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                        broadcastFailure(getAttachment());
                    }
                } catch (IllegalArgumentException e1) {
                    // The temp file is removed. When the file was already saved in Downloads (the
                    // exception then comes from registering it), the download is reported as
                    // finished; otherwise as a failure, and the stored state follows.
                    if (tempFile != null && tempFile.exists()) tempFile.delete();
                    boolean saved = savedFile != null && savedFile.exists();
                    notifyStatus(getContext(), getAttachment().getLocalId(), saved ? Attachment.ATTACHMENT_STATE_DOWNLOADED : Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                    if (saved) broadcastFinished(getAttachment()); else broadcastFailure(getAttachment());
                } catch (Exception e) {
                    // Covers I/O errors, timeouts and a rejected file name. Each is reported as
                    // NOT_DOWNLOADED with a failure broadcast.
                    e.printStackTrace();
                    notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                    broadcastFailure(getAttachment());


                } finally {
                    // Runs on every exit from the try, including the early returns. Removing the
                    // entry lets a later request start a new download for this id.
                    synchronized (activeTasks) {
                        activeTasks.remove(getAttachment().getServerId());
                    }

                    try {
                        if (fileOutput != null) {
                            fileOutput.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }

                    // The count drops before stopIfIdle, so the idle check already excludes this
                    // task.
                    decrementActive();
                    stopIfIdle();
                }
            } else {
                // This branch has no finally, so it removes the entry and balances the count
                // itself. Its error broadcast carries a null file name, unlike failures, which
                // carry the original name.
                synchronized (activeTasks) {
                    activeTasks.remove(getAttachment().getServerId());
                }
                notifyStatus(getContext(), getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                broadcastFileError(getAttachment(), null);
                decrementActive();
                stopIfIdle();
            }

        }
    }

    /**
     * Starts a download request (101) with no ACTION_CREATE_NEWFILE extra, so the original file
     * name is used.
     */
    public static void requestDownload(Attachment attachment) {
        Intent downloadIntent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        downloadIntent.putExtra("ACTION_TYPE", 101);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        downloadIntent.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        AppUtils.startServiceSafely(downloadIntent);
    }

    /**
     * Sends a cancel request (102) for the attachment's server id; onStartCommand ignores it when
     * no task is registered.
     */
    public static void requestCancel(Attachment attachment) {
        Intent cancelIntent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        cancelIntent.putExtra("ACTION_TYPE", 102);
        cancelIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        cancelIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        cancelIntent.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        AppUtils.startServiceSafely(cancelIntent);
    }

    /**
     * General form that passes any action code, such as 105 for a status query, and the
     * createNewFile choice. A null attachment sends nothing.
     */
    public static void sendRequest(Attachment attachment, int action, boolean createNewFile) {
        if (attachment == null) return;

        Intent downloadIntent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        downloadIntent.putExtra("ACTION_TYPE", action);
        downloadIntent.putExtra("ACTION_CREATE_NEWFILE", createNewFile);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        downloadIntent.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        AppUtils.startServiceSafely(downloadIntent);
    }

    /**
     * Status 111, sent before the task is scheduled.
     */
    private void broadcastQueued(Attachment attachment) {
        final Intent intent = new Intent();
        // An empty message id becomes the suffix "0" rather than the bare action.
        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", 111);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Status 555. It is sent by the cancel command and also by the read loop when it sees the
     * cancel flag.
     */
    private void broadcastCancelled(Attachment attachment) {
        final Intent intent = new Intent();
        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", 555);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Status 333 with the file name extra, which is null for the no-connection case.
     */
    private void broadcastFileError(Attachment attachment, String fileName) {
        final Intent intent = new Intent();
        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", 333);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("PROCESS_ATTACHMENT_FILE_NAME", fileName);
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * A failure is a file error that names the attachment's original file.
     */
    private void broadcastFailure(Attachment attachment) {
        broadcastFileError(attachment, attachment.getOriginalFileName());
    }

    /**
     * Status 444, sent once the file is in Downloads, or from the argument-error catch when
     * savedFile already exists.
     */
    private void broadcastFinished(Attachment attachment) {
        final Intent intent = new Intent();
        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", 444);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Status 222 with the total size, bytes so far and a whole-number percentage.
     */
    private void broadcastProgress(long fileSize, long processedBytes, Attachment attachment) {
        final Intent intent = new Intent();
        // Computed in long and truncated: 1536 of 4096 bytes gives 153600 / 4096 = 37.
        int progressInPercents = (int) ((processedBytes * 100) / fileSize);
        if (progressInPercents >= 100) progressInPercents = 100; // processed bytes may exceed the expected size

        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", 222);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("FILE_SIZE", fileSize);
        intent.putExtra("PROCESSED_CONTENT_LENGTH", processedBytes);
        intent.putExtra("PROGRESS_IN_PERCENTS", progressInPercents);
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Carries the caller's code as the status, 200 or 300 from the status query.
     */
    private void broadcastStatus(Attachment attachment, int statusCode) {
        final Intent intent = new Intent();
        intent.setAction(AttachmentDownloaderService.downloadAction + (attachment.getMessageId().isEmpty() ? 0 : attachment.getMessageId()));
        intent.putExtra("ATTACHMENT_STATUS", statusCode);
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        sendBroadcast(intent);

        if (!intent.getAction().equals(AttachmentDownloaderService.downloadAction)) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction(AttachmentDownloaderService.downloadAction);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Persists the download state for a local attachment id through a new AttachmentHandler on
     * each call.
     */
    private void notifyStatus(Context context, long localAttachmentId, int statusCode) {
        AttachmentHandler attachmentHandler = new AttachmentHandler(this);
        attachmentHandler.updateDownloadingState(context, localAttachmentId, statusCode);
    }

    /**
     * Stores the saved file's name against the local attachment id.
     */
    private void saveLocalFileName(long localId, String fileName) {
        AttachmentHandler attachmentHandler = new AttachmentHandler(this);
        attachmentHandler.updateLocalFileName(localId, fileName);
    }

    /**
     * Builds the Downloads target and compares canonical paths, which resolve "..". "report.pdf"
     * passes, while "../report.pdf" resolves above the folder and throws. Adding the separator
     * also rejects a sibling folder whose path merely starts with the same text.
     */
    private File resolveInDownloads(String fileName) throws IOException {
        File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File target = new File(baseDir, fileName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("File name outside of downloads directory: " + fileName);
        }
        return target;
    }
}
