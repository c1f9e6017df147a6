/*
 * Stores member entries in a local table, using a new DB wrapper for each call, and hands them
 * back with a read-then-clear.
 */
package com.norlatra.Model.data;

import android.content.Context;

import com.norlatra.Model.MemberEntry;
import com.norlatra.Wrappers.DBWrappers.OfflineLogoutDBWrapper;

import java.util.List;

public class OfflineLogoutModel extends BaseHandler {
	public OfflineLogoutModel(Context context) {
		super(context);
	}

	public void insert(final MemberEntry entry) {
		OfflineLogoutDBWrapper dbw = new OfflineLogoutDBWrapper();
		dbw.insert(entry);
	}

	public List<MemberEntry> takeAll() {
		OfflineLogoutDBWrapper dbw = new OfflineLogoutDBWrapper();
		List<MemberEntry> entries = dbw.getAll();
		// The table is cleared right after it is read, so each stored entry is returned only once.
		dbw.removeAll();
		return entries;
	}
}
