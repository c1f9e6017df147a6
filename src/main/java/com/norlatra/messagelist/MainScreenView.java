package com.norlatra.messagelist;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.batch.MessageGroup;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.UndoBarController;
import com.norlatra.ui.listeners.MessageActionClickListener;

import java.util.List;

/**
 * Main screen hooks for loading, drawer, search, selection, counts and the undo bar.
 */
public interface MainScreenView {

    void showLoadingProgress();

    void hideLoadingProgress();

    /**
     * The rows the list shows now; the presenter diffs a new load against them.
     */
    List<Message> getMessages();

    void onAccountSelected(Member account);

    void updateTitleAndCounters(Member account);

    void scrollToPosition(int position);

    void onNoMoreMessages();

    void showNoMoreMessagesToast();

    int getMessageCount();

    void onFolderChanged(String folderId);

    /**
     * Positions to remove from the list, highest first; -1 entries are skipped.
     */
    void onItemsChanged(List<Integer> positions);

    void onMessagesLoaded(MessageGroup messageGroup);

    void onForwardedCleared(String messageId);

    void onRepliedCleared(String messageId);

    void exitSelectionMode();

    void onSelectionCleared();

    void showToastMessage(int messageId, int toastLength);

    void moveIntoSelectionMode(MainActivity.RetainedState retainedState);

    void hideUndoView();

    /**
     * Takes an array, so a List must be converted with toArray first.
     */
    void executeBulkAction(Message[] messageBatch, MessageManager.FlagColor color);

    boolean isUndoVisible();

    boolean isLastItemVisible();

    void enterSearchAllMode();

    void onMessagesCleared();

    void onMessagesRemoved();

    void onDeleteFinished();

    void onSyncFinished();

    void onResyncBlocked();

    void onReadUnreadFinished();

    void onNoNetwork();

    void onSpamFolderMissing();

    void onImapLoginError();

    void showLowStorageWarning();

    /**
     * Called when the undo bar went away after its timeout.
     */
    void onBarHidden();

    void showUndoBar(String message, long operationId, MessageActionClickListener listener);

    /**
     * Returns a primitive long, -1 when no operation is pending.
     */
    long getUndoOperationId();

    UndoBarController getUndoBarController();
}
