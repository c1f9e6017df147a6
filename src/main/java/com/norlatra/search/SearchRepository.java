/*
 * Data access contract used by SearchPresenter; every method returns an rx Observable, so the
 * caller decides scheduling and when the work starts by subscribing. The BaseEntry lists from
 * tips, contacts and message searches can be concatenated and shown together.
 */
package com.norlatra.search;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.batch.MessageList;

import java.util.List;

import rx.Observable;

public interface SearchRepository {
	Observable<Member> getCurrentAccount();
	Observable<MessageList> searchRemoteMessages(String subject, int page, String email, boolean isUnRead, boolean isStared, boolean isAttach, String folder, String dateFrom, String dateTo, String size, SearchPresenter.SearchCriteria criteria);
	Observable<Message> updateMessage(Message message, boolean allAccounts);
	Observable<List<BaseEntry>> loadSearchTips(String searchString, Member currentAccount);
	Observable<List<BaseEntry>> searchContacts(String searchString, Member currentAccount);
	Observable<List<BaseEntry>> searchMessages(String searchString);
}
