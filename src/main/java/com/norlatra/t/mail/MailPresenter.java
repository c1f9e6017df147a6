/*
 * Presenter behind MailView that turns message actions into view calls. Repository work goes
 * through subscribe, which runs it on the io scheduler, delivers results on the Android main
 * thread and keeps each subscription in one CompositeSubscription. moveMessages chooses between
 * moving to Deleted Items and deleting outright, based on the first message's account folders;
 * deleteMessages and deleteMessagesAfter build a CancelableOperationsService intent directly.
 * loadCounts combines the two quick reply settings into a SyncStatus that drives inProgress and
 * the view's loading state.
 */
package com.norlatra.t.mail;

import rx.functions.Action1;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.batch.SyncStatus;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

public class MailPresenter implements MailView {

    /**
     * Written by handleResult after loadCounts and by setInProgress; read through isInProgress.
     */
    private boolean inProgress;
    private MailActions repository;
    private MailOperationsCallback view;
    /**
     * Fixed in the constructor: results are observed on the Android main thread, and work is
     * subscribed on the io pool.
     */
    private Scheduler mainScheduler;
    private Scheduler ioScheduler;
    /**
     * Holds every subscription made through subscribe.
     */
    private CompositeSubscription subscriptions;

    public MailPresenter(MailActions repository, MailOperationsCallback view) {
        this.repository = repository;
        this.view = view;

        mainScheduler = AndroidSchedulers.mainThread();
        ioScheduler = Schedulers.io();
        subscriptions = new CompositeSubscription();
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * inProgress and isSuccessful come from the SyncStatus that loadCounts builds from the two
     * settings; setLoading is called only when inProgress is true, so a false status leaves the
     * view's loading state as it was.
     */
    private void handleResult(SyncStatus status) {
        inProgress = status.isInProgress();

        if (inProgress) {
            view.setLoading(status.isSuccessful());
        }
    }

    /**
     * Every selected message's id goes into the intent. opId is both KEY_LONG_OPERATION_ID and the
     * timeMillis passed to startMoveOperation.
     */
    private void handleDeleteResult(ArrayList selectedMessages, String itemId, Boolean success) {
        long opId = System.currentTimeMillis();
        // The delete intent's action type 2 matches the actionId given to startMoveOperation below.
        Intent deleteMessageIntent = CancelableOperationsService.buildDeleteIntent(opId, selectedMessages);
        // The intent is built even on failure, where only a toast is shown.
        if (!success) {
            view.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
        } else view.startMoveOperation((Message) selectedMessages.get(0), opId, deleteMessageIntent, 2, itemId);
    }

    /**
     * Used when messages are deleted outright: the view gets -1 as the operation id and a bare
     * service intent carrying no extras.
     */
    private void handleDeleteWithoutMove(ArrayList selectedMessages, String itemId, Boolean success) {
        if (!success) {
            view.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
        } else {
            Intent deleteMessageIntent =
                    new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
            view.startMoveOperation((Message) selectedMessages.get(0), -1, deleteMessageIntent, 2, itemId);
        }
    }

    @Override
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Arguments reach getFolderMenuItems by position: show as isPublicGroupFolder, canEmptyFolder
     * as hasDefaultFolder, showEmptyButton as hasJunkFolder.
     */
    @Override
    public void loadFolder(String id, boolean show, boolean canEmptyFolder, boolean showEmptyButton) {
        subscribe(repository.getFolderMenuItems(id, show, canEmptyFolder, showEmptyButton), this::showMenuItems);
    }

    @Override
    public void loadCounts() {
        subscribe(Observable.zip(repository.isQuickResponsesAllowed(), repository.isQuickReplyAllowed(),
                (quickResponses, quickReply) -> new SyncStatus(quickReply, quickResponses)), this::handleResult);
    }

    private void showMenuItems(ArrayList<MenuItem> menuItems) {
        view.showFolders(menuItems);
    }

    /**
     * subscribeOn moves the work to ioScheduler, and observeOn brings the listener call back to
     * mainScheduler.
     */
    private <T> void subscribe(Observable<T> observable, Action1<T> listener) {
        addSubscription(observable.subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(listener));
    }

    /**
     * selectedMessages must be non-empty, since get(0) is read at once; the first message alone
     * decides the account, the folders compared and the itemId passed on. With no account found,
     * nothing happens.
     */
    @Override
    public void moveMessages(ArrayList<Message> selectedMessages) {
        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
        Member account = new AccountRepository().getByMemberId(selectedMessages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        MessageRecord deletedFolder =
                folderManager.getDeletedFolder(Mail2WorldApplication.getAppContext(), account.getMemberId());
        MessageRecord outboxFolder =
                folderManager.getOutboxFolder(Mail2WorldApplication.getAppContext(), account.getMemberId());

        String itemId = selectedMessages.get(0).getMsgFolderId();
        //move to deleted folder
        if (deletedFolder != null && outboxFolder != null && !deletedFolder.getItemId()
                .equalsIgnoreCase(selectedMessages.get(0).getMsgFolderId()) && !outboxFolder.getItemId()
                .equalsIgnoreCase(selectedMessages.get(0).getMsgFolderId())) {
            // Taken only when both the Deleted Items and Outbox folders exist and the first
            // message is in neither, with ids compared case-insensitively; otherwise the messages
            // are deleted outright.
            subscribe(repository.moveToDeletedItems(selectedMessages), success -> {
                handleDeleteResult(selectedMessages, itemId, success);
            });
        }
        //delete
        else {
            subscribe(repository.deleteMessages(selectedMessages), success -> {
                handleDeleteWithoutMove(selectedMessages, itemId, success);
            });
        }
    }

    /**
     * Does no repository work: it builds the intent from all selected messages but gives the view
     * only the first message. An unknown account returns without calling the view.
     */
    @Override
    public void deleteMessages(ArrayList<Message> selectedMessages) {
        Member account = new AccountRepository().getByMemberId(selectedMessages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        // The operation id is shared by the intent and startDeleteOperation.
        long operationId = System.currentTimeMillis();
        ArrayList<String> messagesIds = new ArrayList<>();
        messagesIds.add(selectedMessages.get(0).getMessageId());

        Intent intent = CancelableOperationsService.buildHandleMessagesIntent(operationId, selectedMessages);
        view.startDeleteOperation(selectedMessages.get(0), operationId, intent);
    }

    /**
     * Same shape as deleteMessages, using buildSnoozeIntent and startDeleteAfterOperation; the
     * first message's account must exist.
     */
    @Override
    public void deleteMessagesAfter(ArrayList<Message> selectedMessages, long millisToSnooze) {
        Member account = new AccountRepository().getByMemberId(selectedMessages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        long operationId = System.currentTimeMillis();
        ArrayList<String> messagesIds = new ArrayList<>();
        messagesIds.add(selectedMessages.get(0).getMessageId());

        // millisToSnooze goes only into the intent; the view gets the same operation id as the
        // intent.
        Intent intent = CancelableOperationsService.buildSnoozeIntent(operationId, millisToSnooze, selectedMessages);
        view.startDeleteAfterOperation(selectedMessages.get(0), operationId, intent);
    }
}
