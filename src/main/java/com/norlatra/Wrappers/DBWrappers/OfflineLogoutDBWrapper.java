/*
 * Keeps the member entries stored through the provider's offline-logout URI. Only getAll, insert
 * and removeAll do any work, and every other mutator throws RuntimeException, so entries are added
 * one at a time and cleared all at once.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.MemberEntry;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class OfflineLogoutDBWrapper extends BaseDBWrapper<MemberEntry> {

	@Override
	public List<MemberEntry> getAll() {
		Logger.logVerbose("Logout", "getAll");
		List<MemberEntry> result = new ArrayList<>();
		final Uri contentUri = DataBaseContentProvider.OFFLINE_LOGOUT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					result.add(new MemberEntry(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLiteDiskIOException e) {
			// On a disk I/O error the cursor is closed and the whole query runs again by
			// recursion, returning that call's list instead of the partial one.
			if (cursor != null) {
				cursor.close();
			}
			// retry the query after a disk I/O failure
			return getAll();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public long insertInTx(List<MemberEntry> entities) {
		throw new RuntimeException("OfflineLogoutDBWrapper::insertInTx isn't implemented!");
	}

	@Override
	public long insert(MemberEntry memberEntry) {
		// Returns the id parsed from the last path segment of the returned URI, or 0 when no URI
		// or segment comes back; MemberEntry.toContentValues supplies the values.
		long result = 0;
		final Uri contentUri = DataBaseContentProvider.OFFLINE_LOGOUT_URI;
		Uri uri = getContext().getContentResolver().insert(contentUri, memberEntry.toContentValues());
		if (uri != null && uri.getLastPathSegment() != null) {
			result = Long.parseLong(uri.getLastPathSegment());
		}
		return result;
	}

	@Override
	public void update(MemberEntry entity) {
		throw new RuntimeException("OfflineLogoutDBWrapper::update isn't implemented!");
	}

	@Override
	public void updateInTx(List<MemberEntry> entities) {
		throw new RuntimeException("OfflineLogoutDBWrapper::updateInTx isn't implemented!");
	}

	@Override
	public void remove(MemberEntry entity) {
		throw new RuntimeException("OfflineLogoutDBWrapper::remove isn't implemented!");
	}

	@Override
	public void removeInTx(List<MemberEntry> entities) {
		throw new RuntimeException("OfflineLogoutDBWrapper::removeInTx isn't implemented!");
	}

	@Override
	public void removeAll() {
		// An IllegalArgumentException from the delete is logged at verbose level and not rethrown,
		// so callers see no failure.
		try {
			final Uri contentUri = DataBaseContentProvider.OFFLINE_LOGOUT_URI;
			getContext().getContentResolver().delete(contentUri, null, null);
		} catch (IllegalArgumentException e) {
			Logger.logVerbose("removeAll", e.getLocalizedMessage());
		}
	}
}
