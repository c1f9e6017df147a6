/*
 * Contract for the message list screen's logic: paging and reloading, folder and multi-folder
 * selection, quick-view filters and search, message selection, bulk actions such as delete, move
 * to spam, mark read and empty folder, drafts, and saving or restoring state through
 * MainActivity.RetainedState.
 */
package com.norlatra.messagelist;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.QuickViewFilter;

import java.util.ArrayList;
import java.util.List;

public interface MessageListView {

    void markMessagesRead(boolean isRead, List<Message> messages);

    void loadPage(int page);

    void refreshFilter();

    boolean hasSpecialFilter();

    boolean isMoreAvailable();

    String getCurrentFolder();

    void fetchMessages(List<String> messageIds, List<Message> shownMessages);

    void setFolder(String folderId);

    void loadAccounts();

    List<String> getSelectedFolders();

    void syncDeviceContacts(ArrayList<String> emails, String accountName);

    void moveToSpam(ArrayList<Message> messages);

    void cancelLoad();

    void showEmptyState();

    void syncFolder();

    boolean isSnoozeFolder();

    void applyFilter(QuickViewFilter filter);

    void searchByEmail(String email);

    void changeFilter(QuickViewFilter filter);

    boolean isUnreadFilter();

    QuickViewFilter getFilter();

    void unsubscribe();

    boolean hasActiveFilter();

    void setMoreAvailable(boolean value);

    void cancelLongOperation();

    void sendMessage(MessageManager.FlagColor color);

    void setSearchText(String searchText);

    /**
     * fillState and restoreState take the same MainActivity.RetainedState type, so state written
     * by one can be passed to the other.
     */
    void fillState(MainActivity.RetainedState retainedState);

    void clearMoreAvailable();

    boolean isSearching();

    void setSelectedFolders(List<String> folders);

    void setSearchSender(String searchSender);

    void reloadList();

    boolean isOutbox();

    void refresh();

    void setSelectedMessages(ArrayList<Message> messages);

    void refreshFolderCounts();

    void deleteMessages(ArrayList<Message> messages);

    void restoreState(MainActivity.RetainedState retainedState);

    void resetFilter();

    void saveDraft(String account);

    void updateDraft(String email);

    void emptyFolder(String folderId);

    void clearSelectedMessages();

    /**
     * Varargs, so callers may pass separate messages, one Message array, or nothing at all.
     */
    void setMessages(Message ... m);

    /**
     * Returns a raw ArrayList, so callers get Object elements and must cast them.
     */
    ArrayList getMessages();

    void onFolderOpened();

    boolean isStarredFilter();

    void setFolderId(String folderId);

    void removeMessages(ArrayList<Message> messages);
}
