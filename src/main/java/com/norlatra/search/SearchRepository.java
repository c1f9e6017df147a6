package com.norlatra.search;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.batch.MessageList;

import java.util.List;

import m.d_2;

/**
 * Source of search data for SearchPresenter. Each call covers one step: account lookup, local or
 * contact search, remote paging, or read marking.
 */
public interface SearchRepository {
	d_2<Member> getCurrentAccount();
	/**
	 * The date filters arrive as whole seconds in string form, or empty when unset. The presenter
	 * counts page from 1.
	 */
	d_2<MessageList> searchRemoteMessages(String subject, int page, String email, boolean isUnRead, boolean isStared, boolean isAttach, String folder, String dateFrom, String dateTo, String size, SearchPresenter.SearchCriteria criteria);
	d_2<Message> updateMessage(Message message, boolean allAccounts);
	d_2<List<BaseEntry>> loadAccountMessages(String searchString, Member currentAccount);
	d_2<List<BaseEntry>> searchAccountMessages(String searchString, Member currentAccount);
	d_2<List<BaseEntry>> searchMessages(String searchString);
}
