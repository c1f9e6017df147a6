/*
 * Syncs contact groups between one app account and the platform contacts provider. getDirtyGroups
 * collects the locally changed groups to upload, tagged Delete, Update or Add. It merges
 * same-titled unsynced groups, including dirty ones from other accounts, into a single entry.
 * updateGroups applies incoming groups: it updates or adds them directly and queues deletions in a
 * BatchOperation. clearSyncFlags then deletes groups marked deleted and clears dirty flags. Group
 * members are carried as comma-separated contact source ids, and writes carry
 * CALLER_IS_SYNCADAPTER=true, so the provider does not mark them dirty again.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Groups;

import com.norlatra.Model.ContactGroup;
import com.norlatra.Model.ContactGroupChange;

import com.norlatra.Model.contact.BatchOperation;
import com.norlatra.Model.contact.ContactDataBuilder;

import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupsWrapper {
    private static final String TAG ="SyncGroupProcess";

    /**
     * Adds a group to the platform contacts provider and adds its members to it.
     *
     * @param context     the context
     * @param accountName the account the group belongs to
     * @param group       the group to add
     */
	public static void addGroup(Context context, String accountName, ContactGroup group) {
        /*
         * Put the data in the contacts provider
         */
		try {
			// The group row is created in the app's own account type, and GROUP_VISIBLE=1 makes it
			// show in contact apps.
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
			values.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.telmex");
			values.put(ContactsContract.Groups.TITLE, group.getTitle());
			values.put(ContactsContract.Groups.NOTES, group.getNotes());
			values.put(ContactsContract.Groups.SOURCE_ID, group.getSourceId());
			values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
			final ContentResolver resolver = context.getContentResolver();
			Uri newGroupUri = resolver.insert(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), values);
			if (newGroupUri != null) {
				long newGroupId = ContentUris.parseId(newGroupUri);
				// Members are only linked once the provider returns a usable row id for the new
				// group.
				if (newGroupId != -1) {
					// An empty member string splits to a single empty element, which the isEmpty
					// check skips. A non-numeric id makes parseLong throw into the outer catch,
					// which stops linking the remaining members.
					String[] memberIds = group.getMemberIds().split(",");
					for (String memberId : memberIds)
						if (memberId != null && !memberId.isEmpty()) {
							// Each member is a contact source id resolved to a local raw contact
							// id. A zero result means no matching contact, and that member is
							// logged and skipped.
							long rawContactId = DeviceContactsWrapper.lookupRawContact(context, resolver, Long.parseLong(memberId));
							if (rawContactId != 0) {
								addContactToGroup(context, rawContactId, newGroupId);
							} else
								Logger.logInfo(TAG, "Error rowContactId == 0 for contact !!!!!" + group.getTitle());
						}
				}
			}
		} catch (Exception e)
		{
			Logger.logInfo(TAG, e.getLocalizedMessage());
		}
    }

	/**
	 * Holds the query that getDirtyGroups runs. The COLUMN_ constants are positions in PROJECTION
	 * and must change with it.
	 */
	private static final class DirtyQuery
	{
		// This class cannot be instantiated
		private DirtyQuery() {}

		public static final String[] PROJECTION = new String[] {
				ContactsContract.Groups._ID,          // 0
				ContactsContract.Groups.SOURCE_ID,    // 1
				ContactsContract.Groups.DIRTY,        // 2
				ContactsContract.Groups.DELETED,      // 3
				ContactsContract.Groups.VERSION,      //4
				ContactsContract.Groups.TITLE,  // 5
				ContactsContract.Groups.ACCOUNT_TYPE  // 6
		};

		public static final int COLUMN_RAW_CONTACT_ID = 0;
		public static final int COLUMN_SERVER_ID      = 1;
		public static final int COLUMN_DIRTY          = 2;
		public static final int COLUMN_DELETED        = 3;
		public static final int COLUMN_VERSION        = 4;
		public static final int COLUMN_TITLE          = 5;


		public static final Uri CONTENT_URI =
				ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

		/**
		 * The two placeholders take the account type and account name, in that order.
		 */
		public static final String SELECTION =
				ContactsContract.Groups.DIRTY + "=1" + " AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND " +
						ContactsContract.Groups.ACCOUNT_NAME + "=?";

	}

	/**
	 * Collects the dirty groups of the account, merging unsynced groups that share a title.
	 */
	public static List<ContactGroup> getDirtyGroups(Context context, Account account) {

		// Rows come back in cursor order, and an unsynced group can only be merged into a group
		// already added earlier in that order.
		List<ContactGroup> listGroups = new ArrayList<>();
		final ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(DirtyQuery.CONTENT_URI,
				DirtyQuery.PROJECTION,
				DirtyQuery.SELECTION,
				new String[] {
						"com.telmex",
						account.name
				},
				null);

		try {
			if (c != null) {
				// dumpCursor logs every row and then puts the cursor back at its start position,
				// so the loop below still reads from the first row.
				DatabaseUtils.dumpCursor(c);

				while (c.moveToNext()) {
					final long rawGroupId = c.getLong(DirtyQuery.COLUMN_RAW_CONTACT_ID);
					final long serverGroupId = c.getLong(DirtyQuery.COLUMN_SERVER_ID);
					final long version = c.getLong(DirtyQuery.COLUMN_VERSION);
					boolean isDirty = "1".equals(c.getString(DirtyQuery.COLUMN_DIRTY));
					boolean deleted = "1".equals(c.getString(DirtyQuery.COLUMN_DELETED));
					String title = c.getString(DirtyQuery.COLUMN_TITLE);
					// A deleted row needs only its ids and version for the Delete entry, so no
					// title or members are read for it.
					if (deleted) {
						ContactGroup groupToDelete = ContactGroup.create(rawGroupId, serverGroupId, version);
						groupToDelete.setOperation(ContactGroupChange.Operation.Delete);
						listGroups.add(groupToDelete);
					} else if (isDirty) {
						// getRawGroup reads the full row plus its members. If no row exists, the
						// source id stays at -1 and the group falls into the unsynced branch.
						ContactGroup group = getRawGroup(context, rawGroupId, account.name, account.type);
						if (group.getSourceId() > 0) {
							group.setOperation(ContactGroupChange.Operation.Update);
							listGroups.add(group);
							// A synced group takes empty notes and member ids from dirty, unsynced
							// groups of the same title in other accounts. For example, members "5"
							// plus a duplicate's "8,9" become "5,8,9".
							List<ContactGroup> listDupGroups = getAllDirtyGroupsByName(context, group.getTitle());
							for (ContactGroup groupDup : listDupGroups) {
								if (groupDup.getTitle().equals(group.getTitle())) {
									if (groupDup.getNotes() != null && !groupDup.getNotes().isEmpty() &&
											(group.getNotes() == null || group.getNotes().isEmpty())) {
										group.setNotes(groupDup.getNotes());
									}
									if (!groupDup.getMemberIds().isEmpty()) {
										if (group.getMemberIds().isEmpty())
											group.setMemberIds(groupDup.getMemberIds());
										else {
											String newMemberIds = group.getMemberIds() + "," + groupDup.getMemberIds();
											group.setMemberIds(newMemberIds);
										}
									}
								}
							}
						} else {
							// An unsynced group is skipped when a synced group with the same title
							// already exists in the account, so no second server group with that
							// title is created.
							boolean isNewGroup = isNewGroup(resolver, title, account.name);
							if (isNewGroup) {
								boolean wasInListGroups = false;
								// Two unsynced groups with the same title become one Add. Member
								// ids are appended, and notes are copied only if the earlier group
								// has none.
								for (ContactGroup localGroup : listGroups) {
									if (localGroup != null && localGroup.getTitle() != null) {
										if (localGroup.getTitle().equals(group.getTitle())) {
											if (group.getNotes() != null && !group.getNotes().isEmpty() &&
													(localGroup.getNotes() == null || localGroup.getNotes().isEmpty())) {
												localGroup.setNotes(group.getNotes());
											}
											if (!group.getMemberIds().isEmpty()) {
												if (localGroup.getMemberIds().isEmpty())
													localGroup.setMemberIds(group.getMemberIds());
												else {
													String newMemberIds = localGroup.getMemberIds() + "," + group.getMemberIds();
													localGroup.setMemberIds(newMemberIds);
												}
											}
											wasInListGroups = true;
										}
									}
								}
								if (!wasInListGroups) {
									group.setOperation(ContactGroupChange.Operation.Add);
									listGroups.add(group);
								}
							}
						}
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return listGroups;
	}

	/**
	 * Returns true if no synced group (source id above zero) with this title exists in the account.
	 */
	private static boolean isNewGroup(ContentResolver resolver, String title, String accountName) {
		// Stays 0 when no synced row matches, which makes the method return true.
		long serverId = 0;
		String[] projection = new String[] {ContactsContract.Groups._ID};
		final Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, projection,
				Groups.TITLE + "=?" + " AND " + Groups.ACCOUNT_TYPE + "=?" + " AND " +
						Groups.ACCOUNT_NAME + "=?" + " AND " + Groups.SOURCE_ID + " > 0",
				new String[] {title, "com.telmex", accountName}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				serverId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return serverId == 0;
	}



	/**
	 * Returns the row id of the group with the given source id,
	 * or zero if no group has that source id.
	 */
	private static long lookupRawGroup(ContentResolver resolver, String accountName, String accountType,
			long rawGroupId)
	{
		// The query filters on SOURCE_ID within the given account, so the first such row is returned.
		long id = 0;
		String[] projection = new String[] {ContactsContract.Groups._ID};
		final Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, projection,
				ContactsContract.Groups.SOURCE_ID + "=?" + " AND " + Groups.ACCOUNT_NAME + "=?" + " AND " +
						Groups.ACCOUNT_TYPE + "=?",
				new String[] {Long.toString(rawGroupId), accountName, accountType}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Dirty groups with this title are searched in every account except the two excluded types.
	 * Only rows whose source id is 0, meaning never synced, are returned.
	 */
	public static List<ContactGroup> getAllDirtyGroupsByName(Context context, String name) {
		List<ContactGroup> listGroups = new ArrayList<>();
		final ContentResolver resolver = context.getContentResolver();

		// The content uri carries CALLER_IS_SYNCADAPTER, the same as the dirty-group query.
		Cursor c = resolver.query(DirtyQuery.CONTENT_URI,
				new String[] {ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
						ContactsContract.Groups.NOTES, ContactsContract.Groups.SOURCE_ID, ContactsContract.Groups.VERSION},
				ContactsContract.Groups.TITLE + "=? AND " + ContactsContract.Groups.DIRTY + "=1 AND "
						+ "account_type <> 'com.google' AND account_type <> 'com.telmex'",
				new String[] {
						name
				},
				null);

		try {
			if (c != null) {
				DatabaseUtils.dumpCursor(c);

				while (c.moveToNext()) {
					final long rawGroupId = c.getLong(0);
					final long serverId = c.getLong(3);
					// A group that already has a server id is left out and never merged.
					if (serverId == 0) {
						ContactGroup group = getRawGroup(context, rawGroupId, "", "");
						listGroups.add(group);
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return listGroups;
	}

	/**
	 * Overwrites title, notes and account on the row, then replaces all its members instead of
	 * comparing old and new.
	 */
	public static void updateGroup(Context context, String accountName, ContactGroup group, long rawGroupId) {
		final String[] args = new String[] { String.valueOf(rawGroupId) };
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, group.getTitle());
		values.put(ContactsContract.Groups.NOTES, group.getNotes());
		values.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
		values.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.telmex");
		context.getContentResolver().update(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
				values, ContactsContract.Groups._ID + " = ?", args);
		// All existing memberships are removed first, then each member source id is resolved and
		// linked again. Unresolved ids are logged and skipped.
		if (rawGroupId != -1L) {
			removeContactsFromGroup(context, Long.toString(rawGroupId));
			final ContentResolver resolver = context.getContentResolver();
			String[] memberIds = group.getMemberIds().split(",");
			for (String memberId : memberIds)
				if (memberId != null && !memberId.isEmpty()) {
					long rawContactId = DeviceContactsWrapper.lookupRawContact(context, resolver, Long.parseLong(memberId));
					if (rawContactId != 0) {
						addContactToGroup(context, rawContactId, rawGroupId);
					} else
						Logger.logInfo(TAG, "Error rowContactId == 0 for contact " + group.getTitle());
				}
		}
	}

	/**
	 * Returns the largest version seen, never below lastSyncVersion, e.g. versions 3, 7, 5 with
	 * lastSyncVersion 4 return 7; returns lastSyncVersion if the final batch fails.
	 * Synchronized on the class so two calls cannot interleave.
	 */
	public static synchronized long updateGroups(Context context, String accountName, String accountType,
			List<ContactGroup> groups, long lastSyncVersion) {
		// The version is tracked before any lookup, so a group that is skipped still advances it.
		long maxVersion = lastSyncVersion;
		long rawGroupId;

        /*
         * Get a batch operation object to make changes to the contact list
         */
		final ContentResolver resolver = context.getContentResolver();
		final BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract.AUTHORITY);

		for (ContactGroup group : groups) {
			// If this contact isn't null
			if (group == null)
				continue;

			if (group.getVersion() > maxVersion) {
				maxVersion = group.getVersion();
			}

			// A positive local id is used directly; otherwise the group is found by its server
			// source id within the account. A result of 0 means no local row.
			if (group.getId() > 0) {
				rawGroupId = group.getId();
			} else {
				rawGroupId = lookupRawGroup(resolver, accountName, accountType, group.getSourceId());
			}
			// Only deleteGroup queues work in the batch. Updates and adds write to the provider
			// immediately.
			if (rawGroupId != 0) {
				if (!group.isDeleted()) {
					// Update the contact in the platform contacts provider
					DeviceGroupsWrapper.updateGroup(context, accountName, group, rawGroupId);
				} else {
					deleteGroup(context, rawGroupId, batchOperation);
				}
			} else {
				Logger.logInfo(TAG, "In addContact");
				// A deleted group with no local row needs no work and is dropped.
				if (!group.isDeleted()) {
					// Add the contact to the platform contacts provider
					DeviceGroupsWrapper.addGroup(context, accountName, group);
				}
			}
            /*
             * When a certain number of operations have queued up, execute them.
             */
			if (batchOperation.size() >= 50) {
				// Flushes once 50 operations are queued, which keeps each batch small. An
				// exception here is not caught by the try below.
				batchOperation.apply();
			}
		}

        /*
         * When all the operations are queued up, execute them
         */
		try {
			batchOperation.apply();
		} catch (IllegalStateException e) {
			Logger.logInfo(TAG, "IIllegalStateException " + e.getLocalizedMessage());
			// Returning the old version makes the next sync start from the same point again.
			return lastSyncVersion;
		}

		Logger.logInfo(TAG, "In SyncContacts");
		return maxVersion;
	}

	/**
	 * Inserts one group-membership data row linking the raw contact to the group row. Any
	 * exception is logged and Uri.EMPTY is returned.
	 */
	public static Uri addContactToGroup(Context context, long rawContactId, long groupRowId) {
		try {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactId);
			values.put(GroupMembership.GROUP_ROW_ID, groupRowId);
			values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			final ContentResolver resolver = context.getContentResolver();
			return resolver.insert(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), values);
		} catch (Exception e) {
			Logger.logInfo(TAG, e.getLocalizedMessage());
			return Uri.EMPTY;
		}
	}

	/**
	 * Deletes every membership row pointing at the group and returns how many were removed, or 0
	 * on failure.
	 */
	public static int removeContactsFromGroup(Context context, String rawGroupId) {
		try {
			String groupMemberName = ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE + " = ? AND "
					+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?";
			String[] groupMemberParams = {ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, rawGroupId};
			final ContentResolver resolver = context.getContentResolver();
			return resolver.delete(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), groupMemberName, groupMemberParams);
		} catch (Exception e) {
			Logger.logInfo(TAG, e.getLocalizedMessage());
			return 0;
		}
	}

	/**
	 * Builds a ContactGroup from the group row and its membership rows. Title and notes stay null,
	 * and source id and version stay -1, when no row has this id.
	 */
	private static ContactGroup getRawGroup(Context context, long rawGroupId, String accountName, String accountType) {
		ContactGroup group = null;
		String title = null;
		String notes = null;
		long sourceId = -1;
		long version = -1;
		String memberIds = "";
		String[] projection = new String[] {ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
				ContactsContract.Groups.NOTES, ContactsContract.Groups.SOURCE_ID, ContactsContract.Groups.VERSION};

		final Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection,
				ContactsContract.Groups._ID + "=?", new String[] {String.valueOf(rawGroupId)}, null);
		try {
			if (cursor != null) {
				DatabaseUtils.dumpCursor(cursor);
				// The query filters on _ID, so at most one row is expected. If more came back, the
				// last one would win.
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					title = cursor.getString(1);
					notes = cursor.getString(2);
					sourceId = cursor.getLong(3);
					version = cursor.getLong(4);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		//Get members of group

		final Cursor membersCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
						ContactsContract.RawContacts.SOURCE_ID
				},
				ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " +
						ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
				new String[] {
						String.valueOf(rawGroupId)
				}, null);
		try {
			if (membersCursor != null) {
				DatabaseUtils.dumpCursor(membersCursor);
				// Member source ids are joined with commas and no trailing separator, for example
				// rows 12 and 40 give "12,40". No members gives "".
				boolean first = true;
				while (membersCursor.moveToNext()) {
					long rawId = membersCursor.getLong(0);
					long memberSourceId = membersCursor.getLong(1);
					if (!first)
						memberIds += ",";
					memberIds += Long.toString(memberSourceId);
					first = false;
				}
			}
		} finally {
			if (membersCursor != null) {
				membersCursor.close();
			}
		}

		group = new ContactGroup(title, notes, memberIds, false, true, sourceId, rawGroupId, version);
		return group;
	}

	/**
	 * The change is built against the group's row uri and queued in the given batch, so it takes
	 * effect only when the batch is applied.
	 */
	private static void clearDirtyFlag(Context context, long rawGroupId, BatchOperation batchOperation) {
		ContactDataBuilder.forRawContact(context, rawGroupId, true, batchOperation)
				.setDirty(false, ContentUris.withAppendedId(Groups.CONTENT_URI, rawGroupId));
	}

	/**
	 * Removes all members from the group and queues the deletion of the group
	 * in {@code batchOperation}.
	 *
	 * @param context the context
	 * @param rawGroupId the row id of the group in the contacts provider
	 */
	private static void deleteGroup(Context context, long rawGroupId, BatchOperation batchOperation) {
		// Memberships are deleted at once, while the group row itself is deleted only when the
		// batch is applied.
		removeContactsFromGroup(context, Long.toString(rawGroupId));
		batchOperation.add(ContactDataBuilder.newDeleteBuilder(ContentUris.withAppendedId(Groups.CONTENT_URI, rawGroupId), true, true).build());
	}

	/**
	 * Deleted groups are removed from the provider, and the others that are dirty have their flag
	 * cleared. Groups that are neither are left unchanged.
	 */
	public static void clearSyncFlags(Context context, List<ContactGroup> groups) {
		Logger.logVerbose(TAG, "*** Clearing Sync-related Flags");
		final ContentResolver resolver = context.getContentResolver();
		BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract.AUTHORITY);
		for (ContactGroup group : groups) {
			if (group.isDeleted()) {
				Logger.logVerbose(TAG, "Deleting group: " + group.getId());
				deleteGroup(context, group.getId(), batchOperation);
			} else if (group.isDirty()) {
				Logger.logVerbose(TAG, "Clearing dirty flag for: " + group.getTitle());
				clearDirtyFlag(context, group.getId(), batchOperation);
			}
		}

		// All queued changes are applied in one batch, since this method does not flush at 50 the
		// way updateGroups does.
		batchOperation.apply();
	}
}
