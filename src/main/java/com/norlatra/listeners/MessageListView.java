/*
 * Defines what a message list screen must offer to the code that drives it. This covers showing
 * toasts and status, paging and reloading, tracking the selection and the current message,
 * handling deleted ids, and opening a message in detail. Implementations may return null from
 * object lookups, as the do-nothing implementation does.
 */
package com.norlatra.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

public interface MessageListView {
    void showToast(String s);

    void clearSelection();

    View getListView();

    void refreshList();

    boolean isSupported(MenuItem.MenuItemType type);

    void addMessageIds(ArrayList<String> messageIds);

    void showEmptyState();

    void dismissDialog();

    void finishWithError(String error);

    void expandAll();

    void showFolderName(String folderName);

    void finishWithDeletedMessages();

    HeaderMessageDetailPagerActivity getHostActivity();

    /**
     * Takes the same parameters as openSearchResult, so one set of values can feed either path.
     */
    void launchDetail(boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage);

    boolean isSelectionMode();

    boolean isLastMessage(String messageId);

    void setEnabledState(boolean isExpanded);

    /**
     * Receives a view, the menu items for it and the click listener to attach; how they are joined
     * is left to the implementation.
     */
    void bindItems(View view, ArrayList<MenuItem> items, AdapterView.OnItemClickListener listener);

    boolean isFirstMessage(String messageId);

    void closeScreen();

    void addDeletedMessageId(String messageId);

    boolean isEmpty();

    boolean isLoading();

    String getSearchString();

    void setRefreshing(boolean confirmed);

    void clearFilter();

    void updateStatus(String title, String display);

    boolean isCurrentMessage(String messageId);

    void reload();

    void closeView();

    void openSearchResult(boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage);

    void showPreviousPage();

    void hideLoading();

    void selectItem(long id);

    String getCurrentMessageId();

    boolean isItemVisible(int index);

    void showNextPage();

    void dismiss();

    void onEmpty();

    void markAllRead();
}
