/*
 * Exposes single app settings as URIs: query returns a one-row, one-column cursor named "Data",
 * and update writes the value stored under "KEY_DATA" in the ContentValues. Most settings are kept
 * through the AppPreferences created in onCreate. The database-lock flag and the notification
 * count live only in static fields, so they are shared within the process and reset when it
 * restarts. Insert, delete and getType do nothing and return null or 0.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.AppPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettingsContentProvider extends ContentProvider {
	/**
	 * Public URI constants exist for only some of the registered paths. Callers must build
	 * sync_contacts_permission, reg_device_id, register_device and log/<n> from the same authority
	 * themselves.
	 */
	public static final Uri gcmDeviceIdUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/gcm_device_id");
	public static final Uri savedBadgeUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/saved_badge");
	public static final Uri isLockedDbUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/is_locked_db");
	public static final Uri logUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/log");
	public static final Uri pageLogUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/page_log");
	public static final Uri notificationCountUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/notification_count");
	public static final Uri externalLogoutUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/external_logout");
	public static final Uri dbVersionUri = Uri.parse("content://com.telmex.ContentProviders.AppSettingsContentProvider/db_version");

	/**
	 * Codes returned by uriMatcher and switched on in query and update. Only the fact that they
	 * differ from one another matters.
	 */
	private static final int TYPE_SYNC_CONTACTS_PERMISSION = 2;
	private static final int TYPE_GCM_DEVICE_ID = 7;
    private static final int TYPE_REG_DEVICE_ID = 23;
	private static final int TYPE_REGISTERED_DEVICE = 8;
	private static final int TYPE_SAVED_BADGE = 15;
	private static final int TYPE_DB_LOCKED = 19;
	private static final int TYPE_LOG_ENTRY_CURRENT = 24;
	private static final int TYPE_LOG_ENTRY_HISTORY = 25;
	private static final int TYPE_PAGE_LOG_ENTRY = 26;
	private static final int TYPE_NOTIFICATION_COUNT = 27;
	private static final int TYPE_LOGOUT_EXTERNAL = 28;
	private static final int TYPE_DB_VERSION = 29;

	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "sync_contacts_permission", TYPE_SYNC_CONTACTS_PERMISSION);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "gcm_device_id", TYPE_GCM_DEVICE_ID);
        uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "reg_device_id", TYPE_REG_DEVICE_ID);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "register_device", TYPE_REGISTERED_DEVICE);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "saved_badge", TYPE_SAVED_BADGE);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "is_locked_db", TYPE_DB_LOCKED);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "log", TYPE_LOG_ENTRY_CURRENT);
		// Matches log/<segment>. Query and update parse that segment with Long.parseLong, so a
		// non-numeric segment throws NumberFormatException.
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "log/*", TYPE_LOG_ENTRY_HISTORY);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "page_log", TYPE_PAGE_LOG_ENTRY);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "notification_count", TYPE_NOTIFICATION_COUNT);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "external_logout", TYPE_LOGOUT_EXTERNAL);
		uriMatcher.addURI("com.telmex.ContentProviders.AppSettingsContentProvider", "db_version", TYPE_DB_VERSION);
	}

	/**
	 * Kept only in memory. Query reports it as 1 or 0, and update sets it from a Boolean.
	 */
	private static volatile AtomicBoolean dbLocked = new AtomicBoolean(false);
	/**
	 * Also kept only in memory. Update replaces this reference with the boxed Integer taken from
	 * the values.
	 */
	private static Integer notificationCount = new Integer(0);

	private AppPreferences store = null;

	@Override
	public boolean onCreate() {
		store = new AppPreferences(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An unmatched URI matches no case, so value stays null and the cursor still holds one row
		// containing null.
		final int uriType = uriMatcher.match(uri);
		Object value = null;
		switch(uriType) {
			case TYPE_SYNC_CONTACTS_PERMISSION:
				value = store.getSyncContactsPermission();
				break;
			case TYPE_GCM_DEVICE_ID:
				value = store.getGcmDeviceId();
				break;
			case TYPE_REG_DEVICE_ID:
				value = store.getRegisteredGcmDeviceId();
				break;
			case TYPE_REGISTERED_DEVICE:
				// The boolean is returned as 1 or 0 and is read back as an int.
				value = store.isDeviceRegistered() ? 1 : 0;
				break;
			case TYPE_SAVED_BADGE:
				value = store.getSavedBadge();
				break;
			case TYPE_DB_LOCKED:
				value = dbLocked.get() ? 1 : 0;
				break;
			case TYPE_LOG_ENTRY_CURRENT:
				value = store.getCurrentLogEntry();
				break;
			case TYPE_LOG_ENTRY_HISTORY:{
				// A URI ending in log/42 reads the entry stored under key 42.
				final long key = Long.parseLong(uri.getLastPathSegment());
				value = store.getLogEntry(key);
				}
				break;
			case TYPE_PAGE_LOG_ENTRY:
				value = store.getCurrentLogNumber();
				break;
			case TYPE_NOTIFICATION_COUNT:
				value = notificationCount;
				break;
			case TYPE_LOGOUT_EXTERNAL:
				value = store.getLogoutOccurredExternally();
				break;
			case TYPE_DB_VERSION:
				value = store.getCurrentDbVersion();
				break;
		}
		// Every URI gets this same shape, one column named Data and one row, so the value is
		// always in column 0 of the first row.
		String[] columns = new String[] {"Data"};
		Object[] rows = new Object[] {value};
		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(rows);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Each branch reads the KEY_DATA entry, and an unmatched URI changes nothing. The method
		// returns 0 whether or not anything was written.
		final int uriType = uriMatcher.match(uri);
		switch(uriType) {
			case TYPE_SYNC_CONTACTS_PERMISSION:
				// getAsInteger gives null when KEY_DATA is absent or cannot be converted, and
				// unboxing that null into int throws NullPointerException.
				int permission = values.getAsInteger("KEY_DATA");
				store.setSyncContactsPermission(permission);
				break;
			case TYPE_GCM_DEVICE_ID:
				String deviceId = values.getAsString("KEY_DATA");
				store.setGcmDeviceId(deviceId);
				break;
            case TYPE_REG_DEVICE_ID:
                String regDeviceId = values.getAsString("KEY_DATA");
                store.setRegisteredGcmDeviceId(regDeviceId);
                break;
			case TYPE_REGISTERED_DEVICE:
				// Unboxing into boolean throws NullPointerException the same way when KEY_DATA is
				// missing.
				boolean isRegistered = values.getAsBoolean("KEY_DATA");
				store.setDeviceRegistered(isRegistered);
				break;
			case TYPE_SAVED_BADGE:
				int badge = values.getAsInteger("KEY_DATA");
				store.setSavedBadge(badge);
				break;
			case TYPE_DB_LOCKED:
				dbLocked.set(values.getAsBoolean("KEY_DATA"));
				break;
			case TYPE_LOG_ENTRY_CURRENT:{
				String entry = values.getAsString("KEY_DATA");
				store.setCurrentLogEntry(entry);
				break;
			}
			case TYPE_LOG_ENTRY_HISTORY:{
				String entry = values.getAsString("KEY_DATA");
				// Uses the same numeric path key as the history query, so a value written to
				// log/42 is read back from log/42.
				long key = Long.parseLong(uri.getLastPathSegment());
				store.setLogEntry(entry, key);
				break;
			}
			case TYPE_PAGE_LOG_ENTRY:{
				long pageNum = values.getAsLong("KEY_DATA");
				store.setCurrentLogNumber(pageNum);
				break;
			}
			case TYPE_NOTIFICATION_COUNT:{
				// The boxed value is stored as given, so a missing KEY_DATA leaves the count null,
				// and query then returns that null.
				notificationCount = values.getAsInteger("KEY_DATA");
				break;
			}
			case TYPE_LOGOUT_EXTERNAL:{
				int count = values.getAsInteger("KEY_DATA");
				store.setLogoutOccurredExternally(count);
				break;
			}
			case TYPE_DB_VERSION:{
				// Read as an Integer and widened to long for setCurrentDbVersion.
				long version = values.getAsInteger("KEY_DATA");
				store.setCurrentDbVersion(version);
				break;
			}
		}
		return 0;
	}
}
