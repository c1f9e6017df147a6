/*
 * Reads and writes folder rows through the app's content provider, turning cursor rows into
 * MessageRecord objects and records back into ContentValues. Most methods query or change
 * FOLDERS_URI. A few target other provider URIs, such as the inactive-folder table, folder
 * activation, count recalculation and message visibility, and there the provider does the real
 * work behind a bare update or delete. Lookups open a cursor, copy the matching rows and close the
 * cursor in a finally block, and several retry by calling themselves again after
 * SQLiteDiskIOException. Two reads hold the application-wide sync object while they run. Many
 * id-based calls lowercase the folder id before matching.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.database.InactiveFolderTable;
import com.norlatra.database.FolderActivationTable;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageFolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DB wrapper for get access to
 * {@link com.norlatra.Model.MessageRecord} entries.
 */
public class FolderDBWrapper extends BaseDBWrapper<MessageRecord> {
	/**
	 * Delete all inactive folders and their messages as well as set all
	 * messages as not active.
	 */
	public void deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(long memberId) {
        // The selection is built by concatenation rather than a bound argument; memberId is a
        // long, so it can only contribute digits and a sign. The provider handles the delete on
        // InactiveFolderTable.CONTENT_URI, and the row count it returns is dropped.
        String query = FolderColumns2.MEMBER_ID + "=" + memberId;
        getContext().getContentResolver().delete(InactiveFolderTable.CONTENT_URI, query, null);
	}

