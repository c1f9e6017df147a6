/*
 * Drives a single message screen. It finds the message by id, also scoped by memberId when fromGcm
 * is set, and loads the full content through PrefetchMessageTask. It then fills in the sender,
 * recipient lists and attachments on the AttachmentView, while errors and closing the screen go to
 * the MessageListView. restoreState supplies the ids, and init must set the data source and list
 * view before any load. Most other methods read the message field, which only loadMessage or a
 * finished content load sets. Loads made through addSubscription can be cancelled together by
 * cancelLoading.
 */
package com.norlatra.ui.message;

import rx.android.schedulers.AndroidSchedulers;
import android.os.Bundle;
import android.os.Handler;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.AccountMissingException;
import com.norlatra.errors.MessageMissingException;
import com.norlatra.errors.MessageNotFoundException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.OutOfMemoryException;
import com.norlatra.errors.ResyncException;
import com.norlatra.listeners.MessageListView;
import com.norlatra.message.view.AttachmentView;
import com.norlatra.message.view.MessageRepositoryImpl;
import com.norlatra.message.view.MessageService;
import com.norlatra.message.view.MessageView;
import com.norlatra.task.MessageBatchTask;
import com.norlatra.task.PrefetchMessageTask;
import com.norlatra.task.SendMessagesTask;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

/**
 * Presenter for one message screen; every background load runs through the subscribe helpers at
 * the bottom, which observe results on AndroidSchedulers.mainThread().
 */
public class MessagePresenter implements MessageView {

    private static final String TAG = MessagePresenter.class.getName();
    private Message message;
    /**
     * Read in restoreState, and used for lookups, database updates and isScreenActive.
     */
    private String messageId;
    private long memberId;
    /**
     * When true, getMessageObservable looks the message up by id and memberId; otherwise it uses
     * the id alone.
     */
    private boolean fromGcm = false;
    /**
     * Subscriptions made through addSubscription are kept here so cancelLoading can call clear() on all
     * of them together.
     */
    private CompositeSubscription subscriptions;
    private MessageService dataSource;
    private boolean isUnavailable = false;
    private boolean hasNoInternet = false;
    private AttachmentView messageScreen;
    private MessageListView errorDisplay;
    /**
     * The content load currently running, kept so cancelLoading can cancel it.
     */
    private PrefetchMessageTask messageLoader;
    /**
     * Passed to the data source's search mode and to each PrefetchMessageTask.
     */
    private boolean isCached;
    /**
     * Set in loadMessage only when the folder name is exactly "Outbox".
     */
    private boolean isInOutbox;

