/*
 * Coordinates the reply composer screen: it turns the typed body and attached files into a queued
 * outgoing reply, and it drives the quick-response panel and the attachment flows. A send starts
 * at sendReply, passes through prepareSend and a debounced text task, then zips the current
 * account with the text. On the io scheduler it builds and schedules the message, and
 * onSendComplete closes the screen on the main thread. Attachment work is delegated to an
 * AttachmentManager that shares the ComposerState passed in. Every Rx subscription goes into one
 * CompositeSubscription, which release clears together with the debouncer and the manager's own
 * subscriptions.
 */
package com.norlatra.composer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.Model.Member;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.RecipientResolver;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.attachments.AttachmentManager;
import com.norlatra.errors.detail.ProcessingError;
import com.norlatra.errors.detail.ServiceError;
import com.norlatra.errors.detail.StateError;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.sendmessage.OutboxSaveTask;
import com.norlatra.sendmessage.SendScheduler;
import com.norlatra.task.EditableTextTask;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ComposerPresenter implements AttachmentActions {

    private static final String TAG = ComposerPresenter.class.getName();

    /**
     * Only toggleQuickResponses, openQuickResponses, closeQuickResponses, refreshView and a non-empty load
     * change this state.
     */
    private enum QuickResponseState {
        QUICK_RESPONSE_OPEN, QUICK_RESPONSE_CLOSE
    }

    // Dependencies
    private ComposerState composerState;
    /**
     * Supplies both the current account and the quick-response list as Observables, so each
     * consumer runs through subscribe.
     */
    private QuickResponseRepository dataSource;
    /**
     * Built in the constructor from the same composerState, so attachment changes and
     * onMessageQueued act on shared state.
     */
    private AttachmentManager attachmentController;
    private ComposeView view;
    private EditableTextTask debouncer;

    private QuickResponseState quickResponseState;

    // Mutable data
    private String bodyText;
    private String replyMessageId;

    private Scheduler mainScheduler;
    private Scheduler ioScheduler;
    private CompositeSubscription subscriptions; // holds the active subscriptions

    /**
     * Written by queueSendMessage and read by onSendComplete, which the zip chain always runs
     * after it for the same emission.
     */
    private boolean delayedSend;
    private String accountEmail;

    private boolean saving;
    private boolean quickResponsesReady;

    /**
     * Null until the first quick-response load or refreshView. It is then passed to the manager on
     * every attachment click.
     */
    private String quickResponseStamp;


    public ComposerPresenter(Context context, ComposeView view,
                             ComposerState composerState, QuickResponseRepository dataSource) {

        this.view = view;
        this.mainScheduler = AndroidSchedulers.mainThread();
        this.ioScheduler = Schedulers.io();
        this.composerState = composerState;
        this.quickResponseState = QuickResponseState.QUICK_RESPONSE_CLOSE;
        this.dataSource = dataSource;
        this.attachmentController = new AttachmentManager(this.composerState);
        this.subscriptions = new CompositeSubscription();
    }


    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Returns null when the original message is null, and queueSendMessage then schedules nothing.
     * member must be non-null here, which queueSendMessage checks first.
     */
    private Message buildReply(Message message, String body, Member member) {
        if (message == null) return null;
        Message reply = new Message();
        reply.setMemberId(member.getMemberId());
        reply.setFromEmail(member.getAccountEmail());
        reply.setOriginalAccount(member.getAccountEmail());
        reply.setOriginalMsgId(message.getMessageId());
        reply.setIsReplied(true);
        reply.setIsForwarded(false);

        // Replying from the Sent Items folder goes back to the original recipients rather than to
        // the sender, who is this account.
        if (message.getFolderName().equals("Sent Items")) {
            reply.setToEmail(message.getToEmail());
        } else {
            reply.setToEmail(message.getFromEmail());
        }
        reply.setSubject(RecipientResolver.replySubject(message));
        // The plain text comes from the bodyText field set by prepareSend, while the body
        // parameter becomes the HTML part.
        reply.setBodyText(bodyText);
        reply.setBodyHTML(body);

        // A new Message has no client id yet, so this step gives each reply a fresh UUID.
        if (TextUtils.isEmpty(reply.getClientMessageId())) {
            reply.setClientMessageId(MessageEnricher.generateUuid());
        }

        if (bodyText != null) reply.setPartBodyText(bodyText);
        reply.setPriority((long) 1);
        reply.setIsFlagged(false);
        return reply;
    }

    /**
     * Always marks the send as failed first, then picks one follow-up: an error message wins, an
     * empty or null file list shows the no-connection text, and otherwise the drive file picker
     * opens.
     */
    private void onValidationResult(SyncResult2 result) {
        String title = result.getErrorMessage();

        view.showSendError();

        ArrayList<FileEntry> attachments = result.getAttachments();
        if (!title.isEmpty()) view.showAlert(title, Toast.LENGTH_LONG);
        else if (attachments == null || attachments.size() == 0) {
            view.showAlert(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        } else {
            view.showDriveFiles(result);
        }
    }

    /**
     * Runs on the main thread through subscribe. An empty list leaves the panel state unchanged.
     */
    private void onQuickResponsesLoaded(List<QuickResponse> quickResponses) {
        if (quickResponses.isEmpty()) {
            onNoQuickResponses();
        } else {
            quickResponseState = QuickResponseState.QUICK_RESPONSE_OPEN;
            view.showQuickResponses(quickResponses);
        }
        // Ready is set for empty and non-empty lists alike. areQuickResponsesReady reports this flag and
        // clearQuickResponsesReady clears it.
        quickResponsesReady = true;
        // The stamp is the load time in milliseconds as a decimal string. getQuickResponseStamp returns it
        // and attachment binding receives it.
        quickResponseStamp = Long.toString(AppUtils.getCurrentTimeMillis());
    }

    /**
     * Runs on the io scheduler as the zip function. The returned value is only a signal for
     * onSendComplete, and a null member or a missing original message skips the queueing step.
     */
    private Object queueSendMessage(String body, Member member, String replyId) {
        if (member != null) {
            // A member that is not dirty marks this as a delayed send, and onSendComplete then
            // passes accountEmail to showSendingDisabled.
            delayedSend = !member.isSendAllowed();
            accountEmail = member.getAccountEmail();
            Message reply = buildReply(findMessage(replyMessageId), body, member);
            if (reply != null) {
                if (M2WUserSettingsWrapper.getIsBccMyself(Mail2WorldApplication.getAppContext())) {
                    reply.setBCC(member.getAccountEmail());
                }

                // All three attachment groups go to the outbox task so the send can include files
                // in each upload state.
                List<Attachment> localAttachments = attachmentController.getLocalAttachments();
                List<Attachment> serverAttachments = attachmentController.getServerAttachments();
                List<Attachment> downloadedAttachments = attachmentController.getDownloadedAttachments();

                // Default delay of 5000 ms, kept for any timer value not matched below.
                int time = 5000;

                AppPreferences2.UndoTimer timer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());
                if (timer == AppPreferences2.UndoTimer.SECONDS_3) time = 3000;
                else if (timer == AppPreferences2.UndoTimer.SECONDS_5) time = 5000;
                else if (timer == AppPreferences2.UndoTimer.SECONDS_10) time = 10000;

                SendScheduler sendMessageQueue = Mail2WorldApplication.getSendMessageQueue();
                // The extra 750 ms is added to the undo window, so a 3-second timer schedules the
                // save at 3750 ms and a 10-second one at 10750 ms.
                sendMessageQueue.scheduleSend(new OutboxSaveTask(
                        reply,
                        localAttachments,
                        serverAttachments,
                        downloadedAttachments,
                        "RQ"), time + 750);

            }
        }
        return null;
    }

    /**
     * Clears attachments and notifies the state before the screen closes, so the delayed-send and
     * undo notices are shown after the screen is closed.
     */
    private void onSendComplete(Object next) {
        // The current time in milliseconds is passed to showSendingUndo after the screen is closed.
        long deferredMessageId = System.currentTimeMillis();
        attachmentController.clearAll();
        composerState.onMessageQueued();
        view.goBack();
        view.finishScreen();

        if (delayedSend) {
            view.showSendingDisabled(accountEmail);
        }
        view.showSendingUndo(deferredMessageId);
    }

    /**
     * Clears the status text before the account attachments load, and the result reaches
     * onValidationResult.
     */
    private void attachFromDrive() {
        view.setStatus("");
        attachmentController.loadAccountAttachments(result -> onValidationResult(result));
    }

    /**
     * The state becomes OPEN before the list arrives, because loadQuickResponses is asynchronous,
     * so the loading indicator shows until onQuickResponsesLoaded runs.
     */
    private void openQuickResponses() {
        quickResponseState = QuickResponseState.QUICK_RESPONSE_OPEN;
        loadQuickResponses();
        view.clearInput();
        view.showLoading();
        view.updateToolbar();
    }

    /**
     * Zip pairs the single account emission with the single text, so at most one message is queued
     * for each call.
     */
    private void queueReply(String message) {
        Observable<Member> account = dataSource.getCurrentAccount();
        Observable<String> txt = Observable.just(message);
        subscribe(Observable.zip(account, txt,
                (member, text) -> queueSendMessage(message, member, text)), next -> onSendComplete(next));
    }

    /**
     * The task emits the editable's text to onNext, which starts queueReply. Errors are only
     * logged, so a failure sends nothing and shows nothing.
     */
    private void startDebounce(Editable editable) {
        // Each call cancels and replaces the previous debouncer, and release cancels only
        // the most recent one.
        if (debouncer != null) debouncer.cancel();
        debouncer = new EditableTextTask();
        debouncer.setText(editable);
        debouncer.executeWith(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.logErrorWithCause(TAG, e.getMessage(), e);
            }


            @Override
            public void onNext(String s) {
                queueReply(s);
            }
        });
    }

    /**
     * Work runs on the io scheduler and results come back on the main thread. Storing the
     * subscription lets release cancel it.
     */
    private <T> void subscribe(Observable<T> observable, Action1<T> subscriber) {
        addSubscription(observable.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(subscriber));
    }


    /**
     * Looks in the main message store first and falls back to the search store, returning null
     * when neither has the id.
     */
    public Message findMessage(String msgId) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        Message message = wrapper.getByID(msgId);
        if (message == null) {
            SearchMessageDBWrapper searchWrapper = new SearchMessageDBWrapper();
            message = searchWrapper.getByID(msgId);
        }
        return message;
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Each call adds another subscription, and every result runs onQuickResponsesLoaded, which
     * sets the ready flag and a new stamp.
     */
    public void loadQuickResponses() {
        subscribe(dataSource.getQuickResponses(), next -> onQuickResponsesLoaded(next));
    }

    public void onNoQuickResponses() {
    }

    public void hideKeyboard() {
        view.hideKeyboard();
    }

    /**
     * Must run before the debounced task fires, because queueSendMessage reads replyMessageId and
     * buildReply reads bodyText from these fields.
     */
    public void prepareSend(final Editable editingText, String replyId) {
        this.replyMessageId = replyId;
        bodyText = editingText.toString();

        startDebounce(editingText);
    }

    /**
     * Cancels the pending debounced send and stops any queued reply that has not yet reached
     * onSendComplete.
     */
    @Override
    public void release() {
        if (debouncer != null) debouncer.cancel();
        subscriptions.clear();
        attachmentController.releaseSubscriptions();
    }

    @Override
    public boolean isAttachmentsEnabled() {
        // The view's reply message id is used for this lookup, as it is in sendReply.
        Message message = findMessage(view.getReplyMessageId());
        // With no original message found, attachments stay enabled.
        if (message == null) return true;
        if (message.getCC() != null && !message.getCC().isEmpty()) return false;
        if (message.getToEmail() != null && !message.getToEmail().isEmpty()) {
            String[] toEmail = message.getToEmail().split(",");
            return toEmail != null && toEmail.length == 1;
        }
        return true;
    }

    @Override
    public String getQuickResponseStamp() {
        return this.quickResponseStamp;
    }

    @Override
    public void addSelectedAttachments(SparseBooleanArray selectionState, SyncResult2 selectedIds) {
        attachmentController.addSelectedAttachments(selectionState, selectedIds);
    }

    @Override
    public boolean hasAnyAttachments() {
        return attachmentController.hasAnyAttachments();
    }

    @Override
    public void cancelAllDownloads() {
        attachmentController.cancelAllDownloads();
    }

    @Override
    public void onAttachmentClicked(RecyclerView.ViewHolder holder, Attachment attachment) {
        attachmentController.onAttachmentClicked(holder, attachment, this.quickResponseStamp);
    }

    @Override
    public void closeQuickResponses() {
        if (QuickResponseState.QUICK_RESPONSE_OPEN == quickResponseState) {
            quickResponseState = QuickResponseState.QUICK_RESPONSE_CLOSE;
            view.hideQuickResponses();
        }
    }

    @Override
    public boolean areQuickResponsesReady() {
        return this.quickResponsesReady;
    }

    /**
     * Missing extras default to -1 for the local id and status, 0 for progress and null for the
     * server id.
     */
    @Override
    public void onUploadError(Intent uploadStatusIntent) {
        long localAttachmentId = uploadStatusIntent.getLongExtra("LOCAL_ATTACHMENT_ID",
                -1);
        int progress = uploadStatusIntent.getIntExtra(
                "PROGRESS_IN_PERCENTS",
                0);
        int uploadStatus = uploadStatusIntent.getIntExtra(
                "ATTACHMENT_STATUS", -1);
        String serverAttachmentId = uploadStatusIntent.getStringExtra("SERVER_ATTACHMENT_ID");
        // The argument order here differs from onUploadStatusChanged(Intent)'s call to the controller.
        attachmentController.handleUploadError(progress, uploadStatus, serverAttachmentId, localAttachmentId);
    }

    @Override
    public void onAttachMenuItem(MenuItem.MenuItemType menuItem) {
        switch (menuItem) {
            // The request codes 444, 222 and 333 used here are the ones onActivityResult maps back
            // to file, photo and video results.
            case ATTACH_FILE:
                view.startActivityForResult(
                        attachmentController.createFileChooserIntent(),
                        444);
                break;
            case ATTACH_SNAP_PHOTO:
                Intent photoIntent = attachmentController.createImageCaptureIntent();
                // A null capture intent means no camera can be opened, so an error is shown and
                // nothing starts.
                if (photoIntent == null) {
                    view.showError(R.string.toast_can_not_open_camera);
                    return;
                }
                view.startActivityForResult(
                        photoIntent,
                        222);
                break;
            case ATTACH_FROM_DRIVE:
                attachFromDrive();
                break;
            case ATTACH_CAPTURE_VIDEO:
                attachmentController.createVideoCaptureIntent();
                view.startActivityForResult(
                        attachmentController.createVideoCaptureIntent(),
                        333);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return attachmentController.getTotalCount();
    }


    @Override
    public void uploadAttachment(Attachment attachment) {
        attachmentController.uploadAttachment(attachment);
    }

    @Override
    public long getTotalAttachmentSize() {
        return attachmentController.getTotalSize();
    }

    @Override
    public void clearQuickResponsesReady() {
        quickResponsesReady = false;
    }

    @Override
    public void deleteAttachment(Attachment attachment) {
        attachmentController.deleteAttachment(attachment);
    }

    @Override
    public void removeAttachment(Attachment attachment) {
        attachmentController.removeAttachment(attachment);
    }

    @Override
    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * Reads the same extras with the same defaults as onUploadError before passing them to the
     * manager.
     */
    @Override
    public void onUploadStatusChanged(Intent uploadStatusIntent) {
        long localAttachmentId = uploadStatusIntent.getLongExtra("LOCAL_ATTACHMENT_ID",
                -1);
        int progress = uploadStatusIntent.getIntExtra(
                "PROGRESS_IN_PERCENTS",
                0);
        int uploadStatus = uploadStatusIntent.getIntExtra(
                "ATTACHMENT_STATUS", -1);
        String serverAttachmentId = uploadStatusIntent.getStringExtra("SERVER_ATTACHMENT_ID");
        attachmentController.onUploadStatusChanged(localAttachmentId, progress, uploadStatus,
                serverAttachmentId);
    }


    /**
     * Returns true only for a RESULT_OK with one of the three attachment request codes. Any other
     * code, a cancelled result or a thrown error returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            Logger.logVerbose("processReceivingAttachment", "resultCode " + resultCode + " requestCode " + requestCode);
            if (resultCode == Activity.RESULT_OK) {
                // The toolbar is refreshed for any successful result before the request code is
                // checked.
                view.updateToolbar();
                switch (requestCode) {
                    case 222:
                        attachmentController.onCameraResult();
                        return true;
                    case 333:
                        attachmentController.onVideoResult(data);
                        return true;
                    case 444:
                        attachmentController.onFileChosen(data, false);
                        return true;
                }
            }
        } catch (ProcessingError e) {
            view.showError(R.string.activity_composer_toast_error_fetch_file);
        } catch (StateError e) {
            view.showError(R.string.activity_composer_alert_error_attach_file_info);
        } catch (ServiceError e) {
            view.showError(R.string.activity_composer_toast_error_attach_file_duplicate);
        }

        return false;

    }

    /**
     * Sending is refused while uploads are pending, and an empty body with no local attachments
     * does nothing.
     */
    @Override
    public void sendReply() {
        if (!attachmentController.isAllUploaded()) {
            view.clearBody();
            return;
        }
        if (view.getBodyEditable().toString().isEmpty()
                && attachmentController.getLocalAttachments().isEmpty()) return;

        Message replyMessage = findMessage(view.getReplyMessageId());

        // The original sender's address must be valid before the reply is prepared, and a missing
        // original message also leads to the invalid-email error.
        if (replyMessage != null && EmailUtils.isValidEmail(replyMessage.getFromEmail())) {
            prepareSend(view.getBodyEditable(), view.getReplyMessageId());
        } else view.showError(R.string.error_invalid_email);
    }

    @Override
    public boolean isAllUploaded() {
        return attachmentController.isAllUploaded();
    }

    @Override
    public void useQuickResponse(QuickResponse quickResponse) {
        String text = quickResponse.getText();
        view.setReplyText(text);
    }

    /**
     * Does nothing unless the saving flag is set. Position 0 hides the keyboard, and any other
     * position goes to onNoQuickResponses.
     */
    @Override
    public void removeAt(int position) {
        if (!isSaving()) return;
        if (position == 0) {
            hideKeyboard();
        } else {
            this.onNoQuickResponses();
        }
    }

    /**
     * Opening reloads the list every time, while closing only hides the panel.
     */
    @Override
    public void toggleQuickResponses() {
        if (QuickResponseState.QUICK_RESPONSE_CLOSE == quickResponseState) {
            Logger.logVerbose("openQuickResponses", "openQuickResponses 1");
            this.openQuickResponses();

        } else if (QuickResponseState.QUICK_RESPONSE_OPEN == quickResponseState) {
            Logger.logVerbose("openQuickResponses", "openQuickResponses 2");
            closeQuickResponses();
        }
    }

    /**
     * Marks the panel ready as a finished load would, then moves focus to the body and shows the
     * sending state.
     */
    @Override
    public void refreshView() {
        view.hideKeyboard();
        quickResponsesReady = true;
        quickResponseStamp = Long.toString(AppUtils.getCurrentTimeMillis());
        // This closes the panel without scrolling, unlike closeQuickResponses, and it renews the stamp.
        quickResponseState = QuickResponseState.QUICK_RESPONSE_CLOSE;
        view.focusBody();
        view.showSending();
    }
}
