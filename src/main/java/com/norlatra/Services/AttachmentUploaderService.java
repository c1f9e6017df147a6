/*
 * Uploads attachments on the service's scheduled executor and lets callers cancel them. Each
 * enqueueUpload or cancelUpload call sends an intent, and onStartCommand handles it. Action 103
 * loads the attachment, wraps it in a Canceller, schedules that task at once and records it in
 * uploadTasks under its local id. Action 104 finds that record, then stops the task or flags it. A
 * running Canceller hands the upload to AttachmentHandler with a listener. The listener's
 * callbacks save the upload state and broadcast progress, error or finish on UPLOAD_ACTION. Every
 * incrementActive is matched by exactly one decrementActive and stopIfIdle, which come either from
 * the task or from the cancel path.
 */
package com.norlatra.Services;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.util.Logger;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AttachmentUploaderService extends TrackedService {

    /**
     * One upload job, run on an executor thread. It also passes itself to uploadAttachment next to
     * the status listener.
     */
    public class Canceller extends AttachmentTask {

        private Member member = null;

        /**
         * Decides which side owns the closing decrementActive, the task's run or the cancel path
         * in onStartCommand. The first compareAndSet to succeed wins, so the count drops only once
         * per task.
         */
        private final AtomicBoolean started = new AtomicBoolean(false);

        public Canceller(Context context, Attachment attachment, long memberId) {
            super(context, attachment, memberId);
            // The memberId is the member id from the intent, used to look up the Member passed
            // along to uploadAttachment.
            member = (new AccountRepository()).getByMemberId(memberId);
        }

        /**
         * True once a cancel (action 104) reached this task: either its cancelRequested flag was set, or
         * its future was cancelled, which interrupts the upload thread.
         */
        public boolean isCancelled() {
            return isCancelRequested() || Thread.currentThread().isInterrupted();
        }

        @Override
        public void run() {
            // A second run call returns here without uploading or decrementing. It also returns
            // here when a cancel has already claimed the flag.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            // If no attachment was found for the local id, nothing is uploaded, but the active
            // count is still released below.
            if (getAttachment() != null) {
                Logger.logWarning("LogUploadAtt", "UploadFileTask Start");
                BasicsNetworkWrapper.IMultiPartRequestStatus multiPartStatusListener = new BasicsNetworkWrapper.IMultiPartRequestStatus() {
                    @Override
                    public void onCancel() {
                        // A cancelled upload erases all trace of the attachment: its database row
                        // and its private local file copy.
                        Logger.logWarning("LogUploadAtt", "IMultiPartRequestStatus onCancel() localId:" + getAttachment().getLocalId() + " name: " + getAttachment().getOriginalFileName());
                        (new AttachmentsDBWrapper()).remove(getAttachment());
                        getContext().deleteFile(getAttachment().getLocalFileName());
                    }

                    @Override
                    public void onError(int code, String error) {
                        Logger.logWarning("LogUploadAtt", "IMultiPartRequestStatus onError() error:" + error);
                        // The error state is written to storage first and then broadcast together
                        // with the error text.
                        updateStatus(AttachmentUploaderService.this, getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
                        publishError(getAttachment(), error);
                    }

                    @Override
                    public void onFinish(Attachment attachment) {
                        Logger.logWarning("LogUploadAtt", "IMultiPartRequestStatus onFinish() localId:" + getAttachment().getLocalId() + " name: " + getAttachment().getOriginalFileName());
                        // The server id is copied onto this task's attachment before the
                        // broadcast, so publishFinish sends it as SERVER_ATTACHMENT_ID.
                        getAttachment().setServerId(attachment.getServerId());
                        updateStatus(AttachmentUploaderService.this, getAttachment().getLocalId(), Attachment.ATTACHMENT_STATE_UPLOADED);
                        publishFinish(getAttachment());
                    }

                    @Override
                    public void onProgress(long progress) {
                        // The raw progress value is passed on here; publishProgress narrows it to
                        // an int.
                        publishProgress(progress, getAttachment());
                    }
                };

                AttachmentHandler attachmentHandler = new AttachmentHandler(getContext());
                // The member used is the one looked up in the constructor from the intent's member
                // id.
                attachmentHandler.uploadAttachment(getContext(), getAttachment(), multiPartStatusListener, this, member);
            }
            // This pairs with the incrementActive done before scheduling. The started flag keeps
            // the cancel path from doing it a second time.
            AttachmentUploaderService.this.decrementActive();
            AttachmentUploaderService.this.stopIfIdle();
        }
    }

    /**
     * Maps each local attachment id to its latest scheduled upload, and is only touched from
     * onStartCommand. It is created in onCreate. Enqueuing the same id twice replaces the entry,
     * so a cancel reaches only the newest task.
     */
    HashMap<Long, UploadTaskHolder> uploadTasks = null;

    /**
     * Bundles the local id, the ScheduledFuture and the Canceller, so a cancel can reach both the
     * future and the task's flags.
     */
    private class UploadTaskHolder extends ScheduledTaskHolder<Canceller> {
        public UploadTaskHolder(Long localAttachmentId, ScheduledFuture<?> future, Canceller task) {
            super(localAttachmentId, future, task);
        }
    }

    /**
     * Every status broadcast uses this action and carries ATTACHMENT_STATUS and
     * LOCAL_ATTACHMENT_ID. Progress adds PROGRESS_IN_PERCENTS, error adds
     * PROCESS_ATTACHMENT_ERROR_REASON, and finish adds SERVER_ATTACHMENT_ID.
     */
    public final static String UPLOAD_ACTION = String.format("%s.ACTION_UPLOAD", Mail2WorldApplication.PACKAGE_NAME);

    public static void enqueueUpload(Attachment attachment) {
        Intent service = new Intent(Mail2WorldApplication.getAppContext(), AttachmentUploaderService.class);
        service.putExtra("ACTION_TYPE", 103);
        service.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        service.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        AppUtils.startServiceSafely(service);
    }

    /**
     * The member id is sent even for a cancel, because onStartCommand rejects any intent that
     * lacks it before it looks at the action.
     */
    public static void cancelUpload(Attachment attachment) {
        Intent service = new Intent(Mail2WorldApplication.getAppContext(), AttachmentUploaderService.class);
        service.putExtra("ACTION_TYPE", 104);
        service.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        service.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        AppUtils.startServiceSafely(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadTasks = new HashMap();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing action yields -1, which matches no case, so the intent is ignored.
            int action = intent.getIntExtra("ACTION_TYPE", -1);
            final long localAttachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
            final long memberId = intent.getLongExtra("ACTION_MEMBER_ID", -1);
            // This check runs for both actions, so a cancel intent without ACTION_MEMBER_ID throws
            // as well.
            if (memberId == -1) {
                throw new RuntimeException("Not specified MemberId in AttachmentUploaderService");
            }
            switch (action) {
                case 103: {
                    Logger.logWarning("LogUploadAtt", "AttachmentUploaderService UPLOAD");
                    AttachmentHandler attachmentHandler = new AttachmentHandler(this);
                    Attachment attachment = attachmentHandler.getAttachmentByLocalId(this, localAttachmentId);
                    Canceller task = new Canceller(this, attachment, memberId);
                    // The count goes up before the task is scheduled, so the task's decrement
                    // cannot come first and stop the service too early.
                    incrementActive();
                    // A zero delay runs the task as soon as an executor thread is free. The future
                    // is kept so a later cancel can interrupt it.
                    ScheduledFuture<?> future = getExecutor().schedule(task, 0, TimeUnit.MILLISECONDS);
                    UploadTaskHolder holder = new UploadTaskHolder(localAttachmentId, future, task);
                    uploadTasks.put(localAttachmentId, holder);
                    break;
                }
                case 104: {
                    Logger.logWarning("LogUploadAtt", "AttachmentUploaderService CANCEL_UPLOAD");
                    // A cancel for an id that was never enqueued, or was already cancelled, finds
                    // no holder and does nothing.
                    UploadTaskHolder holder = uploadTasks.get(localAttachmentId);
                    if (holder != null) {
                        Canceller task = holder.getTask();
                        if (task != null) {
                            // A task that reports done only gets its cancelRequested flag set; one not yet
                            // done has its future cancelled with interruption.
                            if (task.isDone()) {
                                task.setCancelRequested(true);
                            } else {
                                holder.getFuture().cancel(true);
                                // If the task never reached run, the cancelled future will not run
                                // it, so this path takes the flag and releases the count. For
                                // example, a task still queued behind a busy thread goes from not
                                // started to started here and decrements once. A task that was
                                // already running fails this check and decrements at the end of
                                // run.
                                if (task.started.compareAndSet(false, true)) {
                                    decrementActive();
                                    stopIfIdle();
                                }
                            }
                        }
                        // The entry is dropped on either branch, so a second cancel for the same
                        // id is a no-op.
                        uploadTasks.remove(localAttachmentId);
                    }
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes the new upload state for the local id through AttachmentHandler.
     */
    private void updateStatus(Context context, long localId, int state) {
        AttachmentHandler attachmentHandler = new AttachmentHandler(this);
        attachmentHandler.updateUploadingState(context, localId, state);
    }

    private void publishError(Attachment attachment, String error) {
        Logger.logWarning("attach", "publishError() >>> id:" + attachment.getLocalId() + " name: " + attachment.getOriginalFileName() + " Error: " + error);
        Intent intent = new Intent();
        intent.setAction(UPLOAD_ACTION);
        intent.putExtra("ATTACHMENT_STATUS", Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("PROCESS_ATTACHMENT_ERROR_REASON", error);
        sendBroadcast(intent);
    }

    private void publishFinish(Attachment attachment) {
        Logger.logWarning("attach", "publishFinish() >>> id:" + attachment.getLocalId() + " name: " + attachment.getOriginalFileName());
        Intent intent = new Intent();
        intent.setAction(UPLOAD_ACTION);
        intent.putExtra("ATTACHMENT_STATUS", Attachment.ATTACHMENT_STATE_UPLOADED);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        sendBroadcast(intent);
    }

    private void publishProgress(long progress, Attachment attachment) {
        Intent intent = new Intent();
        intent.setAction(UPLOAD_ACTION);
        intent.putExtra("ATTACHMENT_STATUS", Attachment.ATTACHMENT_STATE_IS_UPLOADING);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        // PROGRESS_IN_PERCENTS is an int extra, so the long value is cast and any fraction is
        // lost.
        intent.putExtra("PROGRESS_IN_PERCENTS", (int) progress);
        sendBroadcast(intent);
    }
}
