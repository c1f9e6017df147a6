/*
 * Gson-mapped data for one entry in a Recurrence exceptions list. It carries its own id, title,
 * start and end times, location, note, a remainder number, an all-day flag, a timezone number and
 * attendees, plus a separate original start time and a deleted flag. Each method reads or writes
 * exactly one field and does no checking.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecurrenceException {
    @SerializedName("shd_id")
    @Expose
    private long id = 0;
    @SerializedName("shd_ttl")
    @Expose
    private String title;
    @SerializedName("shd_bts")
    @Expose
    private long startTime = 0;
    @SerializedName("shd_ets")
    @Expose
    private long endTime = 0;

    /**
     * Read from shdo_bts and kept apart from startTime (shd_bts); nothing in this class links the
     * two values.
     */
    @SerializedName("shdo_bts")
    @Expose
    private long originalStartTime = 0;
    @SerializedName("shd_deleted")
    @Expose
    private boolean isDeleted = false;
    @SerializedName("shd_rmd_min")
    @Expose
    private int remainder = 0;
    @SerializedName("shd_loc")
    @Expose
    private String location;
    @SerializedName("shd_note")
    @Expose
    private String note;
    /**
     * Stored as a plain int from shd_id_tz; nothing here turns it into a TimeZone.
     */
    @SerializedName("shd_id_tz")
    @Expose
    private int timezone;
    @SerializedName("shd_all_day")
    @Expose
    private boolean isAllDay;
    /**
     * The class has no no-arg constructor, so Gson creates it without running field initializers
     * unless an InstanceCreator is registered. If the JSON has no shd_attendees key, this field
     * can then be null rather than empty.
     */
    @SerializedName("shd_attendees")
    @Expose
    private List<Attendee> attendees = new ArrayList<>();

    /**
     * Keeps the attendees list that is passed in, so later changes to that list show through
     * getAttendees.
     */
    public RecurrenceException(long id, String title, long startTime, long endTime, long originalStartTime, boolean isDeleted, int remainder, String location, String note, int timezone, boolean isAllDay, List<Attendee> attendees) {
        super();
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.originalStartTime = originalStartTime;
        this.isDeleted = isDeleted;
        this.remainder = remainder;
        this.location = location;
        this.note = note;
        this.timezone = timezone;
        this.isAllDay = isAllDay;
        this.attendees = attendees;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public long getOriginalStartTime() {
        return originalStartTime;
    }

    public int getRemainder() {
        return remainder;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOriginalStartTime(long originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