	/**
	 * Get all {@link com.norlatra.Model.MessageRecord} entries.
	 * 
	 * @return list of {@link com.norlatra.Model.MessageRecord}
	 */
	@Override
	public List<MessageRecord> getAll() {
		// Returns an empty list, never null, when the provider returns no cursor or no rows. There
		// is no member filter, so rows of every member are included.
		List<MessageRecord> result = new ArrayList<>();
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(uri, null, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Each MessageRecord is built from the cursor's current row, so it must be
						// created before moveToNext advances the cursor.
						result.add(new MessageRecord(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets {@link MessageRecord} by folder name.
	 * 
	 * @param memberId
	 *            Internal member id.
	 * @param folderName
	 *            Folder name.
	 * @return {@link MessageRecord}.
	 */
	public MessageRecord getByFolderName(long memberId, String folderName) {
		MessageRecord result = null;
		// Null and empty names short-circuit to null without touching the provider.
		if (folderName == null || folderName.isEmpty()) {
			return null;
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Uses the application context rather than getContext. The name is matched with SQLite
			// LIKE, so matching ignores ASCII case, and any % or _ in folderName acts as a
			// wildcard. Only the first matching row is returned.
			cursor = Mail2WorldApplication.getAppContext().getContentResolver()
					.query(uri,null, FolderColumns2.MEMBER_ID + "=? AND " + FolderColumns2.FOLDER_NAME + " LIKE ?", 
							new String[] {Long.toString(memberId), folderName} , null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					result = new MessageRecord(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets {@link MessageRecord} by id.
	 * 
	 * @param id
	 *            Folder Id
	 * @return {@link MessageRecord}
	 */
	public MessageRecord getByID(String id) {
		MessageRecord result = null;
		// Null or empty ids return null without a query.
		if (id == null || id.isEmpty()) {
			return null;
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// The id is lowercased before binding, so this matches rows whose stored FOLDER_ID is
			// lowercase.
			cursor = getContext().getContentResolver().query(uri, null,
					FolderColumns2.FOLDER_ID + "=?", new String[] { id
							.toLowerCase() }, null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				result = new MessageRecord(cursor);
			}
		} catch (SQLiteDiskIOException diskExc) {
			if (cursor != null) {
				cursor.close();
			}
			// On a disk I/O error the cursor is closed and the whole lookup is repeated by
			// recursing with the same id. The result of the retry is returned directly.
			return getByID(id);
		} catch (IllegalStateException exc) {
			// An IllegalStateException from the cursor is logged and the method returns the
			// current result, which is null unless the record was already built.
			exc.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets {@link MessageRecord} by folder name and member id.
	 * 
	 * @param folderName
	 *            Folder name.
	 * @param memberId
	 *            Internal member id.
	 * @return {@link MessageRecord}.
	 */
	public MessageRecord getFolderByFolderName(String folderName, long memberId) {
		MessageRecord result = null;
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Unlike getByFolderName, this matches the name exactly with "=" and does not
			// lowercase anything. It returns the first matching row, or null.
			cursor = getContext().getContentResolver().query(uri, null,
					FolderColumns2.FOLDER_NAME + "=? AND "
							+ FolderColumns2.MEMBER_ID + "=?",
					new String[] { folderName, Long.toString(memberId) }, null);
			if (cursor.moveToFirst()) {
				result = new MessageRecord(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public MessageRecord getFolderById(String id) {
		MessageRecord result = null;
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		if (id != null && id.isEmpty()) {
			return null;
		}
		try {
			// The id is bound exactly as given. When several rows share the id, only the first row
			// read becomes the result.
			cursor = getContext().getContentResolver().query(uri, null,
					FolderColumns2.FOLDER_ID + "=? ", new String[] { id },
					null);
			if (cursor.moveToFirst()) {
				result = new MessageRecord(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public List<MessageRecord> getFolderListByFolderName(String folderName) {
		List<MessageRecord> result = new ArrayList<>();

		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Matches by exact name across all members. A name shared by several accounts
			// therefore yields one record per account.
			cursor = getContext().getContentResolver().query(uri, null,
					FolderColumns2.FOLDER_NAME + "=?", new String[] { folderName },
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						result.add(new MessageRecord(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets a list of folders are a children for specified parent folder.
	 * 
	 * @param parentFolderId
	 *            Id of parent folder.
	 * @return List of folders.
	 */
	public List<MessageRecord> getFolderListByParentId(String parentFolderId) {
		// Holds the application sync object for the whole read. The retry below runs while the
		// lock is still held, which is allowed because Java monitors are reentrant.
		synchronized (Mail2WorldApplication.getSyncObject()) {
			List<MessageRecord> result = new ArrayList<>();
			Uri uri = DataBaseContentProvider.FOLDERS_URI;
			Cursor cursor = null;
			try {
				// Children are sorted by folder name with COLLATE NOCASE, so "archive" and
				// "Archive" sort together.
				cursor = getContext().getContentResolver().query(
						uri,
						null,
						FolderColumns2.PARENT_ID + "=?",
						new String[] { parentFolderId },
						FolderColumns2.FOLDER_NAME.getColumnName()
								+ " COLLATE NOCASE ASC");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							result.add(new MessageRecord(cursor));
						} while (cursor.moveToNext());
					}
				}
			} catch (SQLiteDiskIOException diskException) {
				// On a disk I/O error the lookup is repeated by recursion. The finally block of
				// this frame still closes the cursor it opened.
				return getFolderListByParentId(parentFolderId);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
	}

	public List<MessageRecord> getFolderListByUserMemberId(long userMemberId) {
		List<MessageRecord> result = new ArrayList<>();

		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Returns every folder of one member in provider order, or an empty list.
			cursor = getContext().getContentResolver().query(uri, null,
					FolderColumns2.MEMBER_ID + "=?",
					new String[] { Long.toString(userMemberId) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						result.add(new MessageRecord(cursor));
					} while (cursor.moveToNext());

				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public String getFolderNameById(String id) {
		// Returns an empty string, not null, for a null or empty id and when no row matches.
		String result = "";
		if (id == null || id.isEmpty()) {
			return "";
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// The projection holds only the name column, so the value is read at index 0.
			cursor = getContext().getContentResolver().query(uri,
					new String[] { FolderColumns2.FOLDER_NAME.getColumnName() },
					FolderColumns2.FOLDER_ID + "=?",
					new String[] { id.toLowerCase() }, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} catch (SQLiteDiskIOException diskExc) {
			if (cursor != null) {
				cursor.close();
			}
			// Disk I/O errors trigger a recursive retry with the same id, as in getByID.
			return getFolderNameById(id);
		} catch (IllegalStateException exc) {
			exc.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets if is it first time in folder.
	 * 
	 * @param folderId
	 *            Folder id.
	 * @return Is first time in folder.
	 */
	public boolean getIsFirstTimeInFolder(String folderId) {
		boolean result = false;
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Reads only the IS_FIRST_TIME_IN_FOLDER column. The folder id is bound without
			// lowercasing.
			cursor = getContext().getContentResolver().query(
					uri,
					new String[] { FolderColumns2.IS_FIRST_TIME_IN_FOLDER
							.getColumnName() }, FolderColumns2.FOLDER_ID + "=?",
					new String[] { folderId }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						// Only a stored value of exactly 1 counts as true. Zero, other numbers, a
						// missing row or a null cursor all give false.
						if (cursor.getLong(0) == 1) {
							result = true;
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public List<MessageRecord> getListOfCustomRootFolders(long memberId) {
		List<MessageRecord> result = new ArrayList<>();

		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Custom root folders are those whose PARENT_ID equals the empty string and whose
			// IS_SYSTEM flag is 0. Results are sorted by name, ignoring case.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.PARENT_ID + "=? AND "
									+ FolderColumns2.IS_SYSTEM + "=?",
							new String[] { Long.toString(memberId), "",
									Integer.toString(0) },
							FolderColumns2.FOLDER_NAME.getColumnName()
									+ " COLLATE NOCASE ASC");

			if (cursor.moveToFirst()) {
				do {
					result.add(new MessageRecord(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns a list of selected by user specific folders sorded by order as
	 * they chosen(by them order).
	 * 
	 * @param userMemberId
	 *            Member id.
	 * @return List of selected by user specific folders.
	 */
	public List<MessageRecord> getListOfSelectedSpecificFolders(long userMemberId) {
		List<MessageRecord> result = new ArrayList<>();
        // Rows are appended after whatever addNullPlaceholders put into the list.
        // removeNullEntries then runs on the whole list before it is returned.
        MessageFolderUtils.addNullPlaceholders(result);
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Selects the member's folders with IS_SPECIFIC = 1, ordered by FOLDER_ORDER under
			// COLLATE NOCASE.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID
									+ "=? AND "
									+ FolderColumns2.IS_SPECIFIC
									+ "=?",
							new String[] { Long.toString(userMemberId), Integer.toString(1) },
							FolderColumns2.FOLDER_ORDER + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					MessageRecord mr = new MessageRecord(cursor);
					result.add(mr);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		MessageFolderUtils.removeNullEntries(result);
		return result;
	}

	/**
	 * Gets the list of basic system folders.
	 * 
	 * @param memberId
	 *            Member id.
	 * @return List of basic system folders.
	 */
	public List<MessageRecord> getListOfSystemFolders(long memberId) {
		// Placeholders must be added before the loop, because result.set(idx, mr) throws
		// IndexOutOfBoundsException unless the list already has more than idx entries.
		List<MessageRecord> result = new ArrayList<>(7);
        MessageFolderUtils.addNullPlaceholders(result);
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.IS_SYSTEM + "=?",
							new String[] { Long.toString(memberId),
									Integer.toString(1) },
							FolderColumns2.FOLDER_ORDER + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					MessageRecord mr = new MessageRecord(cursor);
					// Each system folder goes into the slot chosen by getFolderIndex for its name,
					// so the final order follows those slots rather than the query's FOLDER_ORDER.
					// A name mapped to -1 is dropped. If two rows map to the same slot, the later
					// row overwrites the earlier one.
					int idx = MessageFolderUtils.getFolderIndex(mr.getFolderName());
					if (idx != -1) {
                        result.set(idx, mr);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        // Slots that no row filled are stripped here.
        MessageFolderUtils.removeNullEntries(result);
		return result;
	}

	/**
	 * Returns a list of system folders for searching.
	 * 
	 * @param memberId
	 *            Member id.
	 * @return List of system folders for searching.
	 */
	public List<MessageRecord> getListOfSystemFoldersForSearch(long memberId) {
		List<MessageRecord> result = new ArrayList<>();

		Uri uri = DataBaseContentProvider.FOLDERS_URI;

		Cursor cursor = null;

		try {
			// Keeps the member's system folders but drops Outbox, Junk Mail, Deleted Items and
			// Snooze. NOT LIKE against these literal names ignores ASCII case, so "OUTBOX" is
			// excluded as well.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.IS_SYSTEM + "=? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ? ",
							new String[] {
									Long.toString(memberId),
									Integer.toString(1),
									"Outbox",
									"Junk Mail",
									"Deleted Items",
									"Snooze" },
									FolderColumns2.FOLDER_ORDER + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					MessageRecord mr = new MessageRecord(cursor);
					result.add(mr);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Gets the list of basic system folders without 'Outbox' and 'Snooze'
	 * folders.
	 * 
	 * @param memberId
	 *            Internal member id.
	 * @return List of system folders.
	 */
	public List<MessageRecord> getListOfSystemFoldersWithoutOutbox(
			long memberId) {
		List<MessageRecord> result = new ArrayList<>();
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Same as getListOfSystemFoldersForSearch, but only Outbox and Snooze are excluded.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.IS_SYSTEM + "=? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ?",
							new String[] { Long.toString(memberId),
									Integer.toString(1),
									"Outbox",
									"Snooze" },
							FolderColumns2.FOLDER_ORDER + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					MessageRecord mr = new MessageRecord(cursor);
					result.add(mr);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/*
	 * Sums the counters of all folders with the given name into one record.
	 */
	public MessageRecord getUnitedSystemFolderByName(String folderName) {
		// Holds the application sync object while summing, so the totals come from a single pass
		// over the cursor.
		synchronized (Mail2WorldApplication.getSyncObject()) {
			MessageRecord result = null;

			Uri uri = DataBaseContentProvider.FOLDERS_URI;
			Cursor cursor = null;
			try {
				// There is no member filter, so every member's folder with this exact name is
				// merged into the result.
				cursor = getContext()
						.getContentResolver()
						.query(uri,
								null,
								FolderColumns2.FOLDER_NAME.getColumnName()
										+ "=?",
								new String[] { folderName }, null);
				if (cursor != null && cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						// The merged record gets the requested name and member id 0. Its counters
						// start from the defaults of the no-argument constructor and are increased
						// by each row.
						result = new MessageRecord();

						result.setFolderName(folderName);
						result.setMemberId(0);

						do {

							// Columns are read by their FolderColumns2 ordinal, which assumes the
							// null projection returns columns in that ordinal order. For example,
							// with two "Inbox" rows holding message counts 5 and 3 and new counts
							// 1 and 2, the result has 8 messages and 3 new.
							result.setMessageCount(result.getMessageCount()
									+ cursor.getLong(FolderColumns2.MESSAGE_COUNT
											.getOrdinal()));
							Logger.logVerbose("update_counters",
									"getUnitedSystemFolderByName");
							result.setNewMessageCount(result
									.getNewMessageCount()
									+ cursor.getLong(FolderColumns2.NEW_MESSAGE_COUNT
											.getOrdinal()));
						} while (cursor.moveToNext());
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Returns null when no folder has the name.
			return result;
		}
	}

	/**
	 * Gets unsorted list of root folders (exclude 'Outbox').
	 * 
	 * @param memberId
	 *            Internal member id.
	 * @return List of root folders (exclude 'Outbox').
	 */
	public List<MessageRecord> getUnsortedListOfRootFolders(long memberId) {
		List<MessageRecord> result = new ArrayList<>();
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Root folders have an empty PARENT_ID. Outbox is excluded with a case-insensitive NOT
			// LIKE, and no sort order is requested.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.PARENT_ID + "=? AND "
									+ FolderColumns2.FOLDER_NAME
									+ " NOT LIKE ?",
							new String[] { Long.toString(memberId), "",
									"Outbox" }, null);
			if (cursor.moveToFirst()) {
				do {
					MessageRecord mr = new MessageRecord(cursor);
					result.add(mr);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Checks for other folders with the same parent id and name for
	 * specified(by member id) user member.
	 * 
	 * @param folderName
	 *            The name of folder.
	 * @param parentId
	 *            Parent id.
	 * @param userMemberId
	 *            Member id.
	 * @return True if no such folder exists.
	 */
	public boolean isFolderNameFree(String folderName, String parentId,
			long userMemberId) {
		boolean result = false;
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		Cursor cursor = null;
		try {
			// Looks for a sibling under the same parent and member whose name LIKE-matches
			// folderName, so "inbox" conflicts with "Inbox". The sort order has no effect on the
			// count.
			cursor = getContext()
					.getContentResolver()
					.query(uri,
							null,
							FolderColumns2.MEMBER_ID + "=? AND "
									+ FolderColumns2.PARENT_ID + "=? AND "
									+ FolderColumns2.FOLDER_NAME + " LIKE ?",
							new String[] { Long.toString(userMemberId),
									parentId, folderName },
							FolderColumns2.FOLDER_NAME.getColumnName()
									+ " COLLATE NOCASE ASC");
			if (cursor != null) {
				// The name is free only when the query returns zero rows. A null cursor leaves the
				// result false.
				if (cursor.getCount() <= 0) {
					result = true;
				}
			}
		} catch (SQLiteDiskIOException e) {
			// A disk I/O error is retried by recursion with the same arguments.
			return isFolderNameFree(folderName, parentId, userMemberId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public long insertInTx(List<MessageRecord> list) {
		if (list == null) {
			// A null list gives -1. An empty list becomes an empty array for bulkInsert.
			return -1;
		}
		List<ContentValues> values = new ArrayList<>();
		for (MessageRecord element : list) {
			values.add(element.toContentValues());
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Returns the count reported by bulkInsert, not a row id.
		return getContext().getContentResolver().bulkInsert(uri,
				values.toArray(new ContentValues[] {}));
	}

	/**
	 * Insert or replace folder
	 * 
	 * @param element
	 *            {@link MessageRecord}
	 * @return inserted id
	 */
	public long insertOrReplace(MessageRecord element) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// The provider's insert decides whether an existing row is replaced.
		Uri newUri = getContext().getContentResolver().insert(uri,
				element.toContentValues());
		long id = 0;
		if (newUri != null && newUri.getLastPathSegment() != null) {
			// The new row id is parsed from the last path segment of the returned Uri. It stays 0
			// when there is no Uri or no segment, and a non-numeric segment makes parseLong throw
			// NumberFormatException.
			id = Long.parseLong(newUri.getLastPathSegment());
		}
		Logger.logVerbose("LocalSyncFolderEvent", "insertOrReplace " + id);
		return id;
	}

	/**
	 * Inserts folders with pending state 1.
	 */
	public long insertOrReplaceAsActive(List<MessageRecord> list) {
		if (list == null) {
			return -1;
		}
		List<ContentValues> values = new ArrayList<>();
		for (MessageRecord element : list) {
			// Mutates the caller's records by setting their pending state to 1 before converting
			// them, so the change is visible in the caller's list after the call.
			element.setPendingState(1);
			values.add(element.toValuesWithPendingState());
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		return getContext().getContentResolver().bulkInsert(uri,
				values.toArray(new ContentValues[] {}));
	}

	/**
	 * Converts every record with toContentValues and bulk-inserts them. It returns the inserted
	 * count, or -1 for a null list.
	 */
	public long insertOrReplaceInTx(List<MessageRecord> list) {
		if (list == null) {
			return -1;
		}
		List<ContentValues> valueList = new ArrayList<>();
		for (MessageRecord mr : list) {
			valueList.add(mr.toContentValues());
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;

		return getContext().getContentResolver().bulkInsert(uri,
				valueList.toArray(new ContentValues[] {}));
	}

	/**
	 * Inserts specific folders with pending state 1.
	 */
	public long insertOrReplaceSpecificFolders(List<MessageRecord> list) {
		if (list == null) {
			return -1;
		}
		List<ContentValues> values = new ArrayList<>();
		for (MessageRecord element : list) {
			// As in insertOrReplaceAsActive, pending state 1 is set on the caller's objects, but
			// only the partial column set from toPartialValues is written.
			element.setPendingState(1);
			values.add(element.toPartialValues());
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		return getContext().getContentResolver().bulkInsert(uri,
				values.toArray(new ContentValues[] {}));
	}

	public void markAllFoldersAndMessagesAsInactiveForUser(long memberId) throws RemoteException, OperationApplicationException {
		// Outbox and Snooze must exist before the batch is built, because their item ids are bound
		// into the selections below. Missing ones are created through AccountRepository.
		MessageRecord outboxFolder = getFolderByFolderName("Outbox", memberId);
		MessageRecord snoozeFolder = getFolderByFolderName("Snooze", memberId);

		AccountRepository accountRepository = new AccountRepository();

		if (outboxFolder == null) {
			outboxFolder = accountRepository.createPrimaryFolder(memberId);
		}

		if (snoozeFolder == null) {
			snoozeFolder = accountRepository.createSecondaryFolder(memberId);
		}

		ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

		// Sets IS_ACTIVE to 0 on all of the member's folders except Outbox and Snooze.
		contentProviderOperations.add(ContentProviderOperation
				.newUpdate(DataBaseContentProvider.FOLDERS_URI)
				.withSelection(FolderColumns2.MEMBER_ID.toString() + "=? AND "
						+ FolderColumns2.FOLDER_ID.toString() + "!=? AND "
						+ FolderColumns2.FOLDER_ID.toString() + "!=?",
						new String[]{String.valueOf(memberId), outboxFolder.getItemId(), snoozeFolder.getItemId()})
				.withValue(FolderColumns2.IS_ACTIVE.toString(), 0).build());

        // Hides the member's messages in every folder except Outbox. Messages in Snooze are hidden
        // as well.
        contentProviderOperations.add(ContentProviderOperation
				.newUpdate(DataBaseContentProvider.MESSAGES_URI)
				.withSelection(MessageColumns.MEMBER_ID.toString() + "=? AND "
						+ MessageColumns.FOLDER_ID.toString() + "!=?",
						new String[]{String.valueOf(memberId), outboxFolder.getItemId()})
				.withValue(MessageColumns.VISIBLE.toString(), 0).build());

		// Both updates are sent in one applyBatch call and applied in list order. Remote and
		// operation failures propagate to the caller through the declared exceptions.
		getContext().getContentResolver().applyBatch("com.telmex.ContentProviders.DataBaseContentProvider",contentProviderOperations);

	}

	/**
	 * Marks the member's folders as first time opened if they have active
	 * messages.
	 */
	public void markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(long memberId) {
        // Sends an empty ContentValues update to FolderActivationTable.contentUri, so what
        // actually changes is decided by the provider for that URI. The selection only narrows it
        // to the member.
        String query = FolderColumns2.MEMBER_ID + "=" + memberId;
        getContext().getContentResolver().update(FolderActivationTable.contentUri, new ContentValues(), query, null);
	}


	/**
	 * Like the activation call, this is a bare update on RECALCULATE_MESS_COUNT_URI. The folder
	 * and member selection tells the provider which folder's counters to recompute.
	 */
	public void recalculateNewMessCount(long memberId, String folderId) {
		Uri updateUri = DataBaseContentProvider.RECALCULATE_MESS_COUNT_URI;

		getContext().getContentResolver().update(
				updateUri,
				new ContentValues(),
				FolderColumns2.FOLDER_ID + "=? AND "
						+ FolderColumns2.MEMBER_ID + "=?",
						new String[] { folderId, Long.toString(memberId) });
	}

	@Override
	public void removeAll() {
		// Deletes every folder row of every member.
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		getContext().getContentResolver().delete(uri, null, null);
	}

	public void removeByMemberId(long memberId) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Deletes only the given member's folder rows. The member's messages are not touched here.
		getContext().getContentResolver().delete(uri,
				FolderColumns2.MEMBER_ID.getColumnName() + "=?",
				new String[] { Long.toString(memberId) });
	}

	@Override
	public void removeInTx(List<MessageRecord> list) {
		if (list == null) {
			return;
		}
		new ArrayList<>();
		// Each folder is deleted by a separate remove call, so the deletes are independent rather
		// than one batch. A record with a null item id throws when remove lowercases it.
		for (MessageRecord folder : list) {
			remove(folder);
		}
	}

	/**
	 * Save a value that indicates if this is a user's first time in folder.
	 * 
	 * @param folderId
	 *            Folder id.
	 * @param value
	 *            Is it first time in folder.
	 */
	public void setIsFirstTimeInFolder(String folderId, boolean value) {
		ContentValues cv = new ContentValues();
		// The boolean is stored through ContentValues, and getIsFirstTimeInFolder reads it back as
		// a number that must equal 1.
		cv.put(FolderColumns2.IS_FIRST_TIME_IN_FOLDER.getColumnName(), value);
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		getContext().getContentResolver().update(uri, cv,
				FolderColumns2.FOLDER_ID + "=?", new String[] { folderId });
	}

	public void updateByFolderId(MessageRecord mr) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Matches on item id and member id exactly as stored in the record, without lowercasing.
		// Every column from toContentValues is overwritten.
		getContext()
		.getContentResolver()
		.update(uri,
				mr.toContentValues(),
				FolderColumns2.FOLDER_ID + "=? AND "
						+ FolderColumns2.MEMBER_ID + "=?",
						new String[] { mr.getItemId(),
								Long.toString(mr.getMemberId()) });
	}

	public void updateByFolderName(MessageRecord mr) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Matches by exact folder name within the member, so renaming through this method cannot
		// find the row under its new name.
		getContext().getContentResolver().update(
				uri,
				mr.toContentValues(),
				FolderColumns2.FOLDER_NAME + "=? AND "
						+ FolderColumns2.MEMBER_ID + "=?",
						new String[] { mr.getFolderName(),
								Long.toString(mr.getMemberId()) });

	}

	public void updateByFolderOldId(MessageRecord mr, String oldId) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		getContext()
		.getContentResolver()
		.update(uri,
				mr.toContentValues(),
				FolderColumns2.FOLDER_ID + "=? AND "
						+ FolderColumns2.MEMBER_ID + "=?",
						new String[] { oldId.toLowerCase(),
								Long.toString(mr.getMemberId()) });
	}

	@Override
	public void updateInTx(List<MessageRecord> list) {
		if (list == null) {
			return;
		}
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (MessageRecord element : list) {

			// Each record becomes its own update keyed by its lowercased id. withYieldAllowed lets
			// the provider yield its transaction between operations, so the batch may not be
			// applied atomically.
			ops.add(ContentProviderOperation
					.newUpdate(uri)

					.withSelection(
							FolderColumns2.FOLDER_ID.getColumnName() + "=?",
							new String[] { element.getItemId().toLowerCase() })
							.withValues(element.toContentValues())

							.withYieldAllowed(true).build());
		}
		try {
			// Both checked exceptions are caught with empty handlers, so the method returns
			// normally whether or not the batch was applied.
			getContext().getContentResolver().applyBatch(
					"com.telmex.ContentProviders.DataBaseContentProvider", ops);
		} catch (RemoteException e) {

		} catch (OperationApplicationException e) {

		}
	}

	@Override
	public long insert(MessageRecord item) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Identical to insertOrReplace apart from the log line. It returns the id parsed from the
		// Uri, or 0.
		Uri newUri = getContext().getContentResolver().insert(uri,
				item.toContentValues());
		long id = 0;
		if (newUri != null && newUri.getLastPathSegment() != null) {
			id = Long.parseLong(newUri.getLastPathSegment());
		}
		return id;
	}

	@Override
	public void remove(MessageRecord item) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Deletes by lowercased item id without a member filter, so every row with that id is
		// removed.
		getContext().getContentResolver().delete(uri,
				FolderColumns2.FOLDER_ID + "=?",
				new String[] { item.getItemId().toLowerCase() });

	}

	@Override
	public void update(MessageRecord item) {
		Uri uri = DataBaseContentProvider.FOLDERS_URI;
		// Overwrites every column from toContentValues on rows whose id equals the lowercased item
		// id, across all members.
		getContext().getContentResolver().update(uri, item.toContentValues(),
				FolderColumns2.FOLDER_ID + "=?",
				new String[] { item.getItemId().toLowerCase() });
	}

}
