/*
 * Bridges server calendar data and the Android calendar provider for one account: it creates,
 * updates or removes the account's calendars, writes incoming server events into the Events and
 * Reminders tables, and reads locally changed events back out as sync changes. Incoming events go
 * through updateEvents, which resolves each one to a local row id and then deletes, updates or
 * inserts it. Outgoing changes go through getDirtyEvents, which reads rows with getCalendarEvent
 * and turns recurring events into single events with convertFromRepeatingEvent. After upload,
 * clearSyncFlags deletes rows or clears their dirty flag. Server ids, the last-modified value and
 * server codes live in _SYNC_ID and SYNC_DATA1 to SYNC_DATA7, and the nested query classes hold
 * the projections and column indexes used to read them back. Local calendar ids are the server
 * calendar id plus an offset, so calendar creation and event reading must use the same offset.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.Model.SyncChange;
import com.norlatra.Model.SyncEntry;
import com.norlatra.Model.contact.BatchOperation;
import com.norlatra.Model.contact.CalendarEventWriter;
import com.norlatra.ToolsAndConstants.TimeZoneUtils;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static helpers and keeps no state of its own; every read and write goes to the
 * calendar provider through the ContentResolver of the Context passed in.
 */
public class DeviceCalendarWrapper {
  private static final String TAG = DeviceCalendarWrapper.class.getSimpleName();

  /**
   * Runs after local changes have been handled: events whose version is -1 have no local row and
   * are skipped, local events are deleted and pending ones get their dirty flag cleared.
   * deleteEvent applies the batch at once, while clearDirtyFlag never applies it, so the apply at
   * the end is what writes whatever clearDirtyFlag queued.
   */
  public static void clearSyncFlags(Context context, List<CalendarEvent> events,
                                    String mainAccountType, String mainAccountName) {
    Logger.logWarning(TAG, "*** Clearing Sync-related Flags");
    ContentResolver resolver = context.getContentResolver();
    BatchOperation batchOperation = new BatchOperation(resolver, CalendarContract.AUTHORITY);
    for (CalendarEvent event : events) {
      if (event.getVersion() == -1) continue; // No local id. Not found in the device.
      if (event.isLocal()) {
        Logger.logWarning(TAG,
            "Deleting contact: " + Long.toString(event.getVersion()));
        deleteEvent(context, event.getVersion(),
            mainAccountType, mainAccountName, batchOperation);
      } else if (event.isPending()) {
        // Clear dirty flag if event is dirty.
        Logger.logWarning(TAG,
            "Clearing dirty flag for: " + event.getTitle());
        clearDirtyFlag(context, event.getVersion(),
            mainAccountType, mainAccountName, batchOperation);
      }
    }
    batchOperation.apply();
  }

  /**
   * Queues a delete for the event's row URI, built by CalendarEventWriter.newDeleteBuilder with
   * the account and two true flags, then applies the batch right away, so anything already queued
   * in the same batch is written at this point too.
   */
  private static void deleteEvent(Context context, long eventId, String accountType, String accountName,
                                  BatchOperation batchOperation) {
    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
    batchOperation.add(CalendarEventWriter.newDeleteBuilder(uri, accountType,
        accountName, true, true).build());
    batchOperation.apply();
  }

  /**
   * Inserts one event directly through the ContentResolver rather than through the batch, then
   * inserts a reminder row for it, and returns the new row id taken from the last path segment of
   * the insert result. The columns chosen here are the ones EventQuery, EventIdQuery and
   * DirtyQuery read back, so they must stay in step with those classes.
   */
  public static long addCalendarEvent(Context context, String accountName, CalendarEvent event, long calendarId, boolean isSyncOperation, BatchOperation mBatchOperation) {
    // Prepare the new event.
    ContentValues values = new ContentValues();
    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
    // _SYNC_ID holds the remote id and SYNC_DATA1 the sync id; lookupCalendarEvents and
    // lookupCalendarEventsWithoutCalID match on exactly this pair.
    values.put(CalendarContract.Events._SYNC_ID, event.getRemoteId());
    // The archived flag is stored in GUESTS_CAN_SEE_GUESTS, which getCalendarEvent reads back into
    // its guestsCanSeeGuests value.
    values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, event.isArchived() ? 1 : 0);
    values.put(CalendarContract.Events.SYNC_DATA1, event.getSyncId());
    // SYNC_DATA2 to SYNC_DATA7 are read back by getCalendarEvent at EventQuery indexes 22 to 27,
    // and SYNC_DATA2 also by getDirtyEvents as xProperty.
    values.put(CalendarContract.Events.SYNC_DATA2, event.getLastModified());
    values.put(CalendarContract.Events.SYNC_DATA3, event.getKind().toString());
    values.put(CalendarContract.Events.SYNC_DATA4, event.getEventCategory().toString());
    values.put(CalendarContract.Events.SYNC_DATA5, event.getCategory().toString());
    values.put(CalendarContract.Events.SYNC_DATA6, event.getParticipant().toString());
    // Stored as a number so getCalendarEvent can parse it back with Integer.valueOf as the server
    // time zone id of a timed event.
    values.put(CalendarContract.Events.SYNC_DATA7, Integer.valueOf(event.getTimeZoneId()));
    values.put(CalendarContract.Events.TITLE, event.getTitle());
    values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
    values.put(CalendarContract.Events.DESCRIPTION, event.getNote());
    values.put(CalendarContract.Events.ALL_DAY, event.isAllDay() ? 1 : 0);
    // HAS_ALARM is set only for a positive reminder lead time, but the reminder row below is
    // inserted whatever the value, zero included.
    if(event.getReminderMinutes() > 0) {
      values.put(CalendarContract.Events.HAS_ALARM, true);
    }else{
      values.put(CalendarContract.Events.HAS_ALARM, false);
    }
    if (event.isAllDay()) {
      // For all-day events the local time zone is set to UTC.
      values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
      values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "UTC");

