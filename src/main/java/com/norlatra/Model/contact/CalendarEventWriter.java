/*
 * Queues calendar event and reminder writes as ContentProviderOperations into a shared
 * BatchOperation and never calls the provider itself. The long constructor maps its arguments onto
 * Events columns and queues one insert. updateExistingEvent builds the same kind of column set
 * from a CalendarEvent, queues an update, and then replaces that event's reminders. Every
 * operation targets a URI that carries the account type and name, and most also carry the
 * sync-adapter parameter chosen by the syncAdapter field. The public values map is cleared at the
 * start of each later operation, and nothing is written until the caller applies the batch.
 */
package com.norlatra.Model.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract.RawContacts;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.norlatra.Model.CalendarEvent;
import com.norlatra.Model.CalendarEvent.EventCategory;
import com.norlatra.Model.CalendarEvent.EventKind;
import com.norlatra.Model.CalendarEvent.Priority;
import com.norlatra.Model.CalendarEvent.Recurrence;
import com.norlatra.Model.CalendarEvent.Status;
import com.norlatra.ToolsAndConstants.TimeZoneUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.TimeZone;

public class CalendarEventWriter {
	/**
	 * Shared with the caller: this class only appends to it, and the caller is the one that
	 * applies it.
	 */
	private final BatchOperation batch;
	/**
	 * Scratch column map reused by every queued operation; it is public, so it holds whatever the
	 * last operation put in it.
	 */
	public final ContentValues values = new ContentValues();
	/**
	 * When true, operations built here are marked as sync-adapter calls; updateDirtyFlag ignores
	 * it and always marks its update that way.
	 */
	private boolean syncAdapter;


	/**
	 * Context is accepted but not kept, so later methods take their own Context.
	 */
	public CalendarEventWriter(Context context, boolean syncAdapter, BatchOperation batch) {
		this.syncAdapter = syncAdapter;
		this.batch = batch;
	}

	/**
	 * Queues one Events insert into batch, built from these arguments. No reminder row is queued
	 * here; only HAS_ALARM is set.
	 */
	public CalendarEventWriter(Context context,
							   long calendarId, String account,
							   boolean syncAdapter, BatchOperation batch,												
							   String title,
							   EventCategory eventCategory,
							   Priority priority,
							   Status status,
							   boolean guestCanSeeGuests,
							   String location,
							   String note,
							   long eventStartTime,
							   long eventEndTime,
							   long reminderMinute,
							   int serverTimeZoneId,
							   String timeZone,							   
							   Recurrence recurrence,
							   long createdTime,
							   long lastStateChangeTime,
							   int eventSensitivity,
							   int transparency,
							   String eventParticipantsEmail,
							   boolean isForceResponseRequest,
							   boolean isArchived,
							   boolean isVisible,
							   EventKind eventKind,
							   long sync_Id,
							   long eventId,
							   long lastUpdateTime,
							   boolean isAllDay) {
		this(context, syncAdapter, batch);
		final int initialSize = batch.size();

		values.put(Events.CALENDAR_ID, calendarId);
		values.put(Events._SYNC_ID, sync_Id);
		values.put(Events.GUESTS_CAN_SEE_GUESTS, guestCanSeeGuests ? 1 : 0);
		values.put(Events.SYNC_DATA1, eventId);
		values.put(Events.SYNC_DATA2, lastUpdateTime);
		values.put(Events.SYNC_DATA3, eventKind.toString());
		values.put(Events.SYNC_DATA4, eventCategory.toString());
		values.put(Events.SYNC_DATA5, priority.toString());
		values.put(Events.SYNC_DATA6, status.toString());
		values.put(Events.SYNC_DATA7, serverTimeZoneId);

		values.put(Events.TITLE, title);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.DESCRIPTION, note);
		values.put(Events.ALL_DAY, isAllDay ? 1 : 0);

