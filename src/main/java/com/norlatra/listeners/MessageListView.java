package com.norlatra.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

/**
 * EmptyMessageListView implements every method here, so each method added must be added there too,
 * or it stops compiling.
 */
public interface MessageListView {
    void showToast(String s);

    void clearSelection();

    /**
     * May return null; EmptyMessageListView does.
     */
    View getListView();

    void refreshList();

    boolean isSupported(MenuItem.MenuItemType type);

    void setFolderNames(ArrayList<String> folderNames);

    void showEmptyState();

    void dismissDialog();

    void setTitle(String s);

    void expandAll();

    void showMessage(String s);

    void notifyDataChanged();

    /**
     * May return null; EmptyMessageListView does, so check before use.
     */
    HeaderMessageDetailPagerActivity getHostActivity();

    /**
     * Same parameter list as openSearchResult; the empty view ignores both.
     */
    void launchDetail(boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage);

    boolean isSelectionMode();

    boolean hasLabel(String search);

    void setEnabledState(boolean isExpanded);

    void bindItems(View view, ArrayList<MenuItem> items, AdapterView.OnItemClickListener listener);

    boolean isFavorite(String displayName);

    void scrollToTop();

    void showSnackbar(String message);

    boolean isEmpty();

    boolean isLoading();

    String getSelectedId();

    void setRefreshing(boolean confirmed);

    void clearFilter();

    void updateStatus(String title, String display);

    boolean isSelected(String folderName);

    void reload();

    void closeView();

    void openSearchResult(boolean isTablet, Intent intent, int readSize, long id, String folderName, String adkMessage);

    void showLoading();

    void hideLoading();

    void selectItem(long id);

    String getCurrentFolder();

    boolean isItemVisible(int index);

    void startSync();

    void dismiss();

    void onEmpty();

    void markAllRead();
}