    /**
     * init must still be called before anything that uses dataSource or errorDisplay, because both
     * stay null until then.
     */
    public MessagePresenter(AttachmentView view) {
        this.messageScreen = view;
        subscriptions = new CompositeSubscription();
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    private Observable<Message> getMessageObservable() {
        return fromGcm
                ? dataSource.getMessage(messageId, memberId)
                : dataSource.getMessageById(messageId);
    }

    private boolean isScreenActive() {
        // Asks the list view whether this messageId is the one on screen, so most load errors
        // close the screen only for the visible message.
        return errorDisplay.isCurrentMessage(messageId);
    }

    private void showBccRecipients(ArrayList items) {
        messageScreen.setBccList(items);
    }

    private void showCcRecipients(ArrayList items) {
        messageScreen.setCcList(items);
    }

    /**
     * Starts four independent subscriptions on the io pool, so the header and the three recipient
     * lists can reach the view in any order.
     */
    private void reloadMessage(Member account) {
        loadHeader();
        loadToRecipients(account);
        loadCcRecipients(account);
        loadBccRecipients(account);
    }

    private void showSender(MailItem sender) {
        messageScreen.showSender(sender);
    }

    private void showToRecipients(ArrayList items) {
        messageScreen.setToList(items);
    }

    private Observable fetchMessageForState(Boolean flag) {
        return flag
                ? dataSource.removeMessage(message)
                : dataSource.saveToStorage(message);
    }

    private void showLoading() {
        messageScreen.showLoading();
    }

    private void loadBccRecipients(Member account) {
        // Copies the field once so the null check and the load both use the same message.
        final Message current = message;
        if (current != null) {
            addSubscription(subscribeOnIoWithAction(
                    dataSource.loadBccRecipients(current, account),
                    MessagePresenter.this::showBccRecipients)
            );
        }
    }

    private void loadCcRecipients(Member account) {
        final Message current = message;
        if (current != null) {
            addSubscription(subscribeOnIoWithAction(
                    dataSource.loadCcRecipients(current, account),
                    MessagePresenter.this::showCcRecipients)
            );
        }
    }

    private void loadToRecipients(Member account) {
        final Message current = message;
        if (current != null) {
            // A failed To load is logged twice: verbosely through doOnError, then as a warning by
            // subscribeOnIoWithAction.
            addSubscription(subscribeOnIoWithAction(
                    dataSource.loadToRecipients(current, account).doOnError(e -> Logger.logVerbose(TAG, e.toString())),
                    MessagePresenter.this::showToRecipients)
            );
        }
    }

    private Observable<Boolean> getReadStatusObservable() {
        // isEmpty() is read when this method is called, not when the result is subscribed.
        // true removes the message from the data source, false saves it to storage.
        return Observable.just(errorDisplay.isEmpty()).flatMap(f -> fetchMessageForState(f));
    }

    private void markContentNotDownloaded() {
        new MessageDBWrapper().markIsMessageContentWasDownloaded(messageId, 0);
    }

    public void loadHeader() {
        addSubscription(
                subscribeOnIoWithAction(
                dataSource.getMessageSummary(message),
                MessagePresenter.this::showSender
        ));
    }

    @Override
    public void init(boolean isCached, MessageListView view) {
        // Creates a new repository on every call and sets its search mode before any load uses it.
        dataSource = new MessageRepositoryImpl();
        this.isCached = isCached;
        dataSource.setSearchMode(isCached);
        errorDisplay = view;
    }

    @Override
    public void setReadState(final boolean flag) {
        // The batch task takes a list; here the list holds only the current message.
        List<Message> list = new ArrayList<>();
        list.add(message);
        // This subscription is not added to subscriptions, so cancelLoading does not stop it.
        subscribeOnNewThread(
                new MessageBatchTask(list, flag).createObservable(),
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable th) {
                        Logger.logWarningWithCause(
                                TAG, th.getMessage(), th);
                        errorDisplay.closeScreen();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // A false result shows the matching toast; an error only logs and calls
                        // closeScreen.
                        if (!success) {
                            if (flag) {
                                messageScreen.showToast(
                                        Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read)
                                );
                            } else {
                                messageScreen.showToast(
                                        Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_unread)
                                );
                            }
                        }
                    }
                });
    }

    @Override
    public void setFlagColor(MessageManager.FlagColor status) {
        // The task is started before the view shows the new colour, and its outcome is not
        // awaited.
        new SendMessagesTask(status, message).execute();
        messageScreen.showFlagColor(status);
    }

    @Override
    public boolean hasNoInternet() {
        return hasNoInternet;
    }

    @Override
    public boolean isInJunk() {
        return "Junk Mail".equals(message.getFolderName());
    }

    @Override
    public void markAsRead() {
        // onCompleted follows onNext whatever its value, so the local message is marked read even
        // when success was false. It is not marked only if an error ends the stream.
        subscribeOnNewThread(getReadStatusObservable(), new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
                if (message != null) {
                    message.setIsRead(true);
                }
            }

            @Override
            public void onError(Throwable th) {
                Logger.logWarningWithCause(TAG, th.getMessage(), th);
                errorDisplay.closeScreen();
            }

            @Override
            public void onNext(Boolean success) {
                if (!success) {
                    messageScreen.showToast(
                            Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read)
                    );
                }
            }
        });
    }

    @Override
    public void loadContent() {
        // Cancels earlier loads first, so a previous task cannot deliver its result after this one
        // starts.
        cancelLoading();
        // Both conditions are needed for the error path. A message whose content cannot be
        // downloaded but is not the visible one still goes to PrefetchMessageTask.
        if (!message.isContentCanBeDownloaded() && isScreenActive()) {
            errorDisplay.finishWithError(Mail2WorldApplication.getAppContext()
                    .getResources().getString(R.string.toast_error_opening_msg));
            markContentNotDownloaded();
        } else {
            // Kept in messageLoader so cancelLoading can cancel it; results go to onMessageLoaded
            // and failures to handleLoadError.
            messageLoader = new PrefetchMessageTask(message, isCached);
            messageLoader.executeWith(new Subscriber<Message>() {
                @Override
                public void onNext(Message message) {
                    onMessageLoaded(message);
                }

                @Override
                public void onError(Throwable th) {
                    handleLoadError(th);
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

    @Override
    public boolean isUnavailable() {
        return isUnavailable;
    }

    @Override
    public void clearSnooze() {
        new MessageManager(Mail2WorldApplication.getAppContext()).clearSnooze(message);
    }

    @Override
    public void reloadRecipients() {
        // Fetches the account for memberId, and reloadMessage then starts the header and the three
        // recipient loads with it.
        addSubscription(subscribeOnIoWithAction(
                dataSource.getAccount(memberId),
                MessagePresenter.this::reloadMessage)
        );
    }

    @Override
    public void addLoadedAttachments() {
        // Adds to the attachments already shown, whereas reloadAttachments replaces them through
        // setAttachments.
        addSubscription(subscribeOnIoWithAction(
                dataSource.loadAttachments(getMessageId()),
                MessagePresenter.this.messageScreen::addAttachments)
        );
    }

    @Override
    public boolean isInSent() {
        return "Sent Items".equals(message.getFolderName());
    }

    @Override
    public boolean isInOutbox() {
        return isInOutbox;
    }

    @Override
    public void setRequestReceipt(boolean flag) {
        new MessageDBWrapper().setMessageRequestReceiptMessage(messageId, flag);
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void cancelLoading() {
        if (this.messageLoader != null) {
            // Dropping the reference lets the next loadContent start a fresh task.
            this.messageLoader.cancel();
            this.messageLoader = null;
        }
        // clear() unsubscribes everything added so far but leaves the composite usable, so later
        // loads can still be added.
        this.subscriptions.clear();
    }

    @Override
    public void loadMessage() {
        // Not kept in subscriptions, so cancelLoading does not stop this lookup. A null result
        // shows the empty view; otherwise the message field and isInOutbox are set before the view
        // shows the message.
        subscribeOnIo(getMessageObservable(), new Subscriber<Message>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                handleLoadError(e);
            }

            @Override
            public void onNext(Message message) {
                if (message == null) {
                    messageScreen.showEmpty();
                } else {
                    MessagePresenter.this.message = message;
                    isInOutbox = "Outbox".equals(MessagePresenter.this.message.getFolderName());
                    MessagePresenter.this.messageScreen.showMessage(MessagePresenter.this.message);
                }
            }
        });
    }

    @Override
    public void restoreState(Bundle args) {
        if (args != null) {
            // A missing id becomes an empty string, memberId becomes 0 and fromGcm becomes false;
            // a null bundle leaves all three unchanged.
            messageId = args.getString("EXTRA_KEY_MSG_ID", "");
            memberId = args.getLong("EXTRA_KEY_MEMBER_ID");
            fromGcm = args.getBoolean("EXTRA_KEY_FROM_GCM", false);
        }
    }

    @Override
    public void reloadAttachments() {
        // Shows the content area before the attachment list arrives.
        this.messageScreen.showContent();
        addSubscription(subscribeOnIoWithAction(
                dataSource.loadAttachments(getMessageId()),
                messageScreen::setAttachments
        ));
    }

    @Override
    public Message getMessage() {
        return this.message;
    }

    private void onMessageLoaded(Message message) {
        // Replaces the stored message with the fully loaded one, so getMessage and later loads see
        // the prefetched content.
        this.message = message;
        messageScreen.hideLoading();
        // The attachment flag decides between loading attachments through reloadAttachments and clearing
        // them.
        if (getMessage().getHasAttachment()) {
            reloadAttachments();
        } else {
            messageScreen.clearAttachments();
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; showLoading fires 100 ms later.
        new Handler().postDelayed(MessagePresenter.this::showLoading, 100L);
    }

    /**
     * Sets hasNoInternet and isUnavailable, which the methods of the same names return; nothing
     * here sets them back to false.
     */
    private void handleLoadError(Throwable throwable) {
        // Only the first matching exception type acts, and types not listed here are ignored.
        // AccountMissingException and ResyncException close the screen without checking
        // isScreenActive; the other closing cases check it first.
        if (throwable instanceof AccountMissingException) {
            errorDisplay.finishWithError(BasicsNetworkWrapper.getErrorMsg(
                    BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE,
                    Mail2WorldApplication.getAppContext()));

        } else if (throwable instanceof NoInternetException) {
            hasNoInternet = true;
            if (isScreenActive()) {
                errorDisplay.finishWithError(BasicsNetworkWrapper.getErrorMsg(
                        BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()));
            }

        } else if (throwable instanceof MessageNotFoundException) {
            isUnavailable = true;
            if (isScreenActive()) {
                errorDisplay.finishWithError(Mail2WorldApplication.getAppContext()
                        .getResources().getString(R.string.toast_error_opening_msg));
            }

        } else if (throwable instanceof MessageMissingException) {
            isUnavailable = true;
            if (isScreenActive()) {
                errorDisplay.addDeletedMessageId(messageId);
                errorDisplay.finishWithDeletedMessages();
                messageScreen.showToast(BasicsNetworkWrapper.getErrorMsg(
                        BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                        Mail2WorldApplication.getAppContext()));
            }

        } else if (throwable instanceof OutOfMemoryException) {
            // Running out of memory only hides the attachments; the screen stays open.
            messageScreen.hideAttachments();

        } else if (throwable instanceof ResyncException) {
            errorDisplay.finishWithError(Mail2WorldApplication.getAppContext()
                    .getResources().getString(R.string.toast_error_opening_msg));
        }
    }

    /**
     * Runs the source on the io pool and delivers results on the main thread, so the subscriber
     * can touch views; errors reach its onError.
     */
    private <T> Subscription subscribeOnIo(Observable<T> source, Subscriber<T> subscriber) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the same threads as subscribeOnIo, but errors are only logged as warnings, so none of
     * the loads that use this helper report a failure to the screen.
     */
    private <T> Subscription subscribeOnIoWithAction(Observable<T> source, rx.functions.Action1<T> action) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, th -> Logger.logWarningWithCause(TAG, th.getMessage(), th));
    }

    /**
     * Gives each subscription a new thread instead of the io pool; the read-state updates use it.
     */
    private <T> Subscription subscribeOnNewThread(Observable<T> source, Subscriber<T> subscriber) {
        return source.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
