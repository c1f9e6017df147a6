/*
 * Holds one calendar entry as exchanged with the sync server and converts it both ways:
 * fromResponse builds an instance from a server ResItem, and toRequestItem builds the ReqItem sent
 * back. Times are kept here in milliseconds but travel in seconds, so fromResponse multiplies by
 * 1000 and toRequestItem divides by 1000. Sync bookkeeping (remote id, version, last-modified
 * revision, change kind) lives in SyncChange and is copied into the request's id, idcl, rev and
 * type fields only when it holds a usable value. The nested enums map the server's integer codes
 * to values, and their toString gives those integers back.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.StringUtils;
import com.norlatra.ToolsAndConstants.TimeZoneUtils;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

@Instrumented
final public class CalendarEvent extends SyncChange {

  /**
   * In fromResponse this is the server's rcal id plus the caller's calendarOffset; toRequestItem
   * narrows it to int and sends it as is.
   */
  private long calendarId = 0;
  /**
   * -1 means no sync id, and it is sent only when positive. It is the only field equals and
   * hashCode look at.
   */
  private long syncId = -1;
  private EventKind kind = EventKind.Unknown;
  private String title = "";
  private EventCategory eventCategory = EventCategory.None;
  private Priority category = Priority.None;
  private Status participant = Status.None;
  private boolean archived = false;
  private String location = "";
  private String note = "";
  private long startTime = -1; // milliseconds; sent to the server in seconds
  private long endTime = -1;
  /**
   * -1 means unset, and toRequestItem leaves it out; fromResponse starts from 0 instead, so a
   * parsed event always sends a reminder value.
   */
  private long reminderMinutes = -1;
  /**
   * The server's numeric zone id, sent as a string only when timeZone is null.
   */
  private int timeZoneId = -1;
  /**
   * A zone id for TimeZone.getTimeZone; when set, toRequestItem derives the server zone from it
   * and ignores timeZoneId.
   */
  private String timeZone = null;
  private Recurrence recurrence = Recurrence.NoRecurrence;
  private long createdTime = -1;
  private long modifiedTime = -1;
  private int accessLevel = -1;
  private int sensitivity = -1;
  private String sourceName = null;
  private String description = "";
  private boolean visible = true;
  private boolean allDay = false;
  /** The device event's RRULE, null or empty for a single event; it is not sent to the server. */
  private String rrule = null;

  /**
   * Arguments are positional and easy to misorder; syncVersion becomes SyncChange's last-modified
   * revision, while rrule and sourceName are not set here.
   */
  public CalendarEvent(String title, EventCategory eventCategory, Priority category, Status participant, boolean archived, String location, String note, long startTime, long endTime, long reminderMinutes, int timeZoneId, String timeZone, Recurrence recurrence, long createdTime, long modifiedTime, int accessLevel, int sensitivity, String description, boolean visible, boolean local, boolean pending, EventKind kind, long remoteId, long syncId, long version, long syncVersion, long calendarId, boolean allDay) {
    super(local, pending, remoteId, version, syncVersion);
    this.kind = kind;
    this.title = title;
    this.eventCategory = eventCategory;
    this.category = category;
    this.participant = participant;
    this.archived = archived;
    this.location = location;
    this.note = note;
    this.startTime = startTime;
    this.endTime = endTime;
    this.reminderMinutes = reminderMinutes;
    this.timeZoneId = timeZoneId;
    this.timeZone = timeZone;
    this.recurrence = recurrence;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.accessLevel = accessLevel;
    this.sensitivity = sensitivity;
    this.description = description;
    this.visible = visible;
    this.syncId = syncId;
    this.calendarId = calendarId;
    this.allDay = allDay;
  }

  /**
   * The item's id becomes the remote id, id2 the sync id, idCl the version and rev the
   * last-modified revision. With null content every content field keeps its default, so start and
   * end end up as -1000 after scaling, which toRequestItem then omits because they are not
   * positive.
   */
  public static CalendarEvent fromResponse(ResItem item, long calendarOffset) {
    long remoteId = item.getId();
    long syncId = item.getId2();
    long version = item.getIdCl();
    long lastModified = item.getRev();
    ResCnt content = item.getCnt();
    EventKind kind = EventKind.Unknown;
    String title = "";
    EventCategory eventCategory = EventCategory.None;
    Priority category = Priority.None;
    Status participant = Status.None;
    String location = "";
    String note = "";
    long startTime = -1;
    long endTime = -1;
    long reminderMinutes = 0;
    int timeZoneId = -1;
    long createdTime = -1;
    long modifiedTime = -1;
    int accessLevel = -1;
    int sensitivity = -1;
    String description = "";
    long calendarId = -1;
    Recurrence recurrence = Recurrence.NoRecurrence;
    boolean visible = true;
    int eventType = item.getType();
    boolean allDay = false;
    Logger.logVerbose("eventType", "eventType" + eventType);
    if (content != null) {
      kind = EventKind.getByType(content.getType());
      // For example, rcal id 5 with an offset of 1000 gives calendarId 1005.
      calendarId = content.getRcalId() + calendarOffset;
      title = content.getTtl();
      startTime = content.getShBts();
      endTime = content.getShEts();
      timeZoneId = (int) content.getIdTz();
      note = content.getNote();
      location = content.getLocation();
      reminderMinutes = content.getRmdMin();
      allDay = content.isAllDay();

    }
    // An unrecognised type code gives ChangeKind.Unknown, which toRequestItem treats as "no change
    // kind" and leaves the request type at "1".
    ChangeKind changeKind = ChangeKind.getByType(eventType);
    // Only a Delete is flagged local; pending is always false for parsed events, and timeZone is
    // null so the numeric timeZoneId is what gets sent later.
    boolean isLocal = changeKind == ChangeKind.Delete;
    // Server seconds become milliseconds here, for example 3600 becomes 3600000.
    CalendarEvent calendarEvent =
        new CalendarEvent(title, eventCategory, category, participant, false, location, note,
            startTime * 1000, endTime * 1000, reminderMinutes, timeZoneId, null, recurrence,
            -1, -1, accessLevel, sensitivity, description, visible, isLocal, false, kind,
            remoteId, syncId, version, lastModified, calendarId, allDay);
    // The constructor takes no change kind, so it must be set afterwards or it stays Unknown.
    calendarEvent.setChangeType(changeKind);

    return calendarEvent;
  }

  /**
   * Passes remoteId before version because the four-argument constructor takes them in that order,
   * which differs from this method's own parameter order.
   */
  public static CalendarEvent fromIds(long version, long remoteId, long syncId, long lastModified) {
    return new CalendarEvent(remoteId, version, syncId, lastModified);
  }

  public String getSourceName() {
    return sourceName;
  }

  public long getCreatedTime() {
    return createdTime;
  }

  public Recurrence getRecurrence() {
    return recurrence;
  }

  public long getReminderMinutes() {
    return reminderMinutes;
  }

  public String getTitle() {
    return title;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isArchived() {
    return archived;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Builds the outgoing item from this event; optional numbers are sent only when they hold a real
   * value, so defaults like -1 or 0 never reach the server.
   */
  public ReqItem toRequestItem() {
    ReqItem reqItem = new ReqItem();
    ReqCnt content = new ReqCnt();
    // Default request type, replaced below when a change kind is known.
    reqItem.setType("1");
    // Sends the EventKind's own code, so Unknown goes out as -1.
    content.setType(kind.type);
    content.setRcalId((int) calendarId);
    // An empty or null title is replaced so the server never gets a blank one.
    content.setTtl(TextUtils.isEmpty(title) ? "(No title)" : title);
    content.setLoc(TextUtils.isEmpty(location) ? "" : location);
    content.setNote(TextUtils.isEmpty(note) ? "" : note);
    if (startTime > 0) {
      // Integer division drops the milliseconds, for example 1500 ms goes out as 1 second.
      content.setShBts(startTime / 1000);
    }
    if (endTime > 0) {
      content.setShEts(endTime / 1000);
    }
    if (reminderMinutes > -1) {
      content.setRmdMin(reminderMinutes);
    }
    // The offset is taken at the event's start instant, so whether daylight time applies on that
    // date decides the formatted GMT id that is then matched to a server zone.
    if (timeZone != null) {
      TimeZone timeZone = TimeZone.getTimeZone(this.timeZone);
      Date date = new Date(startTime);
      int totalGMTOffset =
          timeZone.getOffset(startTime); // Calculates GMT + offset + DST + offset values
      String GMT_ID = StringUtils.formatUtcOffset(true, true, totalGMTOffset,
          timeZone.inDaylightTime(date));
      //converting GMT_ID time zone id  to server time zone id
      TimeZoneUtils.ServerTimeZone serverTimeZone = TimeZoneUtils.ServerTimeZone.getByGMT_ID(GMT_ID);
      content.setIdTz(serverTimeZone.toString());
    } else {
      content.setIdTz(String.valueOf(timeZoneId));
    }
    content.setAllDay(allDay);

    // Ids, version and revision are set only when positive, so a new event built with -1 or 0
    // sends none of them.
    if (getRemoteId() > 0) {
      reqItem.setId(getRemoteId());
    }

    if (getVersion() > 0) {
      reqItem.setIdcl(getVersion());
    }

    if (syncId > 0) {
      reqItem.setId2(syncId);
    }

    if (getLastModified() > 0) {
      reqItem.setRev(getLastModified());
    }

    // ChangeKind.toString returns its code, so a Delete sends type "3".
    if (getChangeType() != ChangeKind.Unknown) {
      reqItem.setType(getChangeType().toString());
    }
    reqItem.setCnt(content);
    return reqItem;
  }

  /**
   * Identity rests only on syncId, so two events that both keep the default -1 compare equal even
   * if everything else differs.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CalendarEvent that = (CalendarEvent) o;
    return syncId == that.syncId;
  }

  /**
   * Hashes the same single field equals uses, keeping the two consistent for hashed collections.
   */
  @Override public int hashCode() {
    return Objects.hash(syncId);
  }

  public EventKind getKind() {
    return kind;
  }

  public EventCategory getEventCategory() {
    return eventCategory;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public long getCalendarId() {
    return calendarId;
  }

  public Status getParticipant() {
    return participant;
  }

  public long getSyncId() {
    return syncId;
  }

  public int getTimeZoneId() {
    return timeZoneId;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public String getLocation() {
    return location;
  }

  public String getNote() {
    return note;
  }

  public Priority getCategory() {
    return category;
  }

  public String getDescription() {
    return description;
  }

  public long getModifiedTime() {
    return modifiedTime;
  }

  public String getRrule() {
    return rrule;
  }

  public void setRrule(String rrule) {
    this.rrule = rrule;
  }

  public int getAccessLevel() {
    return accessLevel;
  }

  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Builds a stub that carries only ids and is marked both local and pending; every content field
   * keeps its field default.
   */
  public CalendarEvent(long remoteId, long version, long syncId, long lastModified) {
    super(true, true, remoteId, version, lastModified);
    this.syncId = syncId;
  }

  public enum EventCategory {
    None(0),
    Business(1),
    Personal(2),
    Family(3),
    School(4),
    Anniversary(5),
    Birthday(6),
    Class(7),
    Concert(8),
    Date(9),
    Financial(10),
    Game(11),
    Graduation(12),
    Holiday(13),
    Meal(14),
    Meeting(15),
    Movie(16),
    Party(17),
    PhoneCall(18),
    Reunion(19),
    TVShow(20),
    Travel(21),
    Vacation(22),
    Bereavement(23),
    CompTime(24),
    ProfDevelopment(25),
    Other(26);

    private final int type;

    EventCategory(int type) {
      this.type = type;
    }

    /**
     * The default label shares the case-0 branch, so any unlisted code, such as 99, maps to None.
     */
    public static EventCategory getByType(int type) {
      switch (type) {

        default:
        case 0:
          return None;
        case 1:
          return Business;
        case 2:
          return Personal;
        case 3:
          return Family;
        case 4:
          return School;
        case 5:
          return Anniversary;
        case 6:
          return Birthday;
        case 7:
          return Class;
        case 8:
          return Concert;
        case 9:
          return Date;
        case 10:
          return Financial;
        case 11:
          return Game;
        case 12:
          return Graduation;
        case 13:
          return Holiday;
        case 14:
          return Meal;
        case 15:
          return Meeting;
        case 16:
          return Movie;
        case 17:
          return Party;
        case 18:
          return PhoneCall;
        case 19:
          return Reunion;
        case 20:
          return TVShow;
        case 21:
          return Travel;
        case 22:
          return Vacation;
        case 23:
          return Bereavement;
        case 24:
          return CompTime;
        case 25:
          return ProfDevelopment;
        case 26:
          return Other;
      }
    }

    /**
     * Returns the numeric code rather than the constant name, for example Holiday prints "13".
     */
    @Override public String toString() {
      return Integer.toString(type);
    }
  }

  public enum Priority {
    None(0),
    Low(1),
    Normal(2),
    High(3);

    private final int type;

    Priority(int type) {
      this.type = type;
    }

    public static Priority getByType(int type) {
      switch (type) {

        default:
        case 0:
          return None;
        case 1:
          return Low;
        case 2:
          return Normal;
        case 3:
          return High;
      }
    }

    @Override public String toString() {
      return Integer.toString(type);
    }
  }

  public enum Status {
    None(0),
    NotStarted(1),
    InProgress(2),
    Complete(3),
    WaitingOnSomeoneElse(4),
    Deferred(5);

    private final int type;

    Status(int type) {
      this.type = type;
    }

    public static Status getByType(int type) {
      switch (type) {

        default:
        case 0:
          return None;
        case 1:
          return NotStarted;
        case 2:
          return InProgress;
        case 3:
          return Complete;
        case 4:
          return WaitingOnSomeoneElse;
        case 5:
          return Deferred;
      }
    }

    @Override public String toString() {
      return Integer.toString(type);
    }
  }

  public enum Recurrence {
    NoRecurrence(0),
    Daily(1),
    Weekly(2),
    Monthly(3),
    Monthly2(4),
    Yearly(5),
    ;

    private final int type;

    Recurrence(int type) {
      this.type = type;
    }

    /**
     * Codes outside 1 to 5, including negatives, all fall back to NoRecurrence.
     */
    public static Recurrence getByType(int type) {
      switch (type) {
        case 1:
          return Daily;
        case 2:
          return Weekly;
        case 3:
          return Monthly;
        case 4:
          return Monthly2;
        case 5:
          return Yearly;
        default:
        case 0:
          return NoRecurrence;
      }
    }

    @Override public String toString() {
      return Integer.toString(type);
    }
  }

  public enum EventKind {
    Appointment(1),
    Reminder(2),
    ToDo(3),
    Note(4),
    Unknown(-1);

    private final int type;

    EventKind(int type) {
      this.type = type;
    }

    /**
     * Both 0 and any unlisted code give Unknown, whose own code is -1, so an incoming 0 is sent
     * back as -1.
     */
    public static EventKind getByType(int type) {
      switch (type) {
        case 1:
          return Appointment;
        case 2:
          return Reminder;
        case 3:
          return ToDo;
        case 4:
          return Note;
        default:
        case 0:
          return Unknown;
      }
    }

    @Override public String toString() {
      return Integer.toString(type);
    }
  }
}