		// HAS_ALARM only flags the event, so the reminder row itself has to be queued separately
		// with addReminder.
		if(reminderMinute > 0) {
			values.put(Events.HAS_ALARM, true);
		} else {
			values.put(Events.HAS_ALARM, false);
		}

		// All-day events are stored in UTC with a widened end. Timed events keep their instants
		// and get a named zone.
		if(isAllDay) {
			values.put(Events.EVENT_TIMEZONE, "UTC");
			values.put(Events.EVENT_END_TIMEZONE, "UTC");
			TimeZone tz = TimeZone.getDefault();
			// The offset is taken at the start instant and applied to both ends. Example: with a
			// default zone at UTC+2 the offset is 7,200,000 ms, so a start of 86,400,000 becomes
			// 79,200,000.
			long offset = tz.getOffset(eventStartTime);
			long startTime = eventStartTime - offset;
			// Adds one day less one minute to the end. Example, same zone with an end of
			// 86,400,000: 86,400,000 − 7,200,000 + 86,400,000 − 60,000 = 165,540,000.
			long endTime = eventEndTime - offset + DateUtils.DAY_IN_MILLIS - DateUtils.MINUTE_IN_MILLIS;
			values.put(Events.DTSTART, startTime);
			values.put(Events.DTEND, endTime);
		} else {
			// A zero or negative time leaves DTSTART or DTEND unset instead of writing the epoch.
			if (eventStartTime > 0) {
				values.put(Events.DTSTART, eventStartTime);
			}
			if (eventEndTime > 0) {
				values.put(Events.DTEND, eventEndTime);
			}
			// An empty zone string falls back to the zone mapped from serverTimeZoneId.
			if (!TextUtils.isEmpty(timeZone)) {
				values.put(Events.EVENT_TIMEZONE, timeZone);
			} else {
				TimeZone eventTimeZone = TimeZoneUtils.getTimeZone(TimeZoneUtils.ServerTimeZone.getByType(serverTimeZoneId));
				values.put(Events.EVENT_TIMEZONE, eventTimeZone.getID());
			}
		}

		values.put(Events.IS_ORGANIZER, isForceResponseRequest ? 1 : 0);

