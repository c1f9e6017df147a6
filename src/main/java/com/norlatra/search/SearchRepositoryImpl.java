/*
 * Implements SearchRepository by wrapping MessageManager, ContactSearcher, SearchTipsModel and
 * AccountRepository calls in Observables built from just, zip, map and fromCallable, each emitting
 * one item. The work sits inside the combiner, map or callable, so it runs on subscription, on
 * whatever scheduler the caller picks. Helper objects are created anew for each emission rather
 * than kept in fields.
 */
package com.norlatra.search;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.data.SearchTipsModel;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.items.entries.ContactEntry;
import com.norlatra.Model.items.entries.FolderEntry;
import com.norlatra.Model.batch.MessageList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

public class SearchRepositoryImpl implements SearchRepository {

	@Override
	public Observable<Message> updateMessage(final Message message, final boolean allAccounts) {
		// Zipping two single values runs MessageStateUpdater once, and the zipped values equal its
		// constructor arguments.
		return Observable.zip(Observable.just(message), Observable.just(allAccounts),
				new MessageStateUpdater(allAccounts, message));
	}

	@Override
	public Observable<List<BaseEntry>> searchMessages(final String query) {
		// The query is lowercased, and null goes where searchRemoteMessages passes an email.
		return Observable.just(query)
				.map(s -> new MessageManager(Mail2WorldApplication.getAppContext())
						.searchMessages(Mail2WorldApplication.getAppContext(), s.toLowerCase(),
								new AtomicBoolean(), null));
	}

	@Override
	public Observable<List<BaseEntry>> searchContacts(String searchString, Member currentAccount) {
		return Observable.zip(
				Observable.just(searchString),
				Observable.just(currentAccount),
				(query, account) -> {
					List<BaseEntry> messages = new ArrayList<>();
					// An empty query gives an empty list without creating a ContactSearcher;
					// otherwise any contacts found are appended in the order the searcher returns
					// them.
					if (!query.isEmpty()) {
						ContactSearcher searcher = new ContactSearcher(Mail2WorldApplication.getAppContext());
						List<ContactEntry> contacts = searcher.searchContactItems(Mail2WorldApplication.getAppContext(),
								query, account.getMemberId(), -1);
						if (contacts.size() > 0) {
							messages.addAll(messages.size(), contacts);
						}
					}
					return messages;
				}
		);
	}

	@Override
	public Observable<List<BaseEntry>> loadSearchTips(String searchString, Member currentAccount) {
		// A null account gives an empty list; see collectTips.
		return Observable.zip(
				Observable.just(searchString),
				Observable.just(currentAccount),
				(query, account) -> collectTips(query, account)
		);
	}

	@Override
	public Observable<Member> getCurrentAccount() {
		// fromCallable defers the account lookup until subscription, so it runs on the
		// subscriber's scheduler.
		return Observable.fromCallable(() -> new AccountRepository().getActive());
	}

	/**
	 * Runs the message search for the given page and returns the found messages with the total count
	 */
	@Override
	public Observable<MessageList> searchRemoteMessages(
			String query,
			int page,
			String email,
			boolean isUnRead,
			boolean isStared,
			boolean isAttach,
			String folderId,
			String dateFrom,
			String dateTo,
			String size,
			SearchPresenter.SearchCriteria criteria) {
		// zip waits for the deferred account, then runs the server fetch and the local read once,
		// in that order.
		return Observable.zip(
				getCurrentAccount(),
				Observable.just(query),
				Observable.just(page),
				Observable.just(email),
				(member, searchQuery, pageNumber, searchEmail) -> {
					MessageManager messageManager =
							new MessageManager(Mail2WorldApplication.getAppContext());
					// fetchSearchMessages supplies only the total count. The listed items are read
					// afterwards by searchMessages with the same lowercased query and email.
					int totalCountFromServer = messageManager.fetchSearchMessages(
							Mail2WorldApplication.getAppContext(),
							searchQuery.toLowerCase(),
							pageNumber,
							member,
							searchEmail,
							isUnRead,
							isStared,
							isAttach,
							folderId,
							dateFrom,
							dateTo,
							size,
							criteria);
					// Uses the method's email parameter, which holds the same value as the zipped
					// searchEmail.
					ArrayList<BaseEntry> messages = messageManager.searchMessages(
							Mail2WorldApplication.getAppContext(),
							searchQuery.toLowerCase(),
							new AtomicBoolean(),
							email);
					return new MessageList(messages, totalCountFromServer);
				}
		);
	}

	private List collectTips(String query, Member member) {
		List tips = new ArrayList();
		if (member != null) {
			ArrayList<FolderEntry> foundTips = queryTips(query, member.getMemberId());
			if (foundTips.size() > 0) {
				tips.addAll(foundTips);
			}
		}
		return tips;
	}

	/**
	 * An empty query lists the account's tips by id; a non-empty one searches tips by query text
	 * alone, without the account id.
	 */
	private ArrayList<FolderEntry> queryTips(String query, long accountId) {
		SearchTipsModel searchTipsModel = new SearchTipsModel(Mail2WorldApplication.getAppContext());
		if (query.isEmpty()) {
			return searchTipsModel.getTips(Mail2WorldApplication.getAppContext(), accountId);
		} else {
			return searchTipsModel.searchTips(Mail2WorldApplication.getAppContext(), query);
		}
	}
}
