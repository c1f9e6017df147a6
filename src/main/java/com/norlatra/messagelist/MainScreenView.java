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

    void showLoading();

    void hideLoading();

    List<Message> getSelectedMessages();

    void updateAccount(Member account);

    void closeDrawer();

    void openDrawer();

    void showAccount(Member account);

    void selectPosition(int position);

    void showEmptyState();

    int getSelectedPosition();

    void clearSearch();

    void setTitle(String title);

    void setSelectedIds(List<Integer> ids);

    void showGroup(MessageGroup messageGroup);

    void showFolder(String folderId);

    void finishSelection();

    void hideSearch();

    void hideKeyboard();

    void showToast(String text);

    void applyState(MainActivity.RetainedState retainedState);

    void refreshList();

    /**
     * Takes an array, so a List must be converted with toArray first.
     */
    void applyFlagColor(Message[] messageBatch, MessageManager.FlagColor color);

    boolean isSelectionMode();

    void openSearch();

    void dismissDialog();

    void clearFilters();

    boolean isSearchOpen();

    void showUndoBar(String message, long operationId, MessageActionClickListener listener);

    void setScrollPosition(int index, int offset);

    void hideUndoBar();

    void hideFab();

    void refreshCounts();

    /**
     * Returns a primitive long, so it cannot be null.
     */
    long getAccountId();

    UndoBarController getUndoBar();

    void clearSelection();

    void resetState();
}