		// The account type comes from a string resource, and yield is allowed so the provider may
		// yield at this point in a long batch.
		Builder builder = newInsertBuilder(Events.CONTENT_URI, context.getString(R.string.account_type), account, this.syncAdapter, true).withValues(values);
		batch.add(builder.build());
	}

	public CalendarEventWriter(Context context, long calendarId, boolean syncAdapter, BatchOperation batch) {
		this(context, syncAdapter, batch);
	}

	/**
	 * When the flag is false, uri is returned unchanged; otherwise the ContactsContract
	 * sync-adapter parameter is appended with the value "true".
	 */
	public static Uri withSyncAdapterFlag(final Uri uri, final boolean isSyncAdapterOperation) {
		if (isSyncAdapterOperation) {
			return uri.buildUpon()
					.appendQueryParameter(android.provider.ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		}
		return uri;
	}

	/**
	 * Forwards to the long constructor, passing lastTime in the lastUpdateTime position, so
	 * lastTime is the value that lands in SYNC_DATA2.
	 */
	public static CalendarEventWriter create (final Context context,
											  long calendarId,
											  String account,
											  boolean syncAdapter,
											  BatchOperation batch,
											  String title,
											  EventCategory eventCategory,
											  Priority priority,
											  Status status,
											  boolean guestCanSeeGuests,
											  String location,
											  String note,
											  long eventStartTime,
											  long eventEndTime,
											  long reminderMinute,
											  int serverTimeZoneId,
											  String timeZone,
											  Recurrence recurrence,
											  long createdTime,
											  long lastStateChangeTime,
											  int eventSensitivity,
											  int transparency,
											  String eventParticipantsEmail,
											  boolean isForceResponseRequest,
											  boolean isArchived,
											  boolean isVisible,
											  EventKind eventKind,
											  long sync_Id,
											  long eventId,
											  long lastUpdateTime,
											  long lastTime, boolean isAllDay) {

		return new CalendarEventWriter(context,
				calendarId,
				account,
				syncAdapter, batch,
				title,
				eventCategory,
				priority,
				status,
				guestCanSeeGuests,
				location,
				note,
				eventStartTime,
				eventEndTime,
				reminderMinute,
				serverTimeZoneId,
				timeZone,
				recurrence,
				createdTime,
				lastStateChangeTime,
				eventSensitivity,
				transparency,
				eventParticipantsEmail,
				isForceResponseRequest,
				isArchived,
				isVisible,
				eventKind
				, sync_Id,
				eventId,
				lastTime, isAllDay);
	}


	/**
	 * The three builders differ only in operation type. Each appends the account type and name as
	 * query parameters, adds the sync-adapter flag if asked, and sets whether the provider may
	 * yield after this operation.
	 */
	public static Builder newDeleteBuilder(final Uri uri, final String accountType, final String accountName,
											final boolean isSyncAdapterOperation, final boolean yieldAllowed) {
		final Uri accountsUri = uri.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType)
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName).build();
		Builder builder = ContentProviderOperation.newDelete(withSyncAdapterFlag(accountsUri, isSyncAdapterOperation));
		return builder.withYieldAllowed(yieldAllowed);
	}

	public static Builder newInsertBuilder(final Uri uri, final String accountType, final String accountName,
										   final boolean isSyncAdapterOperation, final boolean yieldAllowed) {
		final Uri accountsUri = uri.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType)
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName).build();
		Builder builder = ContentProviderOperation.newInsert(withSyncAdapterFlag(accountsUri, isSyncAdapterOperation));
		return builder.withYieldAllowed(yieldAllowed);
	}

	public static Builder newUpdateBuilder(final Uri uri, 
											final String accountType, final String accountName,
											final boolean isSyncAdapterOperation, final boolean yieldAllowed) {
		final Uri accountsUri = uri.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType)
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName).build();
		Builder builder = ContentProviderOperation.newUpdate(withSyncAdapterFlag(accountsUri, isSyncAdapterOperation));
		return builder.withYieldAllowed(yieldAllowed);
	}

	/**
	 * values is cleared first so that event columns from an earlier operation aren't sent with the
	 * reminder; the reminder is tied to eventId and uses the default method.
	 */
	public void addReminder(final Context context,long eventId,long minute,
																			  String Account) {
			initValues();
			values.put(Reminders.EVENT_ID, eventId);
			values.put(Reminders.MINUTES, minute);
			values.put(Reminders.METHOD, Reminders.METHOD_DEFAULT);

			Builder builder = newInsertBuilder(Reminders.CONTENT_URI, context.getString(R.string.account_type), Account, syncAdapter, true).withValues(values);
			batch.add(builder.build());
	}
	
	/**
	 * Queues a delete of every reminder row whose event id matches, within the given account. It
	 * uses no column values, so values is left as it was.
	 */
	public void deleteReminders(final Context context, long eventId,
			String accountName) {

		Builder builder = newDeleteBuilder(Reminders.CONTENT_URI, context.getString(R.string.account_type), accountName ,syncAdapter, true);
		builder.withSelection(Reminders.EVENT_ID + " = ?", new String[] {Long.toString(eventId)});
		batch.add(builder.build());

	}

	/**
	 * The update is always marked as a sync-adapter call with yield disallowed, whatever the
	 * syncAdapter field holds. saveUri must point at the row to change, because no selection is
	 * set.
	 */
	public void updateDirtyFlag(final boolean isDirty, final Uri saveUri, final String accountType, final String accountName) {
		initValues();
		values.put(Events.DIRTY, isDirty ? 1 : 0);
		final Builder builder = newUpdateBuilder(saveUri, accountType, accountName, true, false)
				.withValues(values);
		batch.add(builder.build());
	}

	/**
	 * Rebuilds the full event column set from calendarEvent, queues an update, and then replaces
	 * its reminders. The row is addressed by appending calendarEvent.getVersion() to
	 * Events.CONTENT_URI, and the same value keys the reminders.
	 */
	public void updateExistingEvent(final Context context, long calId, final CalendarEvent calendarEvent, final String accountName) {
		Logger.logVerbose("updateEvents", "updateExistingEvent ");
		initValues();

		values.put(Events.CALENDAR_ID, calId);
		values.put(Events._SYNC_ID, calendarEvent.getRemoteId());
		values.put(Events.GUESTS_CAN_SEE_GUESTS, calendarEvent.isArchived() ? 1 : 0);
		values.put(Events.SYNC_DATA1, calendarEvent.getSyncId());
		values.put(Events.SYNC_DATA2, calendarEvent.getLastModified());
		values.put(Events.SYNC_DATA3, calendarEvent.getKind().toString());
		values.put(Events.SYNC_DATA4, calendarEvent.getEventCategory().toString());
		values.put(Events.SYNC_DATA5, calendarEvent.getCategory().toString());
		values.put(Events.SYNC_DATA6, calendarEvent.getParticipant().toString());
		values.put(Events.SYNC_DATA7, calendarEvent.getTimeZoneId());

		if(calendarEvent.getReminderMinutes() > 0) {
			values.put(Events.HAS_ALARM, true);
		} else {
			values.put(Events.HAS_ALARM, false);
		}

		values.put(Events.TITLE, calendarEvent.getTitle());
		values.put(Events.EVENT_LOCATION, calendarEvent.getLocation());
		values.put(Events.DESCRIPTION, calendarEvent.getNote());
		values.put(Events.ALL_DAY, calendarEvent.isAllDay() ? 1 : 0);

		// Same all-day conversion as the constructor: subtract the default zone's offset taken at
		// the start, then widen the end by one day less a minute.
		if(calendarEvent.isAllDay()) {
			values.put(Events.EVENT_TIMEZONE, "UTC");
			values.put(Events.EVENT_END_TIMEZONE, "UTC");
			TimeZone tz = TimeZone.getDefault();
			long offset = tz.getOffset(calendarEvent.getStartTime());
			long startTime = calendarEvent.getStartTime() - offset;
			long endTime = calendarEvent.getEndTime() - offset + DateUtils.DAY_IN_MILLIS - DateUtils.MINUTE_IN_MILLIS;
			values.put(Events.DTSTART, startTime);
			values.put(Events.DTEND, endTime);
		} else {
			if (calendarEvent.getStartTime() > 0) {
				values.put(Events.DTSTART, calendarEvent.getStartTime());
			}
			if (calendarEvent.getEndTime() > 0) {
				values.put(Events.DTEND, calendarEvent.getEndTime());
			}

			// Unlike the constructor, the zone here always comes from the server zone id, because
			// there is no zone string to prefer.
			TimeZone eventTimeZone = TimeZoneUtils.getTimeZone(TimeZoneUtils.ServerTimeZone.getByType(calendarEvent.getTimeZoneId()));
			values.put(Events.EVENT_TIMEZONE, eventTimeZone.getID());

		}

		values.put(Events.IS_ORGANIZER, calendarEvent.isVisible() ? 1 : 0);


		final Builder builder = newUpdateBuilder(ContentUris.withAppendedId(Events.CONTENT_URI, calendarEvent.getVersion()),
				context.getString(R.string.account_type),
				accountName, syncAdapter, true)
				.withValues(values);
		batch.add(builder.build());
		// The delete comes before the insert: batch operations run in order, so the old reminders
		// are removed first and the new one survives. With no reminder minutes, the event's
		// reminders are only deleted.
		deleteReminders(context, calendarEvent.getVersion(), accountName);
		if(calendarEvent.getReminderMinutes() > 0) {
			addReminder(context, calendarEvent.getVersion(), calendarEvent.getReminderMinutes(), accountName);
		}
	}

	/**
	 * Called at the start of each reuse of values.
	 */
	private void initValues() {
		values.clear();
	}
}
