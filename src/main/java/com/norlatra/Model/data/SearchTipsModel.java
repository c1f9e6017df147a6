/*
 * Manages recent-search tips kept in a local table and on the server. Clearing wipes the local
 * table, then asks the server to clear recents for each enabled account. Fetching asks the server
 * for recents across the given accounts and stores every returned string as a tip for its member.
 * Reads come back as FolderEntry objects, capped at six for a member list and three for a text
 * search, and inserts run under the application-wide sync object.
 */
package com.norlatra.Model.data;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.MemberRecord;
import com.norlatra.Model.items.entries.FolderEntry;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.SearchTipsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.RecentSearchNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsModel extends BaseHandler {
	public SearchTipsModel(Context context) {
		super(context);
	}

	public boolean clearTips() {
		Logger.logVerbose("rest_api_test", "clearTips");
		RecentSearchNetworkWrapper nw = new RecentSearchNetworkWrapper();
		SearchTipsDBWrapper dbw = new SearchTipsDBWrapper();
		dbw.removeAll();

		// The request is placed before the &&, so every account is sent a request even after one
		// fails; allOK ends true only if all of them succeed.
		boolean allOK = true;
		ArrayList<Member> accountsList = new AccountRepository().getEnabledAccounts();

		for (Member member : accountsList) {
			Logger.logVerbose("rest_api_test", "clearTips inside for");
			String accountName = member.getAccountEmail();
			String alias = member.getAlias();
			long memberId = member.getMemberId();
			allOK = nw.sendClearRecentsSearchRequest(getContext(), accountName, alias, memberId) && allOK;
			// This is overwritten on each pass, so only the last account's error string remains.
			getErrorMessageHolder().setValue(nw.getErrorString());
		}
		return allOK;
	}

	public ArrayList<FolderEntry> getTips(Context context, long memberId) {
		ArrayList<FolderEntry> tips = new ArrayList<FolderEntry>();
		List<MemberRecord> arrTips;
		SearchTipsDBWrapper tdb = new SearchTipsDBWrapper();
		// A memberId of 0 selects the tips of all members.
		if (memberId == 0) {
			arrTips = tdb.getAll();
		} else {
			arrTips = tdb.getAllByMemberId(memberId);
		}
		for (MemberRecord tip : arrTips) {
			tips.add(new FolderEntry(tip));
			if (tips.size() == 6) {
				break;
			}
		}
		return tips;
	}

	public ArrayList<FolderEntry> searchTips(Context context, String text) {
		ArrayList<FolderEntry> tips = new ArrayList<FolderEntry>();
		SearchTipsDBWrapper tdb = new SearchTipsDBWrapper();
		for (MemberRecord tip : tdb.getAll()) {
			// Only the stored name is lower-cased; text is matched exactly as it was passed.
			if (tip.getName().toLowerCase().contains(text)) {
				tips.add(new FolderEntry(tip));
				if (tips.size() == 3) {
					break;
				}
			}
		}
		return tips;
	}

	public void saveTips(long memberId, ArrayList<MemberRecord> tips) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			SearchTipsDBWrapper tdb = new SearchTipsDBWrapper();
			tdb.insertInTx(tips);
		}
	}

	public boolean fetchRecents(ArrayList<Member> enabledAccounts, String searchString) {
		boolean success = false;
		RecentSearchNetworkWrapper rnw = new RecentSearchNetworkWrapper();
		rnw.sendRecentsSearchRequest(getContext(), enabledAccounts, searchString);

		// A non-null body counts as success even if no account returned recents, and accounts with
		// an empty list store nothing.
		if (rnw.getAllAccountResponseBody() != null) {
			for (AccountResponse account : rnw.getAllAccountResponseBody().getAccounts()) {
				ArrayList<MemberRecord> newTips = new ArrayList<MemberRecord>();
				if (account.getRecents().size() > 0) {
					for (String recent : account.getRecents()) {
						newTips.add(new MemberRecord(-1, recent, AppUtils.getCurrentTimeMillis(), account.getMemberId()));
					}

					saveTips(account.getMemberId(), newTips);
				}
			}
			success = true;
		}
		return success;
	}

	public void clearForMember(long memberId) {
	}
}
