/*
 * Holds the search screen's query, filter and paging state, turns it into repository requests and
 * sends the results to the ResultsView. search() reads local tips, adding contacts when no search
 * email is set, with work on ioScheduler and delivery on mainScheduler. performSearch() advances
 * currentPage and asks searchRemoteMessages for that page with every filter. Result handlers
 * record the list size, show the list and clear inSearchState. saveState writes fields to a Bundle
 * only once restoreState or applyAccountSettings has set initialized, and restoreState reads the
 * same keys back.
 */
package com.norlatra.search;

import android.os.Bundle;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.batch.MessageList;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.base.RxPresenter;
import com.norlatra.task.SendMessagesTask;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class SearchPresenter extends RxPresenter
		implements SearchView {
	public static final String TAG = SearchPresenter.class.getName();
	private SearchRepository repository;
	private ResultsView resultsView;
	/**
	 * Only the search() subscription is kept here, so cancelSearch can stop a local query before a
	 * newer one starts.
	 */
	private Subscription searchSubscription;
	/**
	 * Stays false until restoreState reads a saved Bundle or applyAccountSettings gets a non-null
	 * account; while false, saveState writes nothing.
	 */
	private boolean initialized;
	/**
	 * refreshLocalSearchFlag sets this to true when there is no internet connection; onPageLoaded
	 * drops results while it is false.
	 */
	private boolean isLocalSearch = true;
	/**
	 * Set by local handlers when a list is the same size as the previous one: 20 items after 20
	 * gives true, 25 after 20 gives false.
	 */
	private boolean isLastPage = false;
	/**
	 * setCurrentPage resets this to 0, so an empty first local result also counts as the last
	 * page.
	 */
	private int lastResultCount;
	private boolean isAllAccountMode = false;
	/**
	 * performSearch increments this before sending it, so after setCurrentPage(0) the first
	 * request asks for page 1, and with a value of 2 it asks for page 3.
	 */
	private int currentPage;
	/**
	 * When non-null, search() reads tips only and performSearch reports through
	 * onEmailSearchResult; when null, contacts are added to the local results.
	 */
	private String searchEmail;
	private String searchString;
	private int lastSearchMode;
	private boolean inSearchState;
	private boolean isLoadingMore;
	private Message[] selectedMessages;
	/**
	 * Only the latest task is kept; unsubscribe and cancelRequests cancel it.
	 */
	private SendMessagesTask actionTask;
	private boolean isUnread = false;
	private boolean isStared = false;
	private boolean isAttach = false;
	private SearchCriteria searchCriteria;
	private String folder;
	private String dateFrom;
	private String dateTo;
	private String size;

	public enum SearchCriteria {
		ALL("full"),
		FROM("from"),
		TO("to"),
		SUBJECT("subject");

		private final String text;

		SearchCriteria(final String text) {
			this.text = text;
		}

		public String getSearchCriteriaType() {
			return text;
		}
	}

	/**
	 * Text filters start as empty strings, so performSearch's isEmpty checks and isSearchEmpty
	 * work on a fresh presenter.
	 */
	public SearchPresenter(SearchRepository repository, ResultsView resultsView) {
		searchCriteria = SearchCriteria.ALL;
		folder = "";
		dateTo = "";
		dateFrom = "";
		size = "";
		searchString = "";
		this.repository = repository;
		this.resultsView = resultsView;
		initialized = false;
	}

	@Override
	public void setFolder(String s) {
		folder = s;
	}

	@Override
	public void setDateFrom(String s) {
		dateFrom = s;
	}

	@Override
	public void setInSearchState(boolean inSearchState) {
		Logger.logVerbose("isInSearchState", "isInSearchState " + inSearchState);
		this.inSearchState = inSearchState;
	}

	@Override
	public String getDateFrom() {
		return dateFrom;
	}

	@Override
	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public void saveState(Bundle outState, int currentPosition, HashSet<String> selectedIds) {
		// With nothing saved the Bundle lacks search_string, so a later restoreState takes its
		// account branch.
		if (!initialized) return;
		// These keys must match the ones read in restoreState.
		outState.putBoolean("is_local_search", isLocalSearch);
		outState.putBoolean("is_all_account_mode", isAllAccountMode);
		outState.putInt("current_page", currentPage);
		outState.putString("search_email", searchEmail);
		outState.putString("search_string", searchString);
		outState.putInt("first_visible_position", currentPosition);
		outState.putSerializable("checked_items", selectedIds);
		outState.putBoolean("is_unread", isUnread);
		outState.putBoolean("is_stared", isStared);
		outState.putBoolean("is_attach", isAttach);
		outState.putString("date_to", dateTo);
		outState.putString("date_from", dateFrom);
		outState.putString("size", size);
		outState.putString("folder", folder);
		outState.putInt("last_search_mode", lastSearchMode);
	}

	@Override
	public String getFolder() {
		return folder;
	}

	@Override
	public void setLoadingMore(boolean loadingMore) {
		isLoadingMore = loadingMore;
	}

	@Override
	public void startEmailSearch(String content) {
		// Resets paging so the next performSearch asks for page 1; isLastPage and lastResultCount
		// keep their values.
		currentPage = 0;
		searchEmail = content;
	}

	@Override
	public void setSearchEmail(String s) {
		searchEmail = s;
	}

	@Override
	public void setSearchString(String s) {
		// Only this setter trims; search() and performSearch() store their argument untrimmed.
		searchString = s.trim();
	}

	@Override
	public boolean isAttach() {
		return isAttach;
	}

	@Override
	public void setLastSearchMode(int buttonId) {
		lastSearchMode = buttonId;
	}

	@Override
	public String getSearchEmail() {
		return searchEmail;
	}

	@Override
	public boolean isLastPage() {
		return isLastPage;
	}

	/**
	 * Starts searching for a query
	 *
	 * @param query String to search by
	 */
	@Override
	public void search(final String query) {
		// Stops any earlier local query so its results cannot arrive after this one's.
		cancelSearch();
		searchString = query;
		Logger.logVerbose(TAG, "localSearch");
		// Errors in either branch are only logged, and inSearchState is left as it was.
		if (searchEmail != null) {
			searchSubscription = repository.getCurrentAccount()
					.flatMap(member -> loadLocalMessages(member))
					.subscribeOn(ioScheduler).observeOn(mainScheduler)
					.subscribe(result -> onLocalSearchResults(result),
							throwable -> Logger.logVerbose(TAG, throwable.toString()));
		} else {
			searchSubscription = repository.getCurrentAccount()
					.flatMap(member -> loadAllMessages(member))
					.subscribeOn(ioScheduler).observeOn(mainScheduler)
					.subscribe(result -> onPageLoaded(result),
							throwable -> Logger.logVerbose(TAG, throwable.toString()));
		}
	}

	private Observable<List<BaseEntry>> loadLocalMessages(Member currentAccount) {
		return repository.loadSearchTips(searchString, currentAccount);
	}

	private void onLocalSearchResults(List result) {
		// isLastPage is compared with the previous size before lastResultCount is overwritten, so
		// these lines must stay in this order.
		currentPage = currentPage + 1;
		isLastPage = (result.size() == lastResultCount);
		lastResultCount = result.size();
		resultsView.showResults(result);
		setInSearchState(false);
	}

	private Observable<List<BaseEntry>> loadAllMessages(Member currentAccount) {
		// zip emits once both sources have emitted, giving tips followed by contacts in one list.
		return Observable.zip(repository.loadSearchTips(searchString, currentAccount),
				repository.searchContacts(searchString, currentAccount),
				(tips, contacts) -> mergeResults(tips, contacts));
	}

	private void onPageLoaded(List result) {
		// When this is false the list is dropped and inSearchState is not cleared.
		if (isLocalSearch) {
			currentPage = currentPage + 1;
			isLastPage = (result.size() == lastResultCount);
			lastResultCount = result.size();
			resultsView.showResults(result);
			setInSearchState(false);
		}
	}

	private List mergeResults(List tips, List contacts) {
		return concatLists(tips, contacts);
	}

	@SafeVarargs
	private final List<BaseEntry> concatLists(List<BaseEntry>... lists) {
		// Copies the lists in argument order into a new ArrayList; the input lists are not
		// modified.
		List messages = new ArrayList();
		for (List<BaseEntry> list : lists) {
			messages.addAll(list);
		}
		return messages;
	}

	/**
	 * Starts searching for a query
	 *
	 * @param query String to search by
	 */
	public void performSearch(final String query) {
		isLastPage = false;
		searchString = query;
		currentPage = currentPage + 1;
		String parsedDateFrom = "";
		String parsedDateTo = "";
		// Dates are whole numbers held as text and divided by 1000 with truncation, so "12345678"
		// becomes "12345"; an empty string is sent as empty, and text that Long.parseLong rejects
		// throws NumberFormatException before any request.
		if (!dateFrom.isEmpty()) {
			parsedDateFrom = Long.toString(Long.parseLong(dateFrom) / 1000);
		}
		if (!dateTo.isEmpty()) {
			parsedDateTo = Long.toString(Long.parseLong(dateTo) / 1000);
		}
		String fixedParsedDateFrom = parsedDateFrom;
		String fixedParsedDateTo = parsedDateTo;
		// Both branches send the same request; searchEmail only picks the handler, and both
		// handlers call displayResults.
		if (searchEmail != null) {
			subscribeWithErrorHandler(
					repository.searchRemoteMessages(
							searchString,
							currentPage,
							searchEmail,
							isUnread,
							isStared,
							isAttach,
							folder,
							fixedParsedDateFrom,
							fixedParsedDateTo,
							size,
							searchCriteria
					),
					result -> onEmailSearchResult(result),
					throwable -> Logger.logVerbose(TAG, throwable.toString()));
		} else {
			subscribeWithErrorHandler(
					repository.searchRemoteMessages(
							searchString,
							currentPage,
							searchEmail,
							isUnread,
							isStared,
							isAttach,
							folder,
							fixedParsedDateFrom,
							fixedParsedDateTo,
							size,
							searchCriteria
					),
					result -> onStringSearchResult(result),
					throwable -> Logger.logVerbose(TAG, throwable.toString()));
		}
	}

	/**
	 * When the result of a search was returned
	 *
	 * @param result found messages
	 */
	private void onEmailSearchResult(MessageList result) {
		displayResults(result.getItems());
	}

	/**
	 * When the result of a search was returned
	 *
	 * @param result found messages
	 */
	private void onStringSearchResult(MessageList result) {
		displayResults(result.getItems());
	}

	/**
	 * Puts the presenter into the search state and reruns the quick search when not searching locally
	 */
	private void restoreSearchState() {
		setInSearchState(true);
		if (!isLocalSearch) {
			runQuickSearch();
		}
	}

	/**
	 * Shows the given results and leaves the search state
	 */
	private void displayResults(List<BaseEntry> result) {
		// Unlike the local handlers, this changes neither currentPage nor isLastPage.
		lastResultCount = result.size();
		resultsView.showResults(result);
		setInSearchState(false);
	}

	@Override
	public boolean isLocalSearch() {
		return isLocalSearch;
	}

	@Override
	public String getDateTo() {
		return dateTo;
	}

	@Override
	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	@Override
	public void setStared(boolean isStared) {
		this.isStared = isStared;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void unsubscribe() {
		// cancelRequests does the same steps except the base class unsubscribe.
		if (actionTask != null) { actionTask.cancel(); }
		cancelSearch();
		super.unsubscribe();
	}

	@Override
	public void cancelRequests() {
		if (actionTask != null) { actionTask.cancel(); }
		cancelSearch();
	}

	@Override
	public void refreshSearch() {
		// Starts the quick search and a remote search for the next page; each reports through
		// displayResults, so the view receives two lists.
		setInSearchState(true);
		runQuickSearch();
		performSearch(searchString);
	}

	@Override
	public void executeAction(MessageManager.FlagColor color) {
		// Any earlier task reference is replaced without being cancelled.
		actionTask = new SendMessagesTask(color, selectedMessages);
		actionTask.execute();
		resultsView.executeBulkAction(selectedMessages, color);
	}

	@Override
	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	@Override
	public int getLastSearchMode() {
		return lastSearchMode;
	}

	@Override
	public void refreshLocalSearchFlag() {
		isLocalSearch = !BasicsNetworkWrapper.isInternetConnected();
	}

	@Override
	public void updateMessage(Message message, boolean isAllAccounts) {
		// The emitted message is ignored; subscribing is what makes the update run.
		subscribe(repository.updateMessage(message, isAllAccounts),
				updatedMessage -> {
				});
	}

	@Override
	public boolean isSearchEmpty() {
		return searchString.isEmpty();
	}

	@Override
	public void setDateTo(String s) {
		dateTo = s;
	}

	@Override
	public String getSize() {
		return size;
	}

	@Override
	public String getSearchString() {
		return searchString;
	}

	@Override
	public boolean isInSearchState() {
		return inSearchState;
	}

	/**
	 * Runs a quick search for the current search string
	 */
	private void runQuickSearch() {
		subscribe(repository.searchMessages(searchString),
				list -> onQuickSearchResult(list));
	}

	private void onQuickSearchResult(List<BaseEntry> result) {
		displayResults(result);
	}

	@Override
	public void reloadSearch() {
		performSearch(searchString);
	}

	/**
	 * Set search criteria
	 */
	@Override
	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	@Override
	public void setCurrentPage(int currentPage) {
		// Clearing the last-page tracking keeps the next local result from being compared with a
		// list from an earlier search.
		this.isLastPage = false;
		this.lastResultCount = 0;
		this.currentPage = currentPage;
	}

	@Override
	public void setLocalSearch(boolean isLocalSearch) {
		this.isLocalSearch = isLocalSearch;
	}

	@Override
	public void restoreState(Bundle bundle) {
		// Saved state is recognised by the search_string key, which saveState writes only once
		// initialized.
		if ((bundle != null) && (bundle.containsKey("search_string"))) {
			isLocalSearch = bundle.getBoolean("is_local_search");
			isAllAccountMode = bundle.getBoolean("is_all_account_mode");

			currentPage = bundle.getInt("current_page");
			searchEmail = bundle.getString("search_email");
			searchString = bundle.getString("search_string");
			int firstVisiblePosition = bundle.getInt("first_visible_position");
			HashSet<String> selectedIds = (HashSet<String>) bundle.getSerializable("checked_items");
			isUnread = bundle.getBoolean("is_unread");
			isStared = bundle.getBoolean("is_stared");
			isAttach = bundle.getBoolean("is_attach");
			dateTo = bundle.getString("date_to");
			dateFrom = bundle.getString("date_from");
			size = bundle.getString("size");
			folder = bundle.getString("folder");
			lastSearchMode = bundle.getInt("last_search_mode");
			initialized = true;
			restoreSearchState();
		} else {
			// Without saved state, the active account decides isAllAccountMode; a null account
			// leaves the presenter uninitialized.
			subscribe(
					repository.getCurrentAccount(),
					member -> applyAccountSettings(member)
			);
		}
	}

	@Override
	public boolean isUnread() {
		return isUnread;
	}

	@Override
	public void setAttach(boolean isAttach) {
		this.isAttach = isAttach;
	}

	@Override
	public void setSelectedMessages(Message... messages) {
		selectedMessages = messages;
	}

	@Override
	public boolean isStared() {
		return isStared;
	}

	private void cancelSearch() {
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
			// Setting this to null makes a second call do nothing.
			searchSubscription = null;
		}
	}

	private void applyAccountSettings(Member member) {
		if (member != null) {
			isAllAccountMode = member.hasNoMemberId();
			initialized = true;
		}
	}
}
