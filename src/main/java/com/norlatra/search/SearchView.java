/*
 * Operations the search screen calls on SearchPresenter: getters and setters for the query,
 * filters and paging, triggers for local, remote and refreshed searches, bulk actions on selected
 * messages, and Bundle save and restore.
 */
package com.norlatra.search;

import android.os.Bundle;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

import java.util.HashSet;

public interface SearchView {
	boolean isAttach();
	int getCurrentPage();
	void setAttach(boolean isAttach);
	void setCurrentPage(int currentPage);
	void setStared(boolean isStared);
	void setUnread(boolean isUnread);
	boolean isLocalSearch();
	void setLocalSearch(boolean isLocalSearch);
	boolean isLastPage();
	boolean isInSearchState();
	boolean isStared();
	boolean isSearchEmpty();
	boolean isUnread();
	boolean isLoadingMore();
	String getFolder();
	String getDateFrom();
	String getDateTo();
	String getSize();
	void setDateTo(String s);
	void setDateFrom(String s);
	void setFolder(String s);
	void setSize(String size);
	void setLoadingMore(boolean loadingMore);
	void setInSearchState(boolean isInSearchState);
	void setSearchCriteria(SearchPresenter.SearchCriteria searchCriteria);
	String getSearchString();
	void setSearchString(String s);
	String getSearchEmail();
	void setSearchEmail(String s);
	void setLastSearchMode(int buttonId);
	int getLastSearchMode();
	/**
	 * In SearchPresenter this only stores the email and resets the page to 0; no request is sent.
	 */
	void startEmailSearch(String email);
	void refreshSearch();
	void refreshLocalSearchFlag();
	void setSelectedMessages(Message... messages);
	void executeAction(MessageManager.FlagColor color);
	void updateMessage(Message message, boolean allAccounts);
	void search(String query);
	void reloadSearch();
	/**
	 * The list position and checked ids are stored under their own keys beside the filters.
	 */
	void saveState(Bundle outState, int position, HashSet<String> checkedItems);
	void restoreState(Bundle bundle);
	/**
	 * Unlike cancelRequests, this also ends the base presenter's subscriptions.
	 */
	void unsubscribe();
	/**
	 * Stops the running search and bulk action; the presenter stays usable.
	 */
	void cancelRequests();
}
