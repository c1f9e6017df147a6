/*
 * Drives the message list screen. It keeps the list query in one FetchParams: selected folder ids,
 * folder name, filter, search text and page limit. It asks a MessageRepository for data on the IO
 * scheduler and hands results to a MainScreenView on the main thread. Page loads start in loadPage
 * or restoreState, which zip the repository list with the view's current messages to build a
 * DiffUtil result before display. Delete, spam, read/unread and empty-folder actions call the
 * repository, then refresh folder counts or reload pages. A loading flag and several Subscription
 * fields track running work so it can be replaced or cancelled.
 */
package com.norlatra.messagelist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.batch.MessageBatch;
import com.norlatra.Model.batch.MessageChunk;
import com.norlatra.Model.batch.MessageGroup;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.MessageStateNotifier;
import com.norlatra.ToolsAndConstants.QuickViewFilter;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.base.RxPresenter;
import com.norlatra.message.fetch.FetcherFactory.FetcherType;
import com.norlatra.message.fetch.params.FetchParams;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.errors.ResyncException;
import com.norlatra.ui.menu.MenuItem.MenuItemType;
import com.norlatra.task.DeviceContactsSyncTask;
import com.norlatra.task.MessageIndexTask;
import com.norlatra.task.SendMessagesTask;
import com.norlatra.ui.listeners.MessageActionClickListener;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageDiffCallback;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Implements MessageListView but calls back into the MainScreenView it holds. The RxPresenter base
 * supplies the subscribe helpers and the mainScheduler and ioScheduler fields assigned in the
 * constructor.
 */
public class MessageListPresenter extends RxPresenter implements MessageListView {
    public static final String TAG = MessageListPresenter.class.getName();

    /**
     * True while a page load is in flight. loadPage and the unfiltered restore path skip new loads
     * while it is set. onMessagesLoaded, applyLoadedPage, onError and cancelLoad clear it.
     */
    private boolean loading = false;

    private MessageRepository repository;

    /**
     * The running list load; cancelLoad unsubscribes it and resets loading.
     */
    private Subscription loadSubscription;

    /**
     * Every load reads its query from here: selected folder ids (kept as emails), folder name,
     * filter, search query, sender and row limit.
     */
    private FetchParams listState = new FetchParams();

    /**
     * Whether another page may be fetched. updateLoadMoreState sets it; filter, search and restore
     * changes turn it off.
     */
    private boolean moreAvailable = false;
    /**
     * Last filter passed to applyFilter. It decides whether the view is cleared, and refreshFilter
     * reapplies it.
     */
    private QuickViewFilter currentFilter;
    /**
     * Running read/unread change started by markMessagesRead; a new call unsubscribes the previous
     * one.
     */
    private Subscription moveSubscription;
    private Subscription foldersSubscription;
    private MainScreenView view;
    /**
     * Set by setMessages, including from a restored checked message, and read by sendMessage and
     * getMessages; may be null.
     */
    private Message[] pendingMessages;
    private SendMessagesTask sendTask;

    /**
     * Replaced by setSelectedMessages and emptied by clearSelectedMessages.
     */
    ArrayList<Message> selectedMessages = new ArrayList<>();
    /**
     * State kept across screen recreation. restoreState sets it and onMessagesLoaded consumes it
     * once.
     */
    private MainActivity.RetainedState pendingState;

    /**
     * Task that turns message ids into displayable items for removeMessages. It is cancelled
     * before reuse and on teardown.
     */
    private MessageIndexTask fetcher;

    /**
     * Delays the trash snackbar. release and unsubscribe clear its queue so posted callbacks don't
     * run after teardown.
     */
    protected Handler handler;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current thread's
     * Looper.
     */
    public MessageListPresenter(MainScreenView view,
                                MessageRepository repository) {
        this.view = view;
        mainScheduler = AndroidSchedulers.mainThread();
        ioScheduler = Schedulers.io();
        fetcher = new MessageIndexTask();
        this.repository = repository;
        handler = new Handler();
    }

    /**
     * Both results of a read-state change are in; listeners of message state are told.
     */
    static void setCombinedFlags(Boolean readResult, Boolean bulkResult) {
        // Both arguments are ignored; only the message-state notification is sent, with the
        // application context.
        MessageStateNotifier.notifyChanged(Mail2WorldApplication.getAppContext());
    }

    /**
     * Outbox messages are restored through the repository rather than trashed. The list is
     * reloaded whatever Boolean comes back.
     */
    private void deleteFromOutbox(final ArrayList<Message> messages) {
        subscribe(repository.restoreMessages(messages), aBoolean -> reinitList(aBoolean));
    }

