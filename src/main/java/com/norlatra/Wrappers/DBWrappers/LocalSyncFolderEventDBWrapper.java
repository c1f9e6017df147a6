/*
 * Reads and writes FolderEvent rows through the content provider's folder-event sync URI, turning
 * cursor rows into FolderEvent objects and FolderEvent fields into ContentValues. Every call goes
 * through getContext().getContentResolver() from BaseDBWrapper, so the provider owns the table,
 * the row ids and any transaction. Reads take columns by the fixed ordinals in FolderColumns3, and
 * writes use the column names from the same holder, so both directions stay keyed to it. Inserts
 * never send the local id, and deletes match the local id, the member id or every row.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.FolderEvent;
import com.norlatra.ToolsAndConstants.FolderColumns3;
import com.norlatra.ToolsAndConstants.MessageEventColumns;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncFolderEventDBWrapper extends BaseDBWrapper<FolderEvent>{

	/**
	 * Returns every row with no selection or sort order. The projection is null, so all columns
	 * come back and each is read by its FolderColumns3 ordinal, which assumes the provider returns
	 * columns in that order; an empty table gives an empty list.
	 */
	@Override
	public List<FolderEvent> getAll() {
		List<FolderEvent> result = new ArrayList<>();
		FolderEvent folderEvent;
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// Argument order is local id, member id, folder id, event id, message count,
					// new message count, parent folder id, folder name, event time; getString
					// reads the folder id, parent folder id and name, and getLong reads the rest.
					folderEvent = new FolderEvent(
							cursor.getLong(FolderColumns3.idColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.memberIdColumn.getOrdinal()),
							cursor.getString(FolderColumns3.folderIdColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.eventIdColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.messageCountColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.newMessageCountColumn.getOrdinal()),
							cursor.getString(FolderColumns3.parentFolderIdColumn.getOrdinal()),
							cursor.getString(FolderColumns3.folderNameColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.eventTimeColumn.getOrdinal()));
					result.add(folderEvent);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Uses the same mapping as getAll but keeps only rows for memberId, which is passed as a bound
	 * selection argument; a null cursor or no rows gives an empty list.
	 */
	public List<FolderEvent> getAllByMemberId(long memberId) {
		List<FolderEvent> result = new ArrayList<>();
		FolderEvent folderEvent;
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(contentUri, null, MessageEventColumns.MEMBER_ID + "=?", new String[]{Long.toString(memberId)}, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					folderEvent = new FolderEvent(
							cursor.getLong(FolderColumns3.idColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.memberIdColumn.getOrdinal()),
							cursor.getString(FolderColumns3.folderIdColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.eventIdColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.messageCountColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.newMessageCountColumn.getOrdinal()),
							cursor.getString(FolderColumns3.parentFolderIdColumn.getOrdinal()),
							cursor.getString(FolderColumns3.folderNameColumn.getOrdinal()),
							cursor.getLong(FolderColumns3.eventTimeColumn.getOrdinal()));
					// Only this query copies the folder id into the client id, so events loaded
					// through getAll do not get this value set.
					folderEvent.setClientId(folderEvent.getFolderId());
					result.add(folderEvent);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public long insertInTx(List<FolderEvent> folderEvents) {
		// Returns -1 for a null list, and otherwise the value bulkInsert reports, which the
		// ContentResolver contract defines as the number of rows inserted; an empty list still
		// makes one bulkInsert call with a zero-length array.
		long result = -1;
		ArrayList<ContentValues> cvs;
		if(folderEvents != null) {
			cvs = new ArrayList<ContentValues>();
			for (FolderEvent folderEvent : folderEvents) {
				ContentValues tempCV = new ContentValues();

				// The local id is left out so that the provider assigns it. The event time column
				// is filled from getUpdatedTime and the parent folder column from getParentId.
				tempCV.put(FolderColumns3.folderIdColumn.getColumnName(), folderEvent.getFolderId());
				tempCV.put(FolderColumns3.eventIdColumn.getColumnName(), folderEvent.getEventId());
				tempCV.put(FolderColumns3.messageCountColumn.getColumnName(), folderEvent.getMessageCount());
				tempCV.put(FolderColumns3.newMessageCountColumn.getColumnName(), folderEvent.getNewMessageCount());
				tempCV.put(FolderColumns3.parentFolderIdColumn.getColumnName(), folderEvent.getParentId());
				tempCV.put(FolderColumns3.folderNameColumn.getColumnName(), folderEvent.getFolderName());
				tempCV.put(FolderColumns3.eventTimeColumn.getColumnName(), folderEvent.getUpdatedTime());
				tempCV.put(FolderColumns3.memberIdColumn.getColumnName(), folderEvent.getMemberId());
				cvs.add(tempCV);
			}
			
			Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
			// All rows go in one bulkInsert call, so whether they are written as one transaction
			// depends on the provider.
			result = getContext().getContentResolver().bulkInsert(contentUri, cvs.toArray(new ContentValues[0]));
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public long insert(FolderEvent folderEvent) {
		// Returns the row id parsed from the last path segment of the URI the provider returns, or
		// 0 when no URI or segment comes back. A segment that is not a number makes Long.parseLong
		// throw NumberFormatException.
		long result = 0;
		
		ContentValues cv = new ContentValues();
		cv.put(FolderColumns3.folderIdColumn.getColumnName(), folderEvent.getFolderId());
		cv.put(FolderColumns3.eventIdColumn.getColumnName(), folderEvent.getEventId());
		cv.put(FolderColumns3.messageCountColumn.getColumnName(), folderEvent.getMessageCount());
		cv.put(FolderColumns3.newMessageCountColumn.getColumnName(), folderEvent.getNewMessageCount());
		cv.put(FolderColumns3.parentFolderIdColumn.getColumnName(), folderEvent.getParentId());
		cv.put(FolderColumns3.folderNameColumn.getColumnName(), folderEvent.getFolderName());
		cv.put(FolderColumns3.eventTimeColumn.getColumnName(), folderEvent.getUpdatedTime());
		cv.put(FolderColumns3.memberIdColumn.getColumnName(), folderEvent.getMemberId());
		
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		Uri uri = getContext().getContentResolver().insert(contentUri, cv);
		
		if (uri != null && uri.getLastPathSegment() != null) {
		 result = Long.parseLong(uri.getLastPathSegment());
		}
		return result;

	}

	@Override
	public void update(FolderEvent t) {
	}

	@Override
	public void updateInTx(List<FolderEvent> t) {
	}

	@Override
	public void remove(FolderEvent folderEvent) {
		// Events with a local id of zero or less are skipped, because the delete matches on that
		// id alone.
		if (folderEvent.getLocalId() > 0) {
			Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
			int numRemoved = getContext().getContentResolver().delete(contentUri, FolderColumns3.idColumn.getColumnName() + "=?", new String[]{Long.toString(folderEvent.getLocalId())});
		}
	}

	/**
	 * Builds the same values as insert and sends them through the same plain insert call,
	 * returning the parsed row id or 0 in the same way.
	 */
	public long insertOrReplace(FolderEvent folderEvent) {
		long result = 0;
		
		ContentValues cv = new ContentValues();
		cv.put(FolderColumns3.folderIdColumn.getColumnName(), folderEvent.getFolderId());
		cv.put(FolderColumns3.eventIdColumn.getColumnName(), folderEvent.getEventId());
		cv.put(FolderColumns3.messageCountColumn.getColumnName(), folderEvent.getMessageCount());
		cv.put(FolderColumns3.newMessageCountColumn.getColumnName(), folderEvent.getNewMessageCount());
		cv.put(FolderColumns3.parentFolderIdColumn.getColumnName(), folderEvent.getParentId());
		cv.put(FolderColumns3.folderNameColumn.getColumnName(), folderEvent.getFolderName());
		cv.put(FolderColumns3.eventTimeColumn.getColumnName(), folderEvent.getUpdatedTime());
		cv.put(FolderColumns3.memberIdColumn.getColumnName(), folderEvent.getMemberId());
		
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		Uri uri = getContext().getContentResolver().insert(contentUri, cv);
		if (uri != null && uri.getLastPathSegment() != null) {
		 result = Long.parseLong(uri.getLastPathSegment());
		}
		return result;
	}

	/**
	 * Behaves like insertInTx: -1 for a null list, otherwise the bulkInsert count.
	 */
	public long insertOrReplaceInTx(List<FolderEvent> folderEvents) {
		long result = -1;
		ArrayList<ContentValues> cvs;
		if(folderEvents != null) {
			cvs = new ArrayList<ContentValues>();
			for (FolderEvent folderEvent : folderEvents) {
				ContentValues tempCV = new ContentValues();

				tempCV.put(FolderColumns3.folderIdColumn.getColumnName(), folderEvent.getFolderId());
				tempCV.put(FolderColumns3.eventIdColumn.getColumnName(), folderEvent.getEventId());
				tempCV.put(FolderColumns3.messageCountColumn.getColumnName(), folderEvent.getMessageCount());
				tempCV.put(FolderColumns3.newMessageCountColumn.getColumnName(), folderEvent.getNewMessageCount());
				tempCV.put(FolderColumns3.parentFolderIdColumn.getColumnName(), folderEvent.getParentId());
				tempCV.put(FolderColumns3.folderNameColumn.getColumnName(), folderEvent.getFolderName());
				tempCV.put(FolderColumns3.eventTimeColumn.getColumnName(), folderEvent.getUpdatedTime());
				tempCV.put(FolderColumns3.memberIdColumn.getColumnName(), folderEvent.getMemberId());
				cvs.add(tempCV);
			}
			
			Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
			result = getContext().getContentResolver().bulkInsert(contentUri, cvs.toArray(new ContentValues[0]));
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public void removeInTx(List<FolderEvent> folderEvents) {
		// A null list is ignored. Otherwise each event goes through remove in its own delete call,
		// so deletes already done stay done if a later one throws.
		if (folderEvents == null) {
			return;
		}
		List<Integer> intList = new ArrayList<Integer>();
		for (FolderEvent folderEvent : folderEvents) {
			remove(folderEvent);
		}
	}

	@Override
	public void removeAll() {
		// A null selection deletes every row behind the sync URI, for all members.
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		int numRemoved = getContext().getContentResolver().delete(contentUri, null, null);
		
	}

	/**
	 * Deletes every row for one member, matched on the member id column with a bound argument; the
	 * number of removed rows is not returned.
	 */
	public void removeByMemberId(long memberId) {
		Uri contentUri = DataBaseContentProvider.FOLDER_EVENT_SYNC_URI;
		int numRemoved = getContext().getContentResolver().delete(contentUri, FolderColumns3.memberIdColumn.getColumnName() + "=?", new String[]{Long.toString(memberId)});
	}
}
