/*
 * Inserts, updates, reads and deletes NotificationSettings rows keyed by memberId through
 * NotificationTable's content URI. Every method holds the sync object from
 * Mail2WorldApplication.getSyncObject() for the whole provider call. QuickResponseDBWrapper takes
 * the same lock, so these calls run one at a time with any other code that holds it.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.database.NotificationTable;
import com.norlatra.util.Logger;

public class NotificationSettingsDBWrapper {
	
	public void Insert(NotificationSettings notificationSettings) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues values = notificationSettings.toContentValues();
			Mail2WorldApplication.getAppContext().getContentResolver()
			.insert(NotificationTable.contentUri, values);
		}
	}
	/**
	 * Matches rows on the memberId taken from the settings object itself, so that value must
	 * already identify the stored row.
	 */
	public void Update(NotificationSettings notificationSettings) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues values = notificationSettings.toContentValues();
			Mail2WorldApplication.getAppContext().getContentResolver()
					.update(NotificationTable.contentUri, values, "memberId=?", new String[]{notificationSettings.getMemberId()});
		}
	}

	public NotificationSettings getNotificationSettingsByMemberId(
			long id) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Logger.logVerbose("getNotificationSettingsByMemberId",
					"getNotificationSettingsByMemberId " + Long.toString(id));
			Cursor cursor = Mail2WorldApplication
					.getAppContext().getContentResolver()
					.query(NotificationTable.contentUri,
							null, "memberId=?",
							new String[]{Long.toString(id)}, null);

			NotificationSettings result = null;
			// Only the first matching row becomes settings. Null comes back when there is no row
			// or when the constructor throws IllegalStateException, and every path closes the
			// cursor.
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				try {
					result = new NotificationSettings(cursor);
				} catch (IllegalStateException e) {
					cursor.close();
					return result;
				} finally {
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	public void remove(int memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Mail2WorldApplication
					.getAppContext()
					.getContentResolver()
					.delete(NotificationTable.contentUri,
							"memberId=?",
							new String[] { String.valueOf(memberId) });
		}
	}
}
