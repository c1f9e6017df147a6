/*
 * Gives a MessageListView that does nothing, for code that needs a view object when no real list
 * screen is attached. Every void method has an empty body and ignores its arguments. Every query
 * returns a fixed answer: false for each boolean check and null for each object lookup. It keeps
 * no state, so calls may come in any order and may repeat freely.
 */
package com.norlatra.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

public class EmptyMessageListView implements MessageListView {
    @Override
    public void showToast (String s) {
    }

    @Override
    public void clearSelection () {
    }

    /**
     * Returns null, so any caller that uses the returned view must check for null first or it will
     * throw NullPointerException.
     */
    @Override
    public View getListView () {
        return null;
    }

    @Override
    public void refreshList () {
    }

    /**
     * Reports every menu item type as unsupported, including a null type, since the argument is
     * never read.
     */
    @Override
    public boolean isSupported (MenuItem.MenuItemType type) {
        return false;
    }

    @Override
    public void addMessageIds (ArrayList<String> messageIds) {
    }

    @Override
    public void showEmptyState () {
    }

    @Override
    public void dismissDialog () {
    }

    @Override
    public void finishWithError (String error) {
    }

    @Override
    public void expandAll () {
    }

    @Override
    public void showFolderName (String folderName) {
    }

    @Override
    public void finishWithDeletedMessages () {
    }

    /**
     * No host activity is available here, so a caller that reaches through this result to the
     * activity needs a null check.
     */
    @Override
    public HeaderMessageDetailPagerActivity getHostActivity () {
        return null;
    }

    /**
     * Opening a detail screen does nothing here: the intent is never started, and the id, read
     * size and folder name are dropped.
     */
    @Override
    public void launchDetail (boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage) {
    }

    @Override
    public boolean isSelectionMode () {
        return false;
    }

    @Override
    public boolean isLastMessage (String messageId) {
        return false;
    }

    @Override
    public void setEnabledState (boolean isExpanded) {
    }

    @Override
    public void bindItems (View view, ArrayList<MenuItem> items, AdapterView.OnItemClickListener listener) {
    }

    @Override
    public boolean isFirstMessage (String messageId) {
        return false;
    }

    @Override
    public void closeScreen () {
    }

    @Override
    public void addDeletedMessageId (String messageId) {
    }

    @Override
    public boolean isEmpty () {
        return false;
    }

    @Override
    public boolean isLoading () {
        return false;
    }

    /**
     * Callers get null here, not an empty string, so calling string methods on the result would
     * throw.
     */
    @Override
    public String getSearchString () {
        return null;
    }

    @Override
    public void setRefreshing (boolean confirmed) {
    }

    @Override
    public void clearFilter () {
    }

    @Override
    public void updateStatus (String title, String display) {
    }

    @Override
    public boolean isCurrentMessage (String messageId) {
        return false;
    }

    @Override
    public void reload () {
    }

    @Override
    public void closeView () {
    }

    @Override
    public void openSearchResult (boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage) {
    }

    @Override
    public void showPreviousPage () {
    }

    @Override
    public void hideLoading () {
    }

    @Override
    public void selectItem (long id) {
    }

    @Override
    public String getCurrentMessageId () {
        return null;
    }

    /**
     * Returns false for any index, even a negative or out-of-range one, because there is no list
     * and no bounds check.
     */
    @Override
    public boolean isItemVisible (int index) {
        return false;
    }

    @Override
    public void showNextPage () {
    }

    @Override
    public void dismiss () {
    }

    @Override
    public void onEmpty () {
    }

    @Override
    public void markAllRead () {
    }

}
