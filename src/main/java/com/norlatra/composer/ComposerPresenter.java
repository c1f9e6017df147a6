/*
 * Coordinates the mail composer screen. It loads the account, drafts, recipients, signatures and
 * attachments through ComposerDataSource and background tasks, and pushes each result to a
 * ComposerScreen. Attachment bookkeeping lives in an AttachmentManager, which holds the server,
 * local and downloaded lists that a save reads. Sending runs as a chain: sendText exports the
 * editor to HTML, sendMessage builds a DraftMessageTask from the screen's fields, onMessageSaved
 * hands the result to saveDraft, and saveDraft zips the account, message and attachment lists into
 * dataSource.saveMessage, finishing in onMessageSent. setTextProcessor must be called before
 * sendText, because sendMessage reads richTextEditor.
 */
package com.norlatra.composer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Model.batch.MessageEntry;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.PlainException;
import com.norlatra.errors.detail.ProcessingError;
import com.norlatra.errors.detail.ServiceError;
import com.norlatra.errors.detail.StateError;
import com.norlatra.attachments.AttachmentManager;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.norlatra.base.RxPresenter;
import com.norlatra.task.DraftMessageTask;
import com.norlatra.task.MessageBatchTask;
import com.norlatra.task.SignaturesTask;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.util.AttachmentUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ComposerPresenter extends RxPresenter implements ComposerView {

    private static final String TAG = ComposerPresenter.class.getName();

    /**
     * Signature paths cast this to ComposerActivity, so it must be that activity whenever a
     * signature is applied.
     */
    private final ComposerScreen view;
    private ComposerDataSource dataSource;

    /**
     * isFaq changes only through readFaqExtra, and when true onAccountReady skips loading
     * recipients. signatureInserted is set by applySignatures or setSignatureInserted and read by
     * applyDefaultSignature. signatureDisabled is set once the source becomes DS and nothing here
     * clears it.
     */
    private boolean isFaq, signatureInserted, signatureDisabled;

    /**
     * Each load keeps its subscription so that the next load of the same kind can cancel it first;
     * unsubscribe clears all of them.
     */
    private Subscription saveSubscription;
    private Subscription attachmentSubscription;
    /**
     * getMessage returns this. It is set by setLastMessage and by onMessageSaved, and the receipt
     * flags are changed on it.
     */
    private Message lastMessage;
    /**
     * The two fields below and loadingDraft are stored by loadDraft and loadDraftForEdit, so that
     * a null local result can be retried through loadMessageById with the same ID and account ID.
     */
    private String messageId;
    private long localId;
    private Subscription accountSubscription;
    private boolean loadingDraft;

    /**
     * Stays LOAD_ATTACHMENT_FROM_M2W_DRIVE from the start of a drive listing until its result
     * arrives, so onDriveResumed can restart a listing that was still in flight.
     */
    private PendingAction pendingAction;
    /**
     * Starts as NONE. DS turns off the default signature and makes handleAttachment treat original
     * attachments as server attachments.
     */
    private MessageManager.SendActionType messageSource;

    enum PendingAction {
        NONE,
        LOAD_ATTACHMENT_FROM_M2W_DRIVE
    }


    /**
     * saving is true from the start of saveDraft until onMessageSent. attachmentsAllowed starts
     * true.
     */
    private boolean saving, attachmentsAllowed;
    /**
     * Clone stored by setDraftMessage and passed to DraftMessageTask as the draft message. It
     * stays null if no clone succeeded.
     */
    private Message originalMessage;
    private RichTextEditor richTextEditor;
    private Member currentAccount;
    private DraftMessageTask draftTask;
    private AttachmentManager attachmentManager;


    /**
     * The listener goes to the AttachmentManager built here, and that manager holds every
     * attachment list the presenter reads.
     */
    public ComposerPresenter(ComposerScreen view, ComposerDataSource dataSource, AttachmentManager.AttachmentListener listener) {
        this.attachmentsAllowed = true;
        this.messageSource = MessageManager.SendActionType.NONE;
        this.pendingAction = PendingAction.NONE;
        this.lastMessage = null;

        this.view = view;
        this.dataSource = dataSource;
        loadingDraft = false;
        attachmentManager = new AttachmentManager(listener);
    }

    private void clearAccountSubscription() {
        if (accountSubscription != null) {
            accountSubscription.unsubscribe();
            accountSubscription =  null;
        }
    }

    private void clearAttachmentSubscription() {
        if (attachmentSubscription != null) {
            attachmentSubscription.unsubscribe();
            attachmentSubscription = null;
        }
    }

    /**
     * The account is captured when this is called. resolveAccount then checks the field at
     * subscription time and loads from the data source when the field is null.
     */
    private Observable<Member> accountObservable() {
        return Observable.just(currentAccount).flatMap(currentAccount -> resolveAccount(currentAccount));
    }

    private Action1<Message> showMessageAction() {
        return message -> showMessage(message);
    }

    private Action1<Message> showDraftAction() {
        return message -> showDraft(message);
    }

    /**
     * Checks only uri through checkFileUri. Its attachment exceptions propagate into onUriPicked's
     * chain, where they become toasts.
     */
    private Boolean checkUriAllowed(Uri uri, Uri noFileUri) {
        return checkFileUri(uri);
    }

    private Observable<Member> resolveAccount(Member currentAccount) {
        return (this.currentAccount == null) ? dataSource.loadAccount() : Observable.just(currentAccount);
    }

    private void showMessage(Message message) {
        if (message == null) {
            view.showNotFound();
        } else {
            view.displayMessage(message);
        }
    }

    private void showDraft(Message message) {
        if (message == null) {
            view.showNotFound();
        } else {
            view.displayDraft(message);
        }
    }

    /**
     * A null local result with loadingDraft set falls back to loadMessageById with the stored ID
     * and account, shown through showMessage, which also reports not-found if that lookup is null
     * too.
     */
    private void onMessageLoaded(Message message) {
        if (message == null && loadingDraft) {
            loadMessage(showMessageAction(), messageId, localId);
        } else if (message == null) {
            view.showNotFound();
        } else {
            view.displayMessage(message);
        }
    }

    /**
     * Same fallback as onMessageLoaded, but before fetching by ID it stops with a storage-low
     * error when internal storage is low. The result is shown as a draft.
     */
    private void onDraftLoaded(Message message) {
        if (message == null && loadingDraft) {
            if (StorageChecker.isInternalStorageLow()) {
                view.showStorageLowError();
                return;
            }
            loadMessage(showDraftAction(), messageId, localId);
        } else if (message == null) {
            view.showNotFound();
        } else {
            view.displayDraft(message);
        }
    }

    /**
     * Clears pendingAction first so that onDriveResumed does not reopen a finished listing. A
     * non-empty error message wins. Otherwise a null or empty entry list shows the no-connection
     * message, and only a non-empty list is shown. getErrorMessage must not return null, since
     * isEmpty is called on it.
     */
    private void onDriveResult(SyncResult2 result) {
        pendingAction = PendingAction.NONE;
        view.hideDriveProgress();
        String error = result.getErrorMessage();
        ArrayList<FileEntry> entries = result.getAttachments();
        if (!error.isEmpty()) {
            view.showNotice(error, Toast.LENGTH_LONG);
        } else if (entries == null || entries.size() == 0) {
            view.showNotice(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        } else {
            view.showDriveAttachments(result);
        }
    }

    /**
     * With autoInsert the user may be asked to choose among several signatures. Without it only
     * the first signature is considered.
     */
    private void onSignaturesLoaded(boolean autoInsert, List<Signature> signatures) {
        if (autoInsert) {
            applySignatures(signatures);
        } else {
            applyDefaultSignature(signatures);
        }
    }

    /**
     * entry.isSelected() becomes the requestReceipt argument of saveDraft. The source and last
     * message are updated before the save begins.
     */
    private void onMessageSaved(MessageEntry entry) {
        messageSource = entry.getSendActionType();
        setLastMessage(entry.getMessage());
        saveDraft(entry.getMessage(), entry.isSelected());
    }

    /**
     * Only PlainException shows the save error; other error types show nothing.
     */
    private void onSaveError(Throwable error) {
        if (error instanceof PlainException) {
            view.showSaveError();
        }
    }

    /**
     * Any running draft task is cancelled first, so only one is in flight. The task gets both the
     * exported HTML and the editor's full text, plus recipients, subject, priority, alias and
     * account email read from the screen at this moment.
     */
    private void sendMessage(boolean isSelected, String html) {
        cancelSend();
        this.draftTask = new DraftMessageTask(getAccount(), getMessage(), getAttachments(), getInlineAttachments(), getAttachmentList(), getMessageSource(), view.getToList(), view.getCcList(), view.getBccList(), html, richTextEditor.getFullText(), view.getSubject(), view.getPriority(), view.getSelectedAlias(), view.getAccountEmail(), isSelected, isFaq(), getDraftMessage());
        draftTask.executeWithCallbacks(entry -> onMessageSaved(entry), e -> onSaveError(e));
    }

    /**
     * The saved flag is not inspected; any completion ends the saving state.
     */
    private void onMessageSent(Boolean saved) {
        saving = false;
        view.onSendFinished();
    }

    private List loadRecipients(Long accountId) {
        return dataSource.loadRecipients(accountId);
    }

    /**
     * The emitted member is not used; loadAccountRecipients resolves the account again.
     */
    private void onAccountReady(Member member) {
        if (!isFaq) {
            loadAccountRecipients();
        }
    }

    /**
     * Hides the list, then shows it again only for a non-null, non-empty result. Uploading and
     * drive attachments are registered with the manager, and a row is added unless the message ID
     * is UUID-shaped (8-4-4-4-12 word characters) and the attachment is already a server
     * attachment, which prevents a second row. Original attachments go to handleAttachment with
     * that UUID test as its flag. Types not listed are skipped. Finally the server count limit is
     * set to the server list size.
     */
    private void attachFiles(Message message, List<Attachment> localAttachments) {
        view.hideAttachments();

        if (localAttachments != null && localAttachments.size() > 0) {
            view.showAttachments();
            view.hideAttachmentProgress();
            for (Attachment attachment : localAttachments) {
                switch (attachment.getAttachmentType()) {
                    case Attachment.TYPE_ATTACHMENT_FOR_UPLOADING:
                        attachmentManager.addNewAttachment(attachment);
                        if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") || !attachmentManager.getServerAttachments().contains(attachment)) {
                            view.addAttachmentView(attachment);
                            view.showAttachmentSummary(AttachmentUtils.buildAttachmentSummary(getAttachmentsTotalSize(), getAttachmentCount()));
                        }
                        break;
                    case Attachment.TYPE_ATTACHMENT_M2WDRIVE:
                        attachmentManager.addDownloadedAttachment(attachment);
                        if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") || !attachmentManager.getServerAttachments().contains(attachment)) {
                            view.addAttachmentView(attachment);
                            view.showAttachmentSummary(AttachmentUtils.buildAttachmentSummary(getAttachmentsTotalSize(), getAttachmentCount()));
                        }
                        break;
                    case Attachment.TYPE_ATTACHMENT_ORIGINAL:
                        handleAttachment(attachment, message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"), localAttachments);
                        // Under a UUID-shaped ID, handleAttachment has already added the row and
                        // summary itself.
                        if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                            view.addAttachmentView(attachment);
                            view.showAttachmentSummary(AttachmentUtils.buildAttachmentSummary(getAttachmentsTotalSize(), getAttachmentCount()));
                        }
                        break;

                }
            }
            setAttachmentCount(getAttachments().size());
        }
    }

    /**
     * The pending action is marked before the request starts, so a resume that comes before the
     * result restarts it.
     */
    private void openDriveFiles() {
        this.pendingAction = PendingAction.LOAD_ATTACHMENT_FROM_M2W_DRIVE;
        attachmentManager.loadAttachmentsFor(result -> onDriveResult(result), getAccount());
    }

    /**
     * autoInsert is carried through to onSignaturesLoaded unchanged.
     */
    private void loadSignatures(boolean autoInsert, long accountId) {
        new SignaturesTask(accountId).executeWithSuccess(signatures -> onSignaturesLoaded(autoInsert, signatures));
    }

    private void onLoadError(Throwable error) {
        view.showError(error);
    }

    /**
     * The source is "DS" when the message ID is non-empty and UUID-shaped, or when the draft base
     * ID is non-empty, because && binds tighter than ||. For example, an ID of "42" with an empty
     * base ID gives null. Each zipped source emits one item, so saveMessage runs once with the
     * attachment lists read at call time, in the order local, server, downloaded.
     */
    private void saveDraft(Message message, boolean requestReceipt) {
        clearSaveSubscription();

        String source = null;
        if (!TextUtils.isEmpty(message.getMessageId()) && message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") || !TextUtils.isEmpty(message.getDraftMessageBaseId())) {
            source = "DS";
        }
        saving = true;
        saveSubscription = subscribeOnIoObserveOnMain(Observable.zip(accountObservable(), Observable.just(message), Observable.just(source), Observable.just(requestReceipt), Observable.just(getAttachmentList()), Observable.just(getAttachments()), Observable.just(getInlineAttachments()), dataSource::saveMessage), success -> onMessageSent(success));
    }

    /**
     * Uses the same error-to-message mapping as onActivityResult. Any other throwable shows
     * nothing.
     */
    private void showAttachmentError(Throwable throwable) {
        if (throwable instanceof ProcessingError) {
            view.showToast(R.string.activity_composer_toast_error_fetch_file);
        } else if (throwable instanceof StateError) {
            view.showFileLimitError();
        } else if (throwable instanceof ServiceError) {
            view.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
        }
    }

    /**
     * An empty list toasts and hides the signature. Exactly one signature is inserted and marked
     * as inserted. Several signatures are offered for the user to choose.
     */
    private void applySignatures(List<Signature> signatureForUser) {
        if (signatureForUser.size() == 0) {
            view.showToast(R.string.you_dont_have_signatures);
            view.setSignatureVisible(false);
        } else if (signatureForUser.size() == 1) {
            ((ComposerActivity) view).setSignatureText(signatureForUser.get(0).getText());
            view.setSignatureVisible(true);
            signatureInserted = true;
        } else {
            view.showSignatureChoices(signatureForUser);
        }
    }

    /**
     * With the flag set or a DS source, the attachment joins the server list with its own row and
     * summary. Otherwise the list is reset and shown, and when the list is non-empty the server
     * count limit becomes its size (3 attachments give 3), the attachment gets the current time in
     * milliseconds as its message ID, and it joins the local list.
     */
    private void handleAttachment(Attachment attachment, boolean isFileShare, List<Attachment> attachments) {
        if (isFileShare || messageSource == MessageManager.SendActionType.DS) {
            addAttachment(attachment);
            view.addAttachmentView(attachment);
            view.showAttachmentSummary(AttachmentUtils.buildAttachmentSummary(getAttachmentsTotalSize(), getAttachmentCount()));
        } else {
            view.hideAttachments();
            view.hideAllAttachmentsButton();
            view.showAttachments();
            if (attachments != null && attachments.size() > 0) {
                setAttachmentCount(attachments.size());
                attachment.setMessageId(Long.toString(System.currentTimeMillis()));
                addAttachmentToList(attachment);
            }
        }
    }

    /**
     * Callers pass the stored localId as the account. Load errors go to view.showError.
     */
    private void loadMessage(Action1<Message> onLoaded, String messageId, long accountId) {
        subscribeWithErrorHandler(dataSource.loadMessageById(messageId, accountId), onLoaded, e -> onLoadError(e));
    }

    /**
     * Does nothing once a DS source has disabled signatures. | binds tighter than &&, so the first
     * signature is inserted when the list is non-empty and either a signature was already inserted
     * or auto-insert is on, and both settings are read. An empty list clears and hides the
     * signature.
     */
    private void applyDefaultSignature(List<Signature> signatureForUser) {
        if (signatureDisabled) {
            return;
        }
        if (signatureForUser.size() > 0 && signatureInserted | M2WUserSettingsWrapper.getSignatureAutoInsert()) {
            ((ComposerActivity) view).setSignatureText(signatureForUser.get(0).getText());
            view.setSignatureVisible(true);
        }
        if (signatureForUser.isEmpty()) {
            ((ComposerActivity) view).setSignatureText("");
            view.setSignatureVisible(false);
        }
    }

    private void cancelSend() {
        if (draftTask != null) {
            draftTask.cancel();
        }
    }

    private void clearSaveSubscription() {
        if (saveSubscription != null) {
            saveSubscription.unsubscribe();
            saveSubscription =  null;
        }
    }

    @Override
    public void setSearchMessage(boolean isSearchMessage) {
        dataSource.setSearchMessage(isSearchMessage);
    }

    @Override
    public void loadAccount() {
        subscribe(Observable.fromCallable(() -> getAccount()), this::onAccountReady);
    }

    @Override
    public void setAccount(Member account) {
        currentAccount = account;
        if (getAccount() != null && !getAccount().isReadReceipts() && getMessage() != null) {
            getMessage().setIsRequestReceipt(false);
            getMessage().setIsRequestDeliveryReceipt(false);
        }
    }

    @Override
    public void onDriveResumed() {
        if (pendingAction == PendingAction.LOAD_ATTACHMENT_FROM_M2W_DRIVE) {
            openDriveFiles();
        }
    }

    @Override
    public void setTextProcessor(RichTextEditor richTextEditor) {
        this.richTextEditor = richTextEditor;
    }

    @Override
    public void setAttachmentsAllowed(boolean allowed) {
        attachmentsAllowed = allowed;
    }

    @Override
    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    @Override
    public void setSignatureInserted(boolean inserted) {
        signatureInserted = inserted;
    }

    @Override
    public void loadDraft(String messageId, long accountId, boolean checkServerOnFail) {
        this.messageId = messageId;
        localId = accountId;
        loadingDraft = checkServerOnFail;
        subscribe(dataSource.loadMessage(messageId), this::onMessageLoaded);
    }

    @Override
    public void loadDraftForEdit(String messageId, long accountId, boolean checkServerOnFail) {
        this.messageId = messageId;
        localId = accountId;
        loadingDraft = checkServerOnFail;
        subscribe(dataSource.loadMessage(messageId), this::onDraftLoaded);
    }

    @Override
    public void forwardMessage(Message message) {
        List<Message> messageList = new ArrayList<>();
        messageList.add(message);
        addSubscription(new MessageBatchTask(messageList, true).execute());
    }

    @Override
    public void sendText(Editable editableText, boolean forwardedMailOrDraft) {
        richTextEditor.exportEditableAsync(editableText, html -> sendMessage(forwardedMailOrDraft, html));
    }

    @Override
    public void unsubscribe() {
        clearSaveSubscription();
        cancelSend();
        clearAccountSubscription();
        clearAttachmentSubscription();

        super.unsubscribe();

        attachmentManager.releaseSubscriptions();
    }

    @Override
    public void applyReceiptSettings() {
        if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(Mail2WorldApplication.getAppContext()) && getMessage() != null) {
            getMessage().setIsRequestReceipt(true);
        }
        if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(Mail2WorldApplication.getAppContext()) && getMessage() != null) {
            getMessage().setIsRequestDeliveryReceipt(true);
        }
    }

    @Override
    public void loadAccountRecipients() {
        clearAccountSubscription();

        accountSubscription = subscribeOnIoObserveOnMain(accountObservable()
                .filter(account -> account != null)
                .map(Member::getMemberId)
                .doOnError(throwable -> Logger.logVerbose(TAG, throwable.toString()))
                .map(memberId -> (List<MailItem>) loadRecipients(memberId))
                .doOnError(throwable -> Logger.logVerbose(TAG, throwable.toString()))
                // After logging, an error ends the load without recipients instead of reaching
                // the subscriber, which has no error action.
                .onErrorResumeNext(Observable.<List<MailItem>>empty()), accounts -> view.showAccountRecipients(accounts));
    }


    @Override
    public void onAttachmentProgress(Intent intent) {
        long attachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1L);
        int dataProgress = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
        int progressType = intent.getIntExtra("ATTACHMENT_STATUS", -1);
        String id = intent.getStringExtra("SERVER_ATTACHMENT_ID");
        attachmentManager.onUploadStatusChanged(attachmentId, dataProgress, progressType, id);
    }

    @Override
    public void onUriPicked(Uri uri) {
        // The toast is shown before the error is dropped, since the subscriber has no error action.
        subscribe(Observable.just(uri).filter(currentUri -> checkUriAllowed(uri, currentUri)).doOnError(c -> showAttachmentError(c)).onErrorResumeNext(Observable.<Uri>empty()), attachmentManager::addAttachment);
    }


    @Override
    public long getAttachmentsTotalSize() {
        // Read by the attachment summary as the total size of the attachments in bytes.
        return attachmentManager.getTotalSize();
    }

    @Override
    public MessageManager.SendActionType getMessageSource() {
        return messageSource;
    }

    @Override
    public void setMessageSource(MessageManager.SendActionType messageSource) {
        this.messageSource = messageSource;
        if (messageSource == MessageManager.SendActionType.DS) {
            signatureDisabled = true;
        }
    }

    @Override
    public void onAttachmentChoice(MenuItem.MenuItemType menuItemType) {
        switch (menuItemType) {
            case ATTACH_FILE:
                Intent fileIntent = attachmentManager.createFileChooserIntent();
                view.startActivityForResult(fileIntent, 444);
                break;
            case ATTACH_SNAP_PHOTO:
                Intent cameraIntent = attachmentManager.createImageCaptureIntent();
                if (cameraIntent != null) {
                    view.startActivityForResult(cameraIntent, 222);
                } else {
                    view.showToast(R.string.toast_can_not_open_camera);
                }
                break;
            case ATTACH_CAPTURE_VIDEO:
                attachmentManager.createVideoCaptureIntent();
                Intent videoIntent = attachmentManager.createVideoCaptureIntent();
                view.startActivityForResult(videoIntent, 333);
                break;
            case ATTACH_FROM_DRIVE:
                view.setStatus("");
                openDriveFiles();
                break;
        }
    }

    @Override
    public boolean isFaq() {
        return isFaq;
    }

    @Override
    public void readFaqExtra(Intent intent) {
        if (intent != null && intent.hasExtra("EXTRA_KEY_IS_FAQ")) {
            isFaq = intent.getBooleanExtra("EXTRA_KEY_IS_FAQ", false);
        }
    }

    @Override
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public boolean areAttachmentsAllowed() {
        return attachmentsAllowed;
    }

    @Override
    public Message getMessage() {
        return lastMessage;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 222:
                    try {
                        setAttachmentsAllowed(true);
                        attachmentManager.onCameraResult();
                        return true;
                    } catch (ProcessingError pError) {
                        view.showToast(R.string.activity_composer_toast_error_fetch_file);
                        break;
                    } catch (StateError sError) {
                        view.showFileLimitError();
                        return false;
                    } catch (ServiceError eError) {
                        view.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                        break;
                    }
                case 444:
                    try {
                        Message message = getMessage();
                        if (message != null) {
                            attachmentManager.onFileChosen(data, message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"));
                        }
                        return true;
                    } catch (ProcessingError pError) {
                        view.showToast(R.string.activity_composer_toast_error_fetch_file);
                        break;
                    } catch (StateError sError) {
                        view.showFileLimitError();
                        return false;
                    } catch (ServiceError eError) {
                        view.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                        break;
                    }
                case 333:
                    try {
                        attachmentManager.onVideoResult(data);
                        return true;
                    } catch (ProcessingError pError) {
                        view.showToast(R.string.activity_composer_toast_error_fetch_file);
                        break;
                    } catch (StateError sError) {
                        view.showFileLimitError();
                        return false;
                    } catch (ServiceError eError) {
                        view.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                        break;
                    }
            }
        } else {
            return false;
        }

        return false;
    }

    @Override
    public void addUris(ArrayList<Uri> uris) {
        attachmentManager.addAttachments(uris);
    }


    @Override
    public boolean isUploading() {
        return !attachmentManager.isAllUploaded();
    }

    @Override
    public boolean hasAttachmentsToSend() {
        return attachmentManager.hasAnyAttachments();
    }

    @Override
    public boolean hasFailedAttachments() {
        // Upload states 3 (over the size limit), 6 (failed) and 8 (error) count as failed.
        for (Attachment attachment : getAttachmentList()) {
            int state = attachment.getAttachmentUploadingState();
            if (state == Attachment.ATTACHMENT_STATE_NOT_UPLOADED || state == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING || state == 8) {
                return true;
            }
        }
        return false;
    }

    public boolean checkFileUri(Uri uri) throws ProcessingError, StateError, ServiceError {
        // A null uri gives false without asking the manager. The declared exceptions come from
        // canAddUri.
        return uri != null && attachmentManager.canAddUri(uri);
    }

    @Override
    public boolean hasSignatures(Member account) {
        List<Signature> signatures = new SignatureDBWrapper().getAllSignaturesForCurrentUser(M2WUserSettingsWrapper.getSignatureSetting() ? account.getMemberId() : -1L);
        return signatures.size() != 0;
    }

    @Override
    public boolean onLoading() {
        return !attachmentManager.isAllUploaded();
    }

    @Override
    public List<Attachment> getAttachmentList() {
        return attachmentManager.getLocalAttachments();
    }

    @Override
    public List<Attachment> getAttachments() {
        return attachmentManager.getServerAttachments();
    }

    @Override
    public void clearAttachments() {
        attachmentManager.clearAll();
    }

    public void addAttachment(Attachment attachment) {
        // Joins the server list, not the local one that addAttachmentToList fills.
        attachmentManager.addServerAttachment(attachment);
    }

    @Override
    public void removeAttachment(Attachment attachment) {
        attachmentManager.removeAttachment(attachment);
    }

    @Override
    public void cancelAttachment(Attachment attachment) {
        attachmentManager.deleteAttachment(attachment);
    }

    @Override
    public void retryAttachment(Attachment attachment) {
        attachmentManager.uploadAttachment(attachment);
    }

    @Override
    public void setDraftMessage(Message message) {
        try {
            originalMessage = message.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    @Override
    public Message getDraftMessage() {
        return originalMessage;
    }

    @Override
    public boolean isInline() {
        // Inline attachments are the downloaded ones carried over from the original message.
        List<Attachment> inline = getInlineAttachments();
        return inline != null && !inline.isEmpty();
    }

    @Override
    public List<Attachment> getInlineAttachments() {
        return attachmentManager.getDownloadedAttachments();
    }

    @Override
    public void bindAttachmentViewHolder(RecyclerView.ViewHolder holder, Attachment attachment, String path) {
        attachmentManager.onAttachmentClicked(holder, attachment, path);
    }

    @Override
    public void setSelection(SparseBooleanArray array, SyncResult2 result) {
        attachmentManager.addSelectedAttachments(array, result);
    }

    @Override
    public void addAttachmentFromDrive(Attachment attachment) {
        attachmentManager.appendToDownloads(attachment);
    }

    @Override
    public int getAttachmentCount() {
        return attachmentManager.getTotalCount();
    }

    @Override
    public void setAttachmentCount(int attachmentCount) {
        attachmentManager.setServerCountLimit(attachmentCount);
    }

    @Override
    public void addAttachmentToList(Attachment attachment) {
        attachmentManager.addLocalAttachment(attachment);
    }

    @Override
    public void loadSignaturesFor(boolean autoInsert) {
        Member member = getAccount();
        if (member != null) {
            loadSignatures(autoInsert, member.getMemberId());
        }
    }

    @Override
    public void setAttachments(List<Attachment> attachments) {
        attachmentManager.setServerAttachments(attachments);
    }

    @Override
    public void loadAttachmentsFor(Message message) {
        clearAttachmentSubscription();
        view.showAttachmentLoading();
        attachmentSubscription = subscribeOnIoObserveOnMain(dataSource.loadAttachments(message), localAttachments -> attachFiles(message, localAttachments));
    }

    @Override
    public void setAttachmentsList(List<Attachment> attachmentsList) {
        attachmentManager.setLocalAttachments(attachmentsList);
    }

    @Override
    public Member getAccount() {
        Member account = currentAccount;
        if (account == null) {
            AccountRepository accountRepository = new AccountRepository();
            account = accountRepository.getActive();
            if (account != null && account.hasNoMemberId()) {
                account = accountRepository.getOldestAccount();
            }

            return account;
        } else {
            return account;
        }
    }

    @Override
    public boolean isSaving() {
        return saving;
    }
}