      // Shift the dates by the local time zone offset.
      long tzOffset =
          TimeZone.getDefault().getOffset(event.getStartTime());
      // Worked example: at a device offset of +3,600,000 ms, a start of 1,000,000,000 ms is stored
      // as DTSTART 996,400,000. The end gets the same shift plus 86,340,000 ms (one day minus one
      // minute), and getCalendarEvent undoes both when the stored start is not at UTC midnight.
      values.put(CalendarContract.Events.DTSTART, event.getStartTime() - tzOffset);
      // The end time is shifted by the local TZ offset and one day is added.
      values.put(CalendarContract.Events.DTEND,
          // add 1 day long
          event.getEndTime() - tzOffset + 24 * 60 * 60 * 1000L
              - 60 * 1000); // subtract 1 minute. Otherwise event occupies 2
      // days.
    } else {
      // Timed events write DTSTART and DTEND only when the value is positive; a zero or negative
      // time leaves that column out of the insert.
      if (event.getStartTime() > 0) {
        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
      }
      if (event.getEndTime() > 0) {
        values.put(CalendarContract.Events.DTEND, event.getEndTime());
      }

        // An explicit zone string on the event wins; otherwise the zone id is derived from the
        // numeric server time zone id through TimeZoneUtils.
        if(!TextUtils.isEmpty(event.getTimeZone())){
          values.put(Events.EVENT_TIMEZONE, event.getTimeZone());
        }else{
          values.put(
              Events.EVENT_TIMEZONE,
              TimeZoneUtils.getTimeZone(TimeZoneUtils.ServerTimeZone.getByType(event.getTimeZoneId())).getID()
          );
        }

    }

    // IS_ORGANIZER carries the event's visible flag; getCalendarEvent reads it back as
    // isOrganizerNew.
    values.put(CalendarContract.Events.IS_ORGANIZER, event.isVisible() ? 1 : 0);

    // The URI carries the account type from the string resource and the caller's account name as
    // query parameters and is passed through CalendarEventWriter.withSyncAdapterFlag with true, so
    // the row is written for this account.
    Uri eventUri = CalendarEventWriter.withSyncAdapterFlag(Events.CONTENT_URI.buildUpon()
        .appendQueryParameter(Events.ACCOUNT_TYPE,
            context.getString(R.string.account_type))
        .appendQueryParameter(Events.ACCOUNT_NAME, accountName)
        .build(),true);
    eventUri = context.getContentResolver().insert(eventUri, values);

    // Save the reminder!
    ContentValues remindervalues = new ContentValues();
    // The event id is parsed from the URI returned by the insert above, so the reminder belongs to
    // the row just created.
    remindervalues.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
    remindervalues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
    remindervalues.put(CalendarContract.Reminders.MINUTES, event.getReminderMinutes());
    // A failing reminder insert is only logged; the event row stays and its id is still returned.
    try {
      context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, remindervalues);
    } catch (SQLiteException e) {
      Logger.logVerbose(TAG, "addCalendarEvent: " + e.getLocalizedMessage());
    }

    return Long.parseLong(eventUri.getLastPathSegment());
  }

  /**
   * Converts each event to ContentValues through CalendarEventWriter.create and inserts them all
   * with a single bulkInsert on the account's events URI. It returns nothing, so unlike the
   * single-event overload the new row ids are not reported back to the caller.
   */
  public static void addCalendarEvent(Context context, String accountName, ArrayList<CalendarEvent> events, long calendarId, boolean isSyncOperation, BatchOperation batchOperation) {
    ArrayList<ContentValues> valuesList = new ArrayList<>(events.size());
    for (CalendarEvent event : events) {
      valuesList.add(CalendarEventWriter.create(context, calendarId, accountName, isSyncOperation, batchOperation,
          event.getTitle(), event.getEventCategory(), event.getCategory(), event.getParticipant(),
          event.isArchived(), event.getLocation(), event.getNote(), event.getStartTime(),
          event.getEndTime(), event.getReminderMinutes(), event.getTimeZoneId(), event.getTimeZone(),
          event.getRecurrence(), event.getCreatedTime(), event.getModifiedTime(),
          event.getAccessLevel(), event.getSensitivity(), event.getDescription(),
          event.isVisible(), event.isLocal(), event.isPending(), event.getKind(), event.getRemoteId(),
          event.getSyncId(), event.getVersion(), event.getLastModified(), event.isAllDay()).values);
    }
    Uri eventUri = CalendarEventWriter.withSyncAdapterFlag(Events.CONTENT_URI.buildUpon()
        .appendQueryParameter(Events.ACCOUNT_TYPE,
            context.getString(R.string.account_type))
        .appendQueryParameter(Events.ACCOUNT_NAME, accountName)
        .build(), true);
    context.getContentResolver().bulkInsert(eventUri, valuesList.toArray(new ContentValues[valuesList.size()]));
  }

  /**
   * Applies a list of server events to the provider and returns the largest last-modified value
   * seen. The calendarId parameter serves as that running maximum: starting from 100 with events
   * whose last-modified values are 150 and 120, it returns 150. The method is synchronized on the
   * class, so two calls cannot interleave their lookups and writes.
   */
  public static synchronized long updateEvents(Context context, String accountName, List<CalendarEvent> events, long calendarId) {

    ContentResolver resolver = context.getContentResolver();
    BatchOperation batchOperation = new BatchOperation(resolver, CalendarContract.AUTHORITY);
    List<CalendarEvent> eventToAddList = new ArrayList<CalendarEvent>();
    for (CalendarEvent event : events) {
      if (event == null) continue;

      if (event.getLastModified() > calendarId) {
        calendarId = event.getLastModified();
      }
      long localId;

      // Try to look up the local event for this server event.
      if (event.getVersion() > 0) {
        localId = event.getVersion();
      }else if (event.getCalendarId() > 0){
        localId = lookupCalendarEvents(context, resolver, event.getRemoteId(),event.getSyncId(),event.getCalendarId());
        event.setVersion(localId);
      } else {
        localId = lookupCalendarEventsWithoutCalID(context, resolver, event.getRemoteId(),event.getSyncId(),accountName);
        event.setVersion(localId);
      }

      // A found row is deleted when the event is flagged local and updated otherwise; a missing
      // row is inserted only for non-local events, so a local event with no row leads to no write.
      if(localId > 0){
        if (event.isLocal()) {
          deleteEvent(context, localId,
              context.getResources().getString(R.string.account_type), accountName, batchOperation);
        } else {
          // Update existing event.
          updateEvent(context, accountName, event.getCalendarId(), event, true, true, true, batchOperation);
        }

      }else{
        if(!event.isLocal())
        {
          Logger.logVerbose("updateEvents", "addCalendarEvent ");
          eventToAddList.add(event);
          // The single-event overload writes immediately through the ContentResolver, so inserts
          // do not wait for the batch.
          addCalendarEvent(context, accountName, event, event.getCalendarId(), true, batchOperation);
        }
      }



      // Flushes the batch once it holds 50 or more operations. There is no apply after the loop;
      // deleteEvent and updateEvent each apply the batch before returning.
      if (batchOperation.size() >= 50) batchOperation.apply();
    }

    Logger.logVerbose(TAG, "In Sync Calendar");
    return calendarId;

  }


  /**
   * Finds this account's calendar whose _ID equals the server calendar id plus offSetId, then acts
   * on the model's type: 2 rewrites the row with fresh values and 3 deletes it. For example,
   * server id 5 with offset 1000 targets _ID 1005. A missing calendar is inserted with that
   * explicit _ID unless the type is 3. A type-3 request for a missing calendar returns 0, a failed
   * insert returns -1, and a deleted calendar still returns its old id.
   */
  public static long ensureCalendarExists(Context context, Account account, CalendarItemModel calendarItemModel, int offSetId) {
    final ContentResolver resolver = context.getContentResolver();
    long calendarId = 0;
    // This URI carries the sync-adapter flag with the account name and type, and serves the
    // update, delete and insert below.
    Uri fullCalendarUri = Calendars.CONTENT_URI.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
        .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
        .build();
    // Find the local copy of the calendar.
    Cursor cursor = resolver.query(CalendarQuery.CONTENT_URI,
        new String[] { Calendars._ID },
        Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=? AND " + Calendars._ID + "=?",
        new String[] { account.name, account.type,String.valueOf(generateCalId(calendarItemModel, offSetId)) }, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          // The calendar exists on this phone, so use it.
          calendarId = cursor.getLong(0);
          // Types other than 2 and 3 leave an existing row as it is and only return its id.
          switch (calendarItemModel.getType()){
            case 2://update
              resolver.update(fullCalendarUri, getContentValues(context, account, calendarItemModel, offSetId), CalendarContract.Calendars._ID+"=?", new String[]{String.valueOf(generateCalId(calendarItemModel, offSetId))});
              break;
            case 3:
              resolver.delete(fullCalendarUri, CalendarContract.Calendars._ID+"=?", new String[]{String.valueOf(generateCalId(calendarItemModel, offSetId))});
              break;
          }
        }
      } finally {
        cursor.close();
      }
    }

    if (calendarId == 0 && calendarItemModel.getType() != 3) {
      // The calendar doesn't exist yet.
      // Create a new calendar, owned by the sync adapter.
      Uri calendarUri = resolver.insert(fullCalendarUri, getContentValues(context, account, calendarItemModel, offSetId));
      if (calendarUri == null) {
        return -1;
      }
      calendarId = ContentUris.parseId(calendarUri);
    }
    return calendarId;
  }

  /**
   * Reverses generateCalId: a local calendar id of 1005 with offset 1000 gives server id 5.
   */
  private static int generateCalIdForServer(int calendarId, int tempId){
    return calendarId - tempId ;
  }

  /**
   * Maps a server calendar id to its local _ID by adding the offset; every call site for one
   * account must use the same offset, or the lookup misses the row.
   */
  private static long generateCalId(CalendarItemModel calendarItemModel, int tempId){
    return calendarItemModel.getId() + tempId ;
  }

  /**
   * Builds the calendar row for ensureCalendarExists. A negative color code picks a palette entry
   * by its absolute value, so -7 gives calendar_palette_7, while zero or a positive code falls
   * back to calendar_palette_23. Access is owner when the permissions allow event editing and
   * read-only otherwise, and the calendar time zone is the model's tzId.
   */
  private static ContentValues getContentValues(Context context, Account account, CalendarItemModel calendarItemModel, int offSetId) {
    int color = calendarItemModel.getCnt().getColor() < 0 ? CalendarTheme.Palette.getColor(
        calendarItemModel.getCnt().getColor())
        : R.color.calendar_palette_23;
    ContentValues values = new ContentValues();
    // The explicit _ID is what lets later queries find this calendar from the server id plus
    // offset.
    values.put(Calendars._ID, Long.valueOf(generateCalId(calendarItemModel, offSetId)));
    values.put(Calendars.ACCOUNT_NAME, account.name);
    values.put(Calendars.ACCOUNT_TYPE, account.type);
    values.put(Calendars.NAME, account.name);
    values.put(Calendars.CALENDAR_DISPLAY_NAME, calendarItemModel.getCnt().getTitle());
    values.put(Calendars.CALENDAR_COLOR, ContextCompat.getColor(context, color));
    values.put(Calendars.CALENDAR_ACCESS_LEVEL,
        calendarItemModel.getCnt().getPerms().isEventEdit() ? Calendars.CAL_ACCESS_OWNER
            : Calendars.CAL_ACCESS_READ);
    values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
    values.put(Calendars.OWNER_ACCOUNT, account.name);
    values.put(Calendars.SYNC_EVENTS, 1);
    values.put(Calendars.CALENDAR_TIME_ZONE,
        calendarItemModel.getCnt().getTzId());
    // The allowed lists and the maximum reminder count are written as strings.
    values.put(Calendars.ALLOWED_REMINDERS, "0,1,2");
    values.put(Calendars.ALLOWED_AVAILABILITY, "0,1");
    values.put(Calendars.ALLOWED_ATTENDEE_TYPES, "0");
    values.put(Calendars.MAX_REMINDERS, Integer.toString(Integer.MAX_VALUE));
    values.put(Calendars.VISIBLE, 1);

    return values;
  }



  /**
   * Returns the account's first calendar, or creates a default one named after the app, with owner
   * access, the theme color and the device time zone. If the account has several calendars,
   * whichever row the provider returns first is used. A failed insert returns -1. getDirtyEvents
   * uses this calendar as the target for events expanded from a recurrence.
   */
  public static long ensureCalendarExists(Context context, Account account) {
    final ContentResolver resolver = context.getContentResolver();
    long calendarId = 0;

    // Find the local copy of the calendar.
    Cursor cursor = resolver.query(CalendarQuery.CONTENT_URI, new String[]{Calendars._ID},
        Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
        new String[]{account.name, account.type}, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          // The calendar exists on this phone, so use it.
          calendarId = cursor.getLong(0);
        }
      } finally {
        cursor.close();
      }
    }
    if (calendarId == 0) {

      // The calendar doesn't exist yet.
      ContentValues values = new ContentValues();
      values.put(Calendars.ACCOUNT_NAME, account.name);
      values.put(Calendars.ACCOUNT_TYPE, account.type);
      values.put(Calendars.NAME, account.name);
      values.put(Calendars.CALENDAR_DISPLAY_NAME, Mail2WorldApplication.getAppContext().getString(R.string.app_name));
      values.put(Calendars.CALENDAR_COLOR, ContextCompat.getColor(context, R.color.custom_actionbar_light_bg_color));
      values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
      values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
      values.put(Calendars.OWNER_ACCOUNT, account.name);
      values.put(Calendars.SYNC_EVENTS, 1);
      values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
      values.put(Calendars.ALLOWED_REMINDERS, "0,1,2");
      values.put(Calendars.ALLOWED_AVAILABILITY, "0,1");
      values.put(Calendars.ALLOWED_ATTENDEE_TYPES, "0");
      values.put(Calendars.MAX_REMINDERS, Integer.toString(Integer.MAX_VALUE));
      values.put(Calendars.VISIBLE, 1);

      // Create a new calendar, owned by the sync adapter.
      Uri calendarUri = resolver.insert(Calendars.CONTENT_URI.buildUpon()
              .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
              .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
              .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
              .build(), values);
      if (calendarUri == null) {
        return -1;
      }
      calendarId = ContentUris.parseId(calendarUri);
    }
    return calendarId;
  }

  /**
   * Delegates the row update to a CalendarEventWriter built on the application context with the
   * updateStrays flag and the caller's batch, then applies the batch so the change is written
   * before the method returns.
   */
  public static void updateEvent(Context context, String accountName, long localId, CalendarEvent event,
                                  boolean isSyncOperation, boolean isLocalContact, boolean updateStrays,
                                  BatchOperation batchOperation) {

    CalendarEventWriter eventWriter =
        new CalendarEventWriter(Mail2WorldApplication.getAppContext(), updateStrays, batchOperation);
    eventWriter.updateExistingEvent(context, localId,
        event, accountName);
    batchOperation.apply();
  }

  /**
   * Rebuilds a CalendarEvent from the provider row with the given _ID and from its reminders. When
   * no row matches, every field keeps its default (empty strings, -1, None or Unknown), so the
   * result is a placeholder object rather than null. The local calendar id is turned back into the
   * server calendar id by subtracting offSetId.
   */
  private static CalendarEvent getCalendarEvent(Context context,
                                                long eventId, int offSetId) {
    final ContentResolver resolver = context.getContentResolver();

    String summary = "";
    String location = "";
    String description = "";
    String timeZone = null;
    String rrule = null;
    CalendarEvent.EventCategory eventCategory = CalendarEvent.EventCategory.None;
    CalendarEvent.Priority priority = CalendarEvent.Priority.None;
    CalendarEvent.Status status = CalendarEvent.Status.None;
    CalendarEvent.Recurrence recurrence = CalendarEvent.Recurrence.NoRecurrence;
    boolean guestsCanSeeGuests = false;
    boolean allDay = false;
    long startDate = -1;
    long endDate = -1;
    int serverUniqueCalendarId = -1;
    boolean isOrganizerNew = true;
    boolean deleted = false;
    boolean dirty = false;
    long sequence = -1;
    long cnSequence = -1;
    long syncId = -1;
    long xProperties = -1;
    long alarmDuration = -1;
    CalendarEvent.EventKind eventKind = CalendarEvent.EventKind.Unknown;
    int serverTimeZoneId = -1;

    Cursor cursor = resolver.query(EventQuery.CONTENT_URI,
        EventQuery.PROJECTION, EventQuery.SELECTION,
        new String[]{String.valueOf(eventId)}, null);
    try {
      // dumpCursor prints the whole cursor to standard output and restores the cursor position
      // afterwards.
      DatabaseUtils.dumpCursor(cursor);
      if (cursor != null && cursor.moveToFirst()) {

        serverUniqueCalendarId = generateCalIdForServer(cursor.getInt(EventQuery.COLUMN_CALENDAR_ID), offSetId);
        summary = cursor.getString(EventQuery.COLUMN_TITLE);
        // These codes come from SYNC_DATA4 to SYNC_DATA6 as text; a null column keeps the None
        // default, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (!cursor.isNull(EventQuery.COLUMN_EVENT_CATEGORY)) {
          eventCategory = CalendarEvent.EventCategory.getByType(Integer.valueOf(cursor.getString(
              EventQuery.COLUMN_EVENT_CATEGORY)));
        }

        if (!cursor.isNull(EventQuery.COLUMN_PRIORITY)) {
          priority = CalendarEvent.Priority.getByType(Integer.valueOf(cursor.getString(
              EventQuery.COLUMN_PRIORITY)));
        }

        if (!cursor.isNull(EventQuery.COLUMN_EVENT_STATUS)) {
          status = CalendarEvent.Status.getByType(Integer.valueOf(cursor.getString(
              EventQuery.COLUMN_EVENT_STATUS)
          ));
        }

        guestsCanSeeGuests = (cursor.getInt(EventQuery.COLUMN_GUESTS_CAN_SEE_GUESTS) == 1);
        location = cursor.getString(EventQuery.COLUMN_EVENT_LOCATION);
        description = cursor.getString(EventQuery.COLUMN_DESCRIPTION);
        allDay = (cursor.getInt(EventQuery.COLUMN_ALL_DAY) == 1);
        startDate = cursor.getLong(EventQuery.COLUMN_DTSTART);
        endDate = cursor.getLong(EventQuery.COLUMN_DTEND);
        // A start exactly at UTC midnight is taken as already in UTC form and only the end loses
        // one minute. Any other start is taken to carry the shift from addCalendarEvent, which is
        // undone: at an offset of +3,600,000 ms a stored start of 996,400,000 becomes
        // 1,000,000,000, and the end drops 86,340,000 ms before the offset is added back.
        if (allDay) {
          // Check whether the start time lies at midnight UTC.
          Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          calendar.setTimeInMillis(startDate);
          int hh = calendar.get(Calendar.HOUR_OF_DAY);
          int mm = calendar.get(Calendar.MINUTE);
          int ss = calendar.get(Calendar.SECOND);
          int ms = calendar.get(Calendar.MILLISECOND);
          if (hh == 0 && mm == 0 && ss == 0 && ms == 0) {

            endDate = endDate - 60 * 1000;
            // This is in fact an all-day event.
          } else {
            long tzOffset = TimeZone.getDefault().getOffset(startDate);

            startDate = startDate + tzOffset;
            endDate = endDate - 24 * 60 * 60 * 1000 + tzOffset + 60
                * 1000; // subtract 1 minute. Otherwise event occupies 2 days.
          }
          // All-day events use server time zone id 21.
          serverTimeZoneId = 21;

        } else if (!cursor.isNull(EventQuery.COLUMN_SERVER_TZ_ID)) {
          serverTimeZoneId = Integer.valueOf(cursor.getString(
              EventQuery.COLUMN_SERVER_TZ_ID));
        }
        timeZone = cursor.getString(EventQuery.COLUMN_EVENT_TIMEZONE);
        // RRULE is looked up by column name rather than a fixed index; a non-empty value later
        // makes getDirtyEvents expand the event into its instances.
        rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE));

        isOrganizerNew = cursor.getInt(EventQuery.COLUMN_IS_ORGANIZER) == 1;
        deleted = cursor.getInt(EventQuery.DELETED) == 1;
        dirty = cursor.getInt(EventQuery.DIRTY) == 1;
        if (!cursor.isNull(EventQuery.COLUMN_CALENDAR_TYPE)) {
          eventKind =
              CalendarEvent.EventKind.getByType(Integer.valueOf( cursor.getString(EventQuery.COLUMN_CALENDAR_TYPE)));
        }
        // _SYNC_ID becomes syncId, SYNC_DATA1 becomes sequence, the row _ID becomes xProperties
        // and SYNC_DATA2 becomes cnSequence; both SYNC_DATA values fall back to -1 when null.
        syncId = cursor.getLong(EventQuery.COLUMN_SERVER_ID);
        sequence = !cursor.isNull(EventQuery.COLUMN_SERVER_SUB_ID) ?
            Long.valueOf(cursor.getString(EventQuery.COLUMN_SERVER_SUB_ID)) : -1;
        xProperties = cursor.getLong(EventQuery.COLUMN_ID);
        cnSequence = !cursor.isNull(EventQuery.COLUMN_REVISION) ?
            Long.valueOf(cursor.getString(EventQuery.COLUMN_REVISION)) : -1;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // fetch alarm values
    cursor = resolver.query(ReminderQuery.CONTENT_URI, ReminderQuery.PROJECTION,
        ReminderQuery.SELECTION, new String[]{String.valueOf(eventId)}, null);
    try {
      DatabaseUtils.dumpCursor(cursor);

      // All reminder rows are collected, but only the first row's minutes become alarmDuration; -1
      // remains when the event has no reminders.
      List<SyncEntry> syncEntryList = new ArrayList<SyncEntry>();
      if (cursor != null && cursor.moveToFirst()) {
        do {
          long id = cursor.getLong(ReminderQuery.REMINDER_ID);
          long minutes  = cursor.getLong(ReminderQuery.REMINDER_MINUTES);
          int method  = cursor.getInt(ReminderQuery.REMINDER_METHOD);

          SyncEntry syncEntry = new SyncEntry(eventId,id,minutes,method);
          syncEntryList.add(syncEntry);
        }while (cursor.moveToNext());

        if(!syncEntryList.isEmpty()){
          alarmDuration = syncEntryList.get(0).getMinutes();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // The recurrence always stays NoRecurrence here and fixed placeholders fill the remaining
    // slots; the actual rule travels separately through setRrule.
    CalendarEvent calendarEvent = new CalendarEvent(summary, eventCategory, priority, status, guestsCanSeeGuests, location, description, startDate, endDate,
        alarmDuration, serverTimeZoneId, timeZone,
        recurrence, -1L, -1L, -1, -1,
        "", isOrganizerNew, deleted, dirty, eventKind, syncId, sequence, xProperties, cnSequence,serverUniqueCalendarId, allDay);
    calendarEvent.setRrule(rrule);
    return calendarEvent;
  }


  /**
   * Returns the _ID of the first event row whose _SYNC_ID, SYNC_DATA1 and CALENDAR_ID match the
   * remote id, sync id and calendar id, or 0 when nothing matches or the query returns null. The
   * argument order must follow the placeholders in EventIdQuery.SELECTION.
   */
  private static long lookupCalendarEvents(Context context, ContentResolver resolver, long remoteId,
                                       long syncId, long calendarId) {
    final long calendarEventId;

    context.getResources().getString(R.string.account_type);
    final String arguments[];
    arguments = new String[] {Long.toString(remoteId), Long.toString(syncId), Long.toString(calendarId)};

    // Find the local calendar event
    Cursor cursor = resolver.query(EventIdQuery.CONTENT_URI, EventIdQuery.PROJECTION,
        EventIdQuery.SELECTION, arguments, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        calendarEventId = cursor.getLong(EventIdQuery.COLUMN_ID);
      } else {
        calendarEventId = 0;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return calendarEventId;
  }

  /**
   * Finds the local event id by its server ids and the account name.
   */
  private static long lookupCalendarEventsWithoutCalID(Context context, ContentResolver resolver, long remoteId,
                                           long syncId, String accountName) {
    final long calendarEventId;
    context.getResources().getString(R.string.account_type);
    final String arguments[];
    // Arguments follow SELECTION_WITHOUT_CALENDAR_ID: remote id, sync id, account name. A match in
    // any calendar of that account counts, and 0 means none.
    arguments = new String[] {Long.toString(remoteId), Long.toString(syncId), accountName};

    // Find the local calendar event
    Cursor cursor = resolver.query(EventIdQuery.CONTENT_URI, EventIdQuery.PROJECTION,
        EventIdQuery.SELECTION_WITHOUT_CALENDAR_ID , arguments, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        calendarEventId = cursor.getLong(EventIdQuery.COLUMN_ID);
      } else {
        calendarEventId = 0;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return calendarEventId;
  }


  /**
   * Clear dirty flag for the local copy.
   */
  private static void clearDirtyFlag(Context context, long localId,
                                     String mainAccountType,
                                     String mainAccountName, BatchOperation batchOperation) {
    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localId);
    // The flag change is handed to CalendarEventWriter.updateDirtyFlag with the caller's batch;
    // this method does not apply that batch, so the caller must.
    CalendarEventWriter eventWriter = new CalendarEventWriter(context, localId, true, batchOperation);
    eventWriter.updateDirtyFlag(false, uri,
        mainAccountType, mainAccountName);

  }

  /**
   * Collects the account's changed events as sync changes. Rows flagged deleted become id-only
   * Delete changes; other dirty rows are read in full and marked Update when they already have a
   * remote id and Add otherwise. A recurring row is instead replaced locally by one standalone
   * event per occurrence, each reported as an Add, and nothing is reported for it if the account's
   * default calendar cannot be found or created.
   */
  public static List<CalendarEvent> getDirtyEvents(Context context, Account mainAccount, int offSetId) {
    Logger.logWarning(TAG, "*** Looking for local dirty CalendarEvent");
    List events = new ArrayList<>();
    ContentResolver resolver = context.getContentResolver();
    // Arguments follow DirtyQuery.SELECTION: a fixed account-type literal first, then the account
    // name.
    String[] accountArgs = new String[]{"com.telmex", mainAccount.name};
    Cursor cursor = resolver.query(DirtyQuery.CONTENT_URI, DirtyQuery.PROJECTION,
        DirtyQuery.SELECTION, accountArgs, null);
    try {
      if (cursor != null) {
        DatabaseUtils.dumpCursor(cursor);
        while (cursor.moveToNext()) {
          long id = cursor.getLong(DirtyQuery.COLUMN_ID);
          // _SYNC_ID becomes syncId, SYNC_DATA1 becomes sequence and SYNC_DATA2 becomes xProperty,
          // the columns addCalendarEvent fills with the remote id, sync id and last-modified
          // value.
          long syncId = cursor.getLong(DirtyQuery.COLUMN_SERVER_ID);
          long xProperty = cursor.getLong(DirtyQuery.COLUMN_REVISION);
          long sequence = cursor.getLong(DirtyQuery.COLUMN_SERVER_SUB_ID);

          // Flags are compared with the text "1"; any other value, null included, counts as false.
          boolean dirtyFlag = "1".equals(cursor.getString(DirtyQuery.COLUMN_DIRTY)
          );
          boolean deletedFlag = "1".equals(cursor.getString(DirtyQuery.COLUMN_DELETED)
          );

          Logger.logWarning(TAG, "Dirty Contact: " + id);
          // Deletion is checked first, so a row that is both deleted and dirty is reported only as
          // a Delete.
          if (deletedFlag) {
            Logger.logWarning(TAG, "CalendarEvent is marked for deletion");
            SyncChange deletedEvent = CalendarEvent.fromIds(id, syncId, sequence, xProperty);
            deletedEvent.setChangeType(SyncChange.ChangeKind.Delete);
            events.add(deletedEvent);
          } else if (dirtyFlag) {
            CalendarEvent event = getCalendarEvent(context, id,offSetId);

            if(!TextUtils.isEmpty(event.getRrule())){
              long newCalId = ensureCalendarExists(context,mainAccount);
              if(newCalId != -1){
                ArrayList<CalendarEvent>  generatedCalendarEventList = convertFromRepeatingEvent(context, mainAccount, newCalId, event);
                events.addAll(generatedCalendarEventList);
              }
            }else {
              if (event.getRemoteId() > 0) {
                event.setChangeType(SyncChange.ChangeKind.Update);
              }else {
                event.setChangeType(SyncChange.ChangeKind.Add);
              }
              events.add(event);
            }

          }
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return events;
  }

  /**
   * Replaces a recurring event with standalone copies of its occurrences. It reads every instance
   * of the event, using its version as event id, copies the parent's fields with each instance's
   * begin and end and -1 server ids, deletes the parent row, then inserts each copy into
   * calendarId. With no instances the parent is kept and an empty list is returned.
   */
  private static ArrayList<CalendarEvent>  convertFromRepeatingEvent(Context context, Account mainAccount, long calendarId, CalendarEvent calendarEvent)
  {
    final ContentResolver resolver = context.getContentResolver();
    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    // An Instances URI needs begin and end path segments; 0 and Long.MAX_VALUE cover every
    // occurrence.
    ContentUris.appendId(builder, 0);
    ContentUris.appendId(builder, Long.MAX_VALUE);
    String[] selectionArgs = new String[] {
       String.valueOf(calendarEvent.getVersion())};
    Cursor cursor = resolver.query(builder.build(), InstancesQuery.PROJECTION,
        InstancesQuery.SELECTION, selectionArgs, null);

    BatchOperation batchOperation = null;
    ArrayList<CalendarEvent> instanceValuesList = new ArrayList<>();
    ArrayList<CalendarEvent> newCalendarEventList = new ArrayList<>();
    try {

      DatabaseUtils.dumpCursor(cursor);
      if (cursor != null && cursor.moveToFirst()) {
        batchOperation = new BatchOperation(context.getContentResolver(), CalendarContract.AUTHORITY);
        do {
          long startDate = cursor.getLong(InstancesQuery.BEGIN);
          long endDate = cursor.getLong(InstancesQuery.END);
          CalendarEvent calEvent =
              new CalendarEvent(calendarEvent.getTitle(), calendarEvent.getEventCategory(), calendarEvent.getCategory(), calendarEvent.getParticipant(),
                  calendarEvent.isArchived(),calendarEvent.getLocation(), calendarEvent.getNote(), startDate, endDate,
                  calendarEvent.getReminderMinutes(), calendarEvent.getTimeZoneId(),
                  calendarEvent.getTimeZone(), calendarEvent.getRecurrence(), calendarEvent.getCreatedTime(), calendarEvent.getModifiedTime(), calendarEvent.getAccessLevel(),
                  calendarEvent.getSensitivity(), calendarEvent.getDescription(),
                  calendarEvent.isVisible(),calendarEvent.isLocal(), calendarEvent.isPending(),calendarEvent.getKind(), -1,
                  -1, -1, -1, calendarEvent.getCalendarId(), calendarEvent.isAllDay());
          instanceValuesList.add(calEvent);
        } while (cursor.moveToNext());

        batchOperation.apply();
        /*Delete Calendar Event*/
        deleteEvent(context, calendarEvent.getVersion(), mainAccount.type, mainAccount.name, batchOperation);

        /*Add Generated Events */
        for(CalendarEvent calEvent: instanceValuesList){
          // Each copy is inserted at once, and its new row id becomes its version; updateEvents
          // later takes a positive version as the row id without a lookup.
          long eventId = addCalendarEvent(context,mainAccount.name, calEvent, calendarId, true, batchOperation);
          calEvent.setVersion(eventId);
          calEvent.setChangeType(SyncChange.ChangeKind.Add);
          newCalendarEventList.add(calEvent);



        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return newCalendarEventList;

  }

  /**
   * Maps the server's numeric palette codes to color resources used when calendars are created.
   */
  public static class CalendarTheme {

    public enum Palette {
      COLOR_1(1, R.color.calendar_palette_1),
      COLOR_2(2, R.color.calendar_palette_2),
      COLOR_3(3, R.color.calendar_palette_3),
      COLOR_4(4, R.color.calendar_palette_4),
      COLOR_5(5, R.color.calendar_palette_5),
      COLOR_6(6, R.color.calendar_palette_6),
      COLOR_7(7, R.color.calendar_palette_7),
      COLOR_8(8, R.color.calendar_palette_8),
      COLOR_9(9, R.color.calendar_palette_9),
      COLOR_10(10, R.color.calendar_palette_10),
      COLOR_11(11, R.color.calendar_palette_11),
      COLOR_12(12, R.color.calendar_palette_12),
      COLOR_13(13, R.color.calendar_palette_13),
      COLOR_14(14, R.color.calendar_palette_14),
      COLOR_15(15, R.color.calendar_palette_15),
      COLOR_16(16, R.color.calendar_palette_16),
      COLOR_17(17, R.color.calendar_palette_17),
      COLOR_18(18, R.color.calendar_palette_18),
      COLOR_19(19, R.color.calendar_palette_19),
      COLOR_20(20, R.color.calendar_palette_20),
      COLOR_21(21, R.color.calendar_palette_21),
      COLOR_22(22, R.color.calendar_palette_22),
      COLOR_23(23, R.color.calendar_palette_23),
      COLOR_24(24, R.color.calendar_palette_24);

      /**
       * paletteId is the server code and colorId a color resource id that ContextCompat.getColor
       * resolves.
       */
      private int paletteId;
      private int colorId;

      Palette(int paletteId, int colorId) {
        this.paletteId = paletteId;
        this.colorId = colorId;
      }

      /**
       * Matches the absolute value of the code against paletteId, so -7 and 7 both give
       * calendar_palette_7; a code with no entry, such as 0 or 30, gives calendar_palette_1.
       */
      public static int getColor(int paletteCode) {
        int colorResourceId = R.color.calendar_palette_1;
        for(Palette palette: Palette.values()){
          if(palette.paletteId == Math.abs(paletteCode)){
            colorResourceId = palette.colorId;
            break;
          }
        }
        return colorResourceId;
      }
    }
  }

  /**
   * Constants for queries on the calendars table.
   */
  private static final class CalendarQuery {

    /**
     * Both ensureCalendarExists overloads query this URI with the sync-adapter flag; the account
     * filter is in their selection, not in the URI.
     */
    public static final Uri CONTENT_URI = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(
        CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();


    public static final String[] PROJECTION = new String[] {
        Calendars._ID, Calendars._SYNC_ID,
        Calendars.NAME,
        Calendars.CALENDAR_DISPLAY_NAME,
        Calendars.VISIBLE,
        Calendars.SYNC_EVENTS,
        Calendars.ACCOUNT_NAME,
        Calendars.ACCOUNT_TYPE,
        Calendars.CALENDAR_COLOR,
        Calendars.DIRTY,
        Calendars.OWNER_ACCOUNT,
        Calendars.MAX_REMINDERS,
        Calendars.ALLOWED_REMINDERS,
        Calendars.ALLOWED_AVAILABILITY,
        Calendars.ALLOWED_ATTENDEE_TYPES,
        Calendars.CAN_MODIFY_TIME_ZONE,
        Calendars.CAN_ORGANIZER_RESPOND,
        Calendars.CAN_PARTIALLY_UPDATE,
        Calendars.CALENDAR_LOCATION,
        Calendars.CALENDAR_TIME_ZONE,
        Calendars.CALENDAR_ACCESS_LEVEL,
        Calendars.DELETED,
        Calendars.CAL_SYNC1,
        Calendars.CAL_SYNC2,
        Calendars.CAL_SYNC3,
        Calendars.CAL_SYNC4,
        Calendars.CAL_SYNC5,
        Calendars.CAL_SYNC6,
        Calendars.CAL_SYNC7,
        Calendars.CAL_SYNC8,
        Calendars.CAL_SYNC9,
        Calendars.CAL_SYNC10
    };
    /**
     * Indexes into PROJECTION: 0 is _ID and 1 is _SYNC_ID.
     */
    public static final int COLUMN_CALENDAR_ID = 0;
    public static final int COLUMN_CALENDAR_SERVER_ID = 1;

    public static final String SELECTION = Calendars._ID + "=?";



  }

  /**
   * Constants for a query to find an event given its server ids.
   */
  private static final class EventIdQuery {

    public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;

    public static final String[] PROJECTION = new String[] {
        CalendarContract.Events._ID, CalendarContract.Events._SYNC_ID,
        CalendarContract.Events.SYNC_DATA1,
        CalendarContract.Events.CALENDAR_ID
    };

    /**
     * Index of _ID in PROJECTION, the value both lookups return.
     */
    public static final int COLUMN_ID = 0;

    /**
     * Placeholder order is remote id, sync id, calendar id, as built in lookupCalendarEvents.
     */
    public static final String SELECTION = CalendarContract.Events._SYNC_ID + "=? AND "
        + CalendarContract.Events.SYNC_DATA1 + "=? AND " + CalendarContract.Events.CALENDAR_ID + "=? ";

    public static final String SELECTION_WITHOUT_CALENDAR_ID = CalendarContract.Events._SYNC_ID + "=? AND " +
        CalendarContract.Events.SYNC_DATA1 + "=? AND " + CalendarContract.Events.ACCOUNT_NAME + "=? ";
   
  }

  /**
   * Projection and column indexes that getCalendarEvent uses to read one event row by _ID.
   */
  private static final class EventQuery {

    public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;

    public static final String SELECTION = CalendarContract.Events._ID + "=?";

    public static final String[] PROJECTION = new String[] {
        CalendarContract.Events._ID,
        CalendarContract.Events.CALENDAR_ID,
        CalendarContract.Events._SYNC_ID,
        CalendarContract.Events.ORGANIZER,
        CalendarContract.Events.TITLE,
        CalendarContract.Events.EVENT_LOCATION,
        CalendarContract.Events.DESCRIPTION,
        CalendarContract.Events.EVENT_COLOR,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.DTEND,
        CalendarContract.Events.EVENT_TIMEZONE,
        CalendarContract.Events.DURATION,
        CalendarContract.Events.ALL_DAY,
        CalendarContract.Events.RRULE,
        CalendarContract.Events.RDATE,
        CalendarContract.Events.EXRULE,
        CalendarContract.Events.EXDATE,
        CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,
        CalendarContract.Events.IS_ORGANIZER,
        CalendarContract.Events.DIRTY,
        CalendarContract.Events.DELETED,
        CalendarContract.Events.SYNC_DATA1,
        CalendarContract.Events.SYNC_DATA2,
        CalendarContract.Events.SYNC_DATA3,
        CalendarContract.Events.SYNC_DATA4,
        CalendarContract.Events.SYNC_DATA5,
        CalendarContract.Events.SYNC_DATA6,
        CalendarContract.Events.SYNC_DATA7,
        CalendarContract.Events.SYNC_DATA8,
        CalendarContract.Events.SYNC_DATA9,
        CalendarContract.Events.SYNC_DATA10
    };

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_CALENDAR_ID = 1;
    public static final int COLUMN_SERVER_ID = 2;
    public static final int COLUMN_ORGANIZER = 3;
    public static final int COLUMN_TITLE = 4;
    public static final int COLUMN_EVENT_LOCATION = 5;
    public static final int COLUMN_DESCRIPTION = 6;
    public static final int COLUMN_EVENT_COLOR = 7;
    public static final int COLUMN_DTSTART = 8;
    public static final int COLUMN_DTEND = 9;
    public static final int COLUMN_EVENT_TIMEZONE = 10;
    public static final int COLUMN_DURATION = 11;
    public static final int COLUMN_ALL_DAY = 12;
    public static final int COLUMN_RRULE = 13;
    public static final int COLUMN_RDATE = 14;
    public static final int COLUMN_EXRULE = 15;
    public static final int COLUMN_EXDATE = 16;
    public static final int COLUMN_GUESTS_CAN_SEE_GUESTS = 17;
    public static final int COLUMN_IS_ORGANIZER = 18;
    public static final int DIRTY = 19;
    public static final int DELETED = 20;
    /**
     * Indexes 21 to 27 point at SYNC_DATA1 to SYNC_DATA7 and are named after what addCalendarEvent
     * stores there; reordering PROJECTION would shift them all.
     */
    public static final int COLUMN_SERVER_SUB_ID = 21;
    public static final int COLUMN_REVISION = 22;
    public static final int COLUMN_CALENDAR_TYPE = 23;
    public static final int COLUMN_EVENT_CATEGORY = 24;
    public static final int COLUMN_PRIORITY = 25;
    public static final int COLUMN_EVENT_STATUS = 26;
    public static final int COLUMN_SERVER_TZ_ID = 27;
    public static final int COLUMN_SYNC_DATA8 = 28;
    public static final int COLUMN_SYNC_DATA9 = 29;
    public static final int COLUMN_SYNC_DATA10 = 30;

    }

  /**
   * Constants for a query to find the dirty events of a given account.
   */
  private static final class DirtyQuery {

    /**
     * Read with the sync-adapter flag; getDirtyEvents relies on the DELETED column of the results
     * to tell deletions from edits.
     */
    public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI.buildUpon().appendQueryParameter(
        CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();

    /**
     * Selects dirty rows of one account type and name whose DTSTART is below a fixed cutoff; rows
     * with a null DTSTART fail the SQL comparison and are left out.
     */
    public static final String SELECTION = CalendarContract.Events.DIRTY + "=1 AND "
        + CalendarContract.Events.ACCOUNT_TYPE + "=? AND " + CalendarContract.Events.ACCOUNT_NAME + "=? AND "
        + CalendarContract.Events.DTSTART + "< 2114380799000";

    public static final String[] PROJECTION = new String[]{
        CalendarContract.Events._ID, CalendarContract.Events._SYNC_ID,
        CalendarContract.Events.CALENDAR_ID,
        CalendarContract.Events.DIRTY,
        CalendarContract.Events.DELETED,
        CalendarContract.Events.SYNC_DATA1,
        CalendarContract.Events.SYNC_DATA2
    };

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_SERVER_ID = 1;
    public static final int COLUMN_CALENDAR_ID = 2;
    public static final int COLUMN_DIRTY = 3;
    public static final int COLUMN_DELETED = 4;
    /**
     * Indexes 5 and 6 read SYNC_DATA1 and SYNC_DATA2.
     */
    public static final int COLUMN_SERVER_SUB_ID = 5;
    public static final int COLUMN_REVISION = 6;

  }

  /**
   * Reads the reminder rows of one event for getCalendarEvent, whose reminder id, lead time in
   * minutes and method become SyncEntry objects.
   */
  private static final class ReminderQuery {

    public static final Uri CONTENT_URI = CalendarContract.Reminders.CONTENT_URI;

    public static final String SELECTION = CalendarContract.Reminders.EVENT_ID + "=?";

    public static final String[] PROJECTION = new String[] {
        CalendarContract.Reminders._ID,
        CalendarContract.Reminders.MINUTES,
        CalendarContract.Reminders.METHOD
    };

    public static final int REMINDER_ID = 0;
    public static final int REMINDER_MINUTES = 1;
    public static final int REMINDER_METHOD = 2;
  }

  private static final class InstancesQuery {

    public static final Uri CONTENT_URI = CalendarContract.Instances.CONTENT_URI;

    /**
     * The selection and projection serve the Instances URI that convertFromRepeatingEvent builds
     * with its own time range; BEGIN and END give each occurrence's bounds.
     */
    public static final String SELECTION = CalendarContract.Instances.EVENT_ID + "=?";

    public static final String[] PROJECTION = new String[] {
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances.TITLE
    };

    public static final int COLUMN_EVENT_ID = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;

  }

}