    /**
     * Loads the whole list for listState, not one page. It goes through the same diff and
     * onMessagesLoaded path as the other restore loads.
     */
    private Subscription loadMessagesSubscription() {
        return subscribeToListUpdate(zipWithSelection(repository.loadAllMessages(listState)));
    }

    /**
     * Used for the Deleted Items folder. Messages are marked for deletion, folder counts refresh,
     * and a toast appears if the repository reports false.
     */
    private void deletePermanently(final ArrayList<Message> messages) {
        subscribe(repository.markForDeletion(messages), deleted -> onDeleteResult(deleted));
    }

    /**
     * Undo text is the count plus a fixed string; e.g. three moved messages give "3 " followed by
     * the moved-to-spam text. The batch id lets the undo listener reverse this move.
     */
    private void onMovedToSpam(MessageChunk batchResult) {
        String helpText = batchResult.getMessages().size()
                + " " +
                Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam);

        MessageActionClickListener listener =
                new MessageActionClickListener(batchResult.getBatchId(), this,
                        getCurrentFolder(), batchResult.getMessages(), view.getUndoBarController());

        view.showUndoBar(helpText, batchResult.getBatchId(), listener);
        refreshFolderCounts();
        // The running load is cancelled first because loadPage returns early while loading is set.
        cancelLoad();
        loadPage(0);
        // With no filter the view is told rows were removed; under a filter the reload alone
        // updates it.
        if (getFilter().getFilter() == MenuItemType.FILTER_ALL) {
            view.onMessagesRemoved();
        }

    }

    private void onError(Throwable throwable) {

        // A ResyncException clears loading so later pages can load. Other errors are logged and
        // also clear loading.
        if (throwable instanceof ResyncException) {
            view.hideLoadingProgress();
            view.onResyncBlocked();
            loading = false;
        } else {
            Logger.logErrorWithCause(TAG, throwable.getMessage(), throwable);
            loading = false;
        }
    }


    /**
     * A visible undo bar means a cancelable operation is pending. It is cancelled and the sync is
     * reported finished without syncing. Otherwise the folder sync starts.
     */
    private void syncOrRefresh() {
        if (view.isUndoVisible()) {
            cancelLongOperation();
            view.hideUndoView();
            view.onSyncFinished();
            return;
        }

        syncFolder();
    }

    /**
     * Sends results to onMessagesLoaded, which needs pendingState, so only restore paths use it.
     * Page loads go to onPageLoaded instead.
     */
    private Subscription subscribeToListUpdate(Observable<MessageGroup> observable) {
        return observable
                .subscribe(messageGroup -> onMessagesLoaded(messageGroup),
                        throwable -> onError(throwable));
    }

    /**
     * Exactly one selected folder is synced by its id. With none or several selected, the current
     * folder name is used; e.g. ["a","b"] gives getCurrentFolder().
     */
    private String getSyncFolder() {
        String requiredFolder;

        List<String> folderIds = getSelectedFolders();

        if (folderIds.size() > 0) {
            if (folderIds.size() > 1) {
                requiredFolder = getCurrentFolder();
            } else {
                requiredFolder = folderIds.get(0);
            }
        } else {
            requiredFolder = getCurrentFolder();
        }
        return requiredFolder;
    }

    /**
     * Only Junk Mail and Deleted Items start a folder-id lookup, whose result reloads the list.
     * The completion toast shows for any non-null name, before that lookup ends.
     */
    private void emptyTrashOrJunk(final String folderName, final String folderId) {
        if (folderName != null) {
            //Empty Trash and junk folders
            if (folderName.equals("Junk Mail") || folderName.equals("Deleted Items")) {

                subscribe(repository.loadFolderIdsByName(folderId), folders -> onEmptyFolderList(folderName, folders));

            }
            view.showToastMessage(R.string.toast_empty_completed, Toast.LENGTH_LONG);
        }
    }

    /**
     * Callers must make sure a filter is set; loadPage checks for null before calling this.
     */
    private boolean isFilterAll() {
        return MenuItemType.FILTER_ALL == listState.getFilter().getFilter();
    }

    /**
     * Safe with a null name because the constant is the receiver.
     */
    private boolean isTrashOrJunk(String folderName) {
        return "Deleted Items".equals(folderName) || "Junk Mail".equals(folderName);
    }

    /**
     * Runs after a read/unread change. Under the unread filter with rows shown, the same span is
     * reloaded so read rows drop out: e.g. 60 rows reload from offset 60 minus
     * REQUEST_MSG_COUNT_FROM_DB, so the limit is 60 again. Otherwise only folder counts refresh.
     */
    private void reloadAfterAction(final Boolean ignored) {
        view.onReadUnreadFinished();
        int lastLoadedMessageCount = view.getMessageCount();

        if (!isUnreadFilter() || lastLoadedMessageCount <= 0) {

            refreshFolderCounts();

        } else {
            loadPage(lastLoadedMessageCount - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB);
        }
    }

    /**
     * Adapter for subscribe callbacks; the Boolean is ignored.
     */
    private void reinitList(Boolean ignored) {
        reloadList();
    }

    private void onDeleteResult(Boolean deleted) {

        refreshFolderCounts();

        if (!deleted) {
            view.showToastMessage(R.string.toast_deletion_failed, Toast.LENGTH_LONG);
        }
    }


    /**
     * False reloads from offset 0, turns paging off and shows an info toast. True runs the
     * trash/junk follow-up on the current folder name and refreshes counts.
     */
    private void onEmptyFolderResult(String folderId, Boolean aBoolean) {
        if (!aBoolean) {
            cancelLoad();
            loadPage(0);
            setMoreAvailable(false);
            view.showToastMessage(R.string.toast_empty_folder_info, Toast.LENGTH_LONG);
        } else {
            emptyTrashOrJunk(getCurrentFolder(), folderId);
            refreshFolderCounts();
        }
    }

    /**
     * The task's raw list is handed to the view unchanged.
     */
    private void displayList(final List list) {
        view.onItemsChanged(list);
    }

    private void onPageLoaded(int offset, MessageGroup messageGroup) {
        applyLoadedPage(messageGroup, offset);
    }

    /**
     * An empty message list from groupByMember means nothing can be moved, and the view reports
     * the missing spam folder instead.
     */
    private void onMoveResult(MessageBatch messages) {
        if (messages.getMessages().isEmpty()) {
            view.onSpamFolderMissing();
        } else {

            if (!messages.getMemberIdsWithoutJunk().isEmpty()) {
                // Non-empty memberIdsWithoutJunk mean some messages could not be moved. Only getMessages is passed
                // on to be moved.
                view.showToastMessage(R.string.toast_some_msg_not_moved, Toast.LENGTH_SHORT);
            }
            view.onSelectionCleared();

            // Only messages that can be moved go to moveToJunk; onMovedToSpam then shows the undo
            // bar and reloads.
            subscribe(repository.moveToJunk(messages.getMessages()), messageChunk -> onMovedToSpam(messageChunk));
        }
    }


    /**
     * A removal is reported only when no filter is active.
     */
    private void onMovedToTrash(final ArrayList messages, Boolean ignored) {

        if (getFilter().getFilter() == MenuItemType.FILTER_ALL) {
            view.onMessagesRemoved();
        }

        // Outbox skips the cancelable delete. Elsewhere a timestamp id tags both the delete
        // request and the undo bar, so undo can name the operation.
        if (!isOutbox()) {
            final long id = System.currentTimeMillis();
            AppUtils.startServiceSafely(CancelableOperationsService.buildDeleteIntent(id, messages));
            // The snackbar appears 500 ms later. release and unsubscribe drop it if the screen
            // goes away first.
            handler.postDelayed(() -> showTrashSnackbar(id, messages), 500L);
        }

        // In Drafts the counter of the first message's folder is updated. This casts the view to
        // Context and needs at least one message.
        if (getCurrentFolder().equals("Drafts")) {
            FolderManager manager = new FolderManager((Context) view);
            Message msg = (Message) messages.get(0);
            manager.updateNewMessageCounter(msg.getMsgFolderId(), false);
        }
    }

    /**
     * One message uses the singular string; two or more use the plural, e.g. "2 " plus the plural
     * text.
     */
    private void showTrashSnackbar(long id, ArrayList messages) {
        MessageActionClickListener listener =
                new MessageActionClickListener(id, this,
                        getCurrentFolder(), messages, view.getUndoBarController());

        String helpText = messages.size()
                + " "
                + (messages.size() > 1 ? Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash_plural) : Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash));

        view.showUndoBar(helpText, id, listener);
    }

    /**
     * Runs inside the zip from buildMoveObservable. Under the unread filter the messages go to
     * repository.removeMessages. Under any other filter or a search, their read flag is set. With
     * neither, nothing happens. Always returns true.
     */
    private Boolean applyBulkAction(Boolean readStatus, List messages) {

        if (isUnreadFilter()) {
            repository.removeMessages(messages);
        } else if (hasActiveFilter()) {
            repository.setMessagesRead(messages, readStatus);
        }
        return true;
    }

    /**
     * Accounts needing resync stop the refresh at hiding the progress. Otherwise sync runs, and
     * while searching or filtered the first page is reloaded as well.
     */
    private void onRefreshResult(Boolean hasResyncAccount) {
        if (hasResyncAccount) {
            view.hideLoadingProgress();
        } else {
            syncOrRefresh();

            if (isSearching() || getFilter().getFilter() != MenuItemType.FILTER_ALL) {
                loadPage(0);
            }
        }
    }

    /**
     * The folder ids become the selection. The load is cancelled so reloadList is not skipped by
     * the loading flag.
     */
    private void onFoldersLoaded(List list) {
        setSelectedFolders(list);
        cancelLoad();
        reloadList();
    }

    /**
     * Asks SyncAccountUtils to sync the member's account for the folder chosen by getSyncFolder.
     */
    private void launchMessageSync(Member member) {
        String syncFolder = getSyncFolder();

        SyncAccountUtils.requestSync(Mail2WorldApplication.getAppContext(), member, syncFolder);
    }

    /**
     * Each element is cast to Member; any other type throws ClassCastException.
     */
    private void addAccounts(ArrayList accounts) {
        for (Object o : accounts) {
            view.onAccountSelected((Member) o);
        }
    }

    /**
     * Completion for restore loads only, and it requires pendingState to be non-null. It scrolls
     * to the saved position, re-enters selection mode if needed, and re-arms a saved checked
     * message as pendingMessages. Clearing pendingState at the end makes the restore one-shot.
     */
    private void onMessagesLoaded(MessageGroup messageGroup) {
        view.onMessagesLoaded(messageGroup);
        loading = false;

        view.scrollToPosition(pendingState.firstVisiblePosition);

        if (pendingState.isSelectionMode) {
            view.moveIntoSelectionMode(pendingState);
        }

        Message pending = pendingState.checkedMessage;

        if (pending != null) {
            setMessages(pending);
        }
        pendingState = null;
    }

    /**
     * Stops paging and cancels any load so the first page of the new folder set is not skipped.
     */
    private void onEmptyFolderList(final String folderName, ArrayList folderIds) {
        setSelectedFolders(folderIds);
        view.onFolderChanged(folderName);
        setMoreAvailable(false);
        cancelLoad();
        loadPage(0);
    }

    /**
     * Updates the title and counters from the loaded member.
     */
    private void showMessage(Member member) {
        view.updateTitleAndCounters(member);
    }


    /**
     * The view's messages are captured when this method is called, not when data arrives. Zipping
     * with a single-item just means only the first emitted list is used. The diff is computed on
     * the IO scheduler and delivered on the main thread.
     */
    private Observable<MessageGroup> zipWithSelection(Observable<List<Message>> messageObservable) {
        return Observable
                .zip(messageObservable, Observable.just(view.getMessages()),
                        (messages, selected) -> buildUpdate(messages, selected))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler);
    }

    private void unsubscribeFolders() {
        if (foldersSubscription != null) {
            foldersSubscription.unsubscribe();
            foldersSubscription = null;
        }
    }

    /**
     * Move detection is on (true); MessageDiffCallback decides item and content equality between
     * the two lists.
     */
    private MessageGroup buildUpdate(List<Message> messages, List<Message> selectedMessages) {
        DiffUtil.DiffResult diff =
                DiffUtil.calculateDiff(
                        new MessageDiffCallback(messages, selectedMessages), true);
        return new MessageGroup(diff, messages);
    }

    private void unsubscribeMove() {
        if (moveSubscription != null) {
            moveSubscription.unsubscribe();
            moveSubscription = null;
        }
    }

    /**
     * loadedCount is the total minus the offset; e.g. offset 40 and 55 rows give 15. If that is
     * below REQUEST_MSG_COUNT_FROM_DB, updateLoadMoreState decides about paging.
     */
    private void applyLoadedPage(MessageGroup messageGroup, int offset) {
        loading = false;
        view.onMessagesLoaded(messageGroup);

        refreshFolderCounts();

        updateLoadMoreState(messageGroup.getMessages().size() - offset);

        // Any result with more rows than the offset turns paging off here, whatever
        // updateLoadMoreState chose.
        if (offset < messageGroup.getMessages().size()) {
            moreAvailable = false;
        }

    }


    /**
     * Acts only on a short page. Offline, paging stops only if the last row is visible. Online, a
     * failed sync stops paging. Otherwise, with more than 10 rows shown, paging stays on and the
     * end is reported: as a list marker when the last row is visible, as a toast if not. With 10
     * or fewer rows, nothing changes.
     */
    private void updateLoadMoreState(int loadedCount) {
        if (loadedCount < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) {
            if (!BasicsNetworkWrapper.isInternetConnected()) {
                if (view.isLastItemVisible()) {
                    view.onNoNetwork();
                    moreAvailable = false;
                }
            } else {
                if (repository.hasSyncFailed()) {
                    view.onNoMoreMessages();
                    moreAvailable = false;
                } else if (view.getMessageCount() != 0 && view.getMessageCount() > 10) {
                    if (view.isLastItemVisible()) {
                        view.onNoMoreMessages();
                        moreAvailable = true;
                    } else {
                        moreAvailable = true;
                        view.showNoMoreMessagesToast();
                    }
                }
            }
        }
    }

    /**
     * Moves the provided messages to another folder
     */
    private void moveToTrash(ArrayList<Message> messages) {
        // onMovedToTrash receives the same list for the undo bar and the delete request.
        subscribe(repository.moveToDeletedItems(messages),
                result -> onMovedToTrash(messages, result));
    }


    /**
     * Sets loading and returns false if no load was running; returns true if one already was.
     * Synchronized so two callers cannot both claim it.
     */
    private synchronized boolean tryStartLoad() {
        if (loading) {
            return true;
        }
        loading = true;
        return false;
    }


    /**
     * Defers applyBulkAction until markMessagesRead's zip is subscribed, so it runs on the IO
     * scheduler.
     */
    private Observable<Boolean> buildMoveObservable(final boolean readStatus, final List<Message> messages) {
        return Observable.zip(
                Observable.just(readStatus),
                Observable.just(messages), (read, messageList) -> applyBulkAction(read, messageList)
        );
    }

    @Override
    public void markMessagesRead(boolean readStatus, final List<Message> messages) {

        // Any earlier read-state change is dropped so only the latest one reports back.
        unsubscribeMove();

        // Listeners are notified only after both the repository change and the bulk action have
        // emitted. Only the repository result goes on to reloadAfterAction.
        moveSubscription = Observable.zip(
                repository.setReadState(messages, readStatus),
                buildMoveObservable(readStatus, messages),
                (readResult, bulkResult) -> {
                    MessageStateNotifier.notifyChanged(Mail2WorldApplication.getAppContext());
                    return readResult;
                })
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> reloadAfterAction(result));


    }

    @Override
    public void loadPage(int offset) {

        // No load while one is running or when no folder is selected.
        if (loading || listState.getEmails().size() == 0) return;

        // The check above has already returned on a running load, so this only sets the flag.
        tryStartLoad();

        // Progress shows for later pages and for non-ALL filters. An unfiltered first page loads
        // without it.
        if (offset != 0 || listState.getFilter() != null && !(isFilterAll())) {
            view.showLoadingProgress();
        }

        // The limit grows with the offset so one query returns every row through the next page;
        // offset 40 gives REQUEST_MSG_COUNT_FROM_DB + 40.
        int limit = MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB + offset;

        listState.setLimit(limit);

        // onPageLoaded keeps the offset for the load-more check.
        loadSubscription = zipWithSelection(repository.loadMessages(listState))
                .subscribe(messageGroup -> onPageLoaded(offset, messageGroup),
                        throwable -> onError(throwable));
    }

    /**
     * Unfiltered: reload from the start, stop paging and sync the folder. Filtered: reapply the
     * last filter given to applyFilter, if there is one. The load is cancelled first so loadPage
     * is not skipped.
     */
    @Override
    public void refreshFilter() {
        boolean isFilterAll = MenuItemType.FILTER_ALL == getFilter().getFilter();

        cancelLoad();

        if (isFilterAll) {
            loadPage(0);
            setMoreAvailable(false);
            syncFolder();
        } else {
            if (currentFilter != null) {
                applyFilter(currentFilter);
            }
        }

    }


    public void observeFolders() {

        // Replaces any previous lookup. The ids found for the current folder name become the
        // selection and the list reloads.
        unsubscribeFolders();

        foldersSubscription = repository.loadTrashOrJunkFolderIds(listState.getFolderName())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(strings -> onFoldersLoaded(strings));

    }


    /**
     * Returns whether the current filter is one of the special filters: unread, to me,
     * myself included, starred, with attachments or today
     *
     * @return true if current filter is one of these special filters
     */
    @Override
    public boolean hasSpecialFilter() {
        // FILTER_ALL, any other filter and a null filter all give false.
        return listState.getFilter() != null &&
                (
                        listState.getFilter().getFilter() == MenuItemType.FILTER_UNREAD ||
                                listState.getFilter().getFilter() == MenuItemType.FILTER_TO_ME ||
                                listState.getFilter().getFilter() == MenuItemType.FILTER_MYSELF_INCLUDED ||
                                listState.getFilter().getFilter() == MenuItemType.FILTER_STARRED ||
                                listState.getFilter().getFilter() == MenuItemType.FILTER_WITH_ATTACHMENTS ||
                                listState.getFilter().getFilter() == MenuItemType.FILTER_TODAY

                );
    }

    public void setFilter(QuickViewFilter filter) {
        // Changes only the filter in listState; nothing reloads here.
        listState.setFilter(filter);
    }

    @Override
    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public String getSearchText() {
        return listState.getQuery();
    }


    @Override
    public void fetchMessages(List<String> forFetch, List<Message> foreShow) {
        // The previous run is cancelled. The same task then gets the ids to fetch and the rows to
        // show, and its result list goes to view.onItemsChanged.
        if (fetcher != null)
            fetcher.cancel();

        fetcher.setMessageIds(forFetch);
        fetcher.setMessages(foreShow);

        fetcher.executeWithSuccess((rx.functions.Action1<List>) list -> displayList(list));
    }

    @Override
    public String getCurrentFolder() {
        return listState.getFolderName();
    }

    @Override
    public void setFolder(String folder) {
        // Changes only the folder name used for sync and the special-folder checks; selected
        // folder ids are set separately.
        listState.setFolderName(folder);
    }

    @Override
    public void loadAccounts() {
        // Each enabled account is passed to the view in turn.
        subscribe(repository.loadEnabledAccounts(), accounts -> addAccounts(accounts));
    }

    @Override
    public List<String> getSelectedFolders() {
        // Folder ids live in listState's emails field.
        return listState.getEmails();
    }

    @Override
    public void syncDeviceContacts(ArrayList<String> folders, String deviceId) {
        new DeviceContactsSyncTask(deviceId, folders).execute();
    }


    /**
     * Moves the provided messages to the spam folder
     */
    @Override
    public void moveToSpam(ArrayList<Message> messages) {
        // groupByMember yields the movable messages and the member ids without a junk folder;
        // onMoveResult acts on both.
        subscribe(repository.groupByMember(messages),
                batch -> onMoveResult(batch));
    }

    @Override
    public void cancelLoad() {
        // loading is cleared even when there is no subscription, so the next loadPage is not
        // skipped. Callers pair this with loadPage to restart.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        loading = false;
    }


    @Override
    public void showEmptyState() {
        view.onDeleteFinished();
    }

    @Override
    public void syncFolder() {
        // The chosen folder is logged; the sync starts once the account member arrives.
        Logger.logVerbose("getFolderForSync", "getFolderForSync " + getSyncFolder());

        subscribe(repository.loadAccount(),
                member -> launchMessageSync(member)
        );
    }

    /**
     * Verifies if current folder is snooze folder
     *
     * @return True if current folder is Snooze
     */
    @Override
    public boolean isSnoozeFolder() {
        return "Snooze".equals(listState.getFolderName());
    }

    /**
     * Set current filter and clear list if filter is new.
     * Calls load page with offset 0.
     */
    @Override
    public void applyFilter(QuickViewFilter filter) {

        // The view is cleared only for a new filter; the first call, with currentFilter null, also
        // clears it.
        if (!filter.equals(currentFilter)) {
            view.onMessagesCleared();
        }
        currentFilter = filter;
        moreAvailable = false;
        setFilter(filter);

        // A filter replaces any search query.
        listState.setQuery(null);

        repository.setFetcherType(FetcherType.FILTER);

        // cancelLoad must come first because loadPage returns while loading is set.
        cancelLoad();
        loadPage(0);
    }

    @Override
    public void searchByEmail(String email) {

        moreAvailable = false;
        view.enterSearchAllMode();
        // The address is stored as the search query, not as the sender field.
        setSearchText(email);

        // One page's limit; loadPage(0) sets the same value again.
        listState.setLimit(MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB);

        repository.setFetcherType(FetcherType.BY_EMAIL);

        cancelLoad();

        view.showLoadingProgress();

        loadPage(0);

    }

    @Override
    public void changeFilter(QuickViewFilter newFilterValue) {

        // FILTER_ALL resets to the unfiltered state and reloads. Any other filter goes through
        // applyFilter, which may clear the view.
        if (newFilterValue.getFilter() == MenuItemType.FILTER_ALL) {
            resetFilter();
            cancelLoad();
            loadPage(0);
        } else {
            applyFilter(newFilterValue);
        }
    }


    @Override
    public boolean isUnreadFilter() {
        return listState.getFilter() != null && listState.getFilter().getFilter() == MenuItemType.FILTER_UNREAD;
    }

    @Override
    public QuickViewFilter getFilter() {
        return listState.getFilter();
    }

    @Override
    public void unsubscribe() {
        // The base subscriptions are dropped first. Then delayed posts, the read-state change, the
        // folder lookup, the page load, the fetch task and the send task are stopped.
        super.unsubscribe();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unsubscribeMove();
        unsubscribeFolders();
        cancelLoad();
        if (fetcher != null) {
            fetcher.cancel();
        }
        if (sendTask != null) {
            sendTask.cancel();
        }
    }

    /**
     * Stops loads, moves, folder lookups and pending posts when the screen stops. Unlike
     * unsubscribe, the presenter stays usable when the screen comes back.
     */
    public void release() {
        // Same teardown as unsubscribe except super.unsubscribe(), so subscriptions held by the
        // base class keep running; keep both lists in step.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unsubscribeMove();
        unsubscribeFolders();
        cancelLoad();
        if (fetcher != null) {
            fetcher.cancel();
        }
        if (sendTask != null) {
            sendTask.cancel();
        }
    }

    @Override
    public boolean hasActiveFilter() {
        // Unlike isUnreadFilter, this assumes a non-null filter.
        return isSearching() || listState.getFilter().getFilter() != MenuItemType.FILTER_ALL;
    }

    @Override
    public void setMoreAvailable(boolean available) {
        moreAvailable = available;
    }

    @Override
    public void cancelLongOperation() {
        // -1 from the view means no undoable operation. Otherwise the operation id and action code
        // 7 are sent to CancelableOperationsService.
        long id = view.getUndoOperationId();

        if (id != -1L) {
            Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
            intent.putExtra("KEY_LONG_OPERATION_ID", id);
            intent.putExtra("KEY_INT_TYPE_ACTION", 7);
            AppUtils.startServiceSafely(intent);
        }
    }

    @Override
    public void sendMessage(MessageManager.FlagColor color) {
        // Needs pendingMessages from setMessages. The task runs with the chosen color while the
        // view applies the same bulk action to its rows.
        sendTask = new SendMessagesTask(color, pendingMessages);
        sendTask.execute();
        view.executeBulkAction(pendingMessages, color);
    }

    @Override
    public void setSearchText(String query) {
        listState.setQuery((query));
    }

    @Override
    public void fillState(MainActivity.RetainedState state) {
        // restoreState and onMessagesLoaded also read itemCount, firstVisiblePosition,
        // isSelectionMode and checkedMessage, which this method does not set.
        state.filter = getFilter();
        state.folderIds = getSelectedFolders();
        state.searchText = getSearchText();
    }

    @Override
    public void clearMoreAvailable() {
        moreAvailable = false;
    }

    @Override
    public boolean isSearching() {
        // A null or empty query means no search.
        return !TextUtils.isEmpty(listState.getQuery());
    }


    @Override
    public void setSelectedFolders(List<String> selectedFolders) {
        listState.setEmails(selectedFolders);
    }

    @Override
    public void setSearchSender(String senderEmail) {
        listState.setEmail((senderEmail));
    }

    @Override
    public void reloadList() {
        Logger.logVerbose("TAG", "initListAfterRecreateScreen filter isFirstStart");
        // With more than one page shown, the offset is the count minus the page size, so the
        // reload limit equals the current count: e.g. 75 rows reload with limit 75 when
        // REQUEST_MSG_COUNT_FROM_DB is below 75. Otherwise it loads from 0.
        int loadedMessageCount = view.getMessageCount();

        int startPagePosition = 0;

        if (view.getMessageCount() > MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) {
            startPagePosition = loadedMessageCount - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
        }
        loadPage(startPagePosition);
    }

    @Override
    public boolean isOutbox() {
        return "Outbox".equals(listState.getFolderName());
    }

    @Override
    public void refresh() {
        // onRefreshResult decides between stopping for resync and syncing.
        subscribe(repository.hasAnyResyncAccount(), hasResyncAccount -> onRefreshResult(hasResyncAccount));
    }

    @Override
    public void setSelectedMessages(ArrayList<Message> selectedMessages) {
        this.selectedMessages = selectedMessages;
    }

    @Override
    public void refreshFolderCounts() {
        // Errors are only logged; the view updates only when the account loads.
        subscribeWithErrorHandler(
                repository.loadAccount()
                        .doOnError(throwable -> Logger.logVerbose(TAG, throwable.toString())),
                member -> showMessage(member),
                throwable -> Logger.logVerbose(TAG, "Throwable " + throwable.getMessage()));
    }

    @Override
    public void deleteMessages(ArrayList<Message> messages) {
        // Outbox restores, Deleted Items deletes for good, and any other folder moves to trash.
        if (getCurrentFolder().equals("Outbox")) {
            deleteFromOutbox(messages);
        } else if (!getCurrentFolder().equals("Deleted Items")) {
            moveToTrash(messages);
        } else {
            deletePermanently(messages);
        }
    }

    @Override
    public void restoreState(MainActivity.RetainedState state) {
        // Set first so whichever load finishes can apply the scroll and selection through
        // onMessagesLoaded.
        pendingState = state;
        refreshFolderCounts();

        int lastLoadedMessageCount = state.itemCount;
        moreAvailable = false;

        setFilter(state.filter);
        setSearchText(state.searchText);

        //we restore count of messages on screen here
        lastLoadedMessageCount = lastLoadedMessageCount == 0 ? lastLoadedMessageCount + MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB : lastLoadedMessageCount;
        // A zero count becomes one page, e.g. 0 gives REQUEST_MSG_COUNT_FROM_DB, while 45 stays
        // 45, so the restored list keeps its earlier length.
        listState.setLimit(lastLoadedMessageCount);

        // A saved search wins over a saved filter and loads the whole list found by email.
        if (!TextUtils.isEmpty(state.searchText)) {
            moreAvailable = false;
            view.enterSearchAllMode();

            repository.setFetcherType(FetcherType.BY_EMAIL);
            loadSubscription = loadMessagesSubscription();

        } else if (state.filter.getFilter() != MenuItemType.FILTER_ALL) {
            // Filtered restore clears rows and the query, then loads with the restored limit.
            moreAvailable = false;
            view.onMessagesCleared();

            listState.setQuery(null);

            repository.setFetcherType(FetcherType.FILTER);

            loadSubscription = subscribeToListUpdate(zipWithSelection(repository.loadMessages(listState)));
        } else {
            // Unfiltered restore resets the filter, then loads only when nothing is loading and
            // folders are selected.
            resetFilter();

            if (loading || listState.getEmails().size() == 0) return;

            tryStartLoad();
            loadSubscription = subscribeToListUpdate(zipWithSelection(repository.loadMessages(listState)));

        }

    }


    @Override
    public void resetFilter() {
        // Back to FILTER_ALL with no query and fetcher type NONE; nothing reloads here.
        moreAvailable = false;
        setFilter(new QuickViewFilter(MenuItemType.FILTER_ALL));
        listState.setQuery(null);
        repository.setFetcherType(FetcherType.NONE);
    }

    @Override
    public void saveDraft(String messageId) {
        // The message's forwarded flag is cleared in storage and in the view, then a draft-saved
        // toast confirms.
        new MessageManager(Mail2WorldApplication.getAppContext()).setForwardedStatus(Mail2WorldApplication.getAppContext(), false, messageId);
        view.onForwardedCleared(messageId);
        view.hideUndoView();
        view.showToastMessage(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void updateDraft(String messageId) {
        // The message's replied flag is cleared in storage and in the view, then a draft-saved
        // toast confirms.
        new MessageManager(Mail2WorldApplication.getAppContext()).setRepliedStatus(Mail2WorldApplication.getAppContext(), false, messageId);
        view.onRepliedCleared(messageId);
        view.hideUndoView();
        view.showToastMessage(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void emptyFolder(String folderId) {
        // onEmptyFolderResult gets the folder id for the trash/junk follow-up.
        subscribe(repository.emptyFolder(folderId), aBoolean -> onEmptyFolderResult(folderId, aBoolean));
    }

    @Override
    public void clearSelectedMessages() {
        selectedMessages.clear();
    }

    @Override
    public void setMessages(Message... messages) {
        // The varargs array is stored as given.
        pendingMessages = messages;
    }

    @Override
    public ArrayList<Message> getMessages() {
        // A new list on each call; empty when nothing was set.
        final ArrayList<Message> messages = new ArrayList<>();
        if (pendingMessages != null) {
            Collections.addAll(messages, pendingMessages);
        }
        return messages;
    }


    @Override
    public void onFolderOpened() {

        // Trash and junk first resolve their folder ids through observeFolders, which then
        // reloads. Other folders reload with the ids already selected.
        if (isTrashOrJunk(listState.getFolderName())) {

            observeFolders();

        } else {

            reloadList();
        }
    }

    @Override
    public boolean isStarredFilter() {
        // Assumes a non-null filter.
        return getFilter().getFilter() == MenuItemType.FILTER_STARRED;
    }


    /**
     * Shows only the given folder.
     */
    @Override
    public void setFolderId(String folderId) {
        // Replaces any multi-folder selection with a one-element list.
        List<String> folderIds = new ArrayList<>();
        folderIds.add(folderId);
        setSelectedFolders(folderIds);
    }

    /**
     * Takes the given messages out of the list the view shows; only their ids are compared.
     */
    @Override
    public void removeMessages(ArrayList<Message> messages) {
        // Ids are collected in list order and passed, with the view's rows, to fetchMessages,
        // whose result replaces the shown items.
        List<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        fetchMessages(messageIds, view.getMessages());
    }

}
