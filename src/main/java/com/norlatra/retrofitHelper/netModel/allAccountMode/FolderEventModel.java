/*
 * Holds one page of folder events that Gson reads from or writes to JSON: three counters, a list
 * of EventOfFolder entries under the key "events", and the last sync id and sync time as longs.
 * Each getter returns its field as stored and each setter replaces it, with no checks on the
 * values.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FolderEventModel {
    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("eventCount")
    @Expose
    private int eventCount;

    /**
     * Stays null when the JSON has no "events" key, so callers must check before iterating;
     * setEvents stores the list reference it is given rather than a copy.
     */
    @SerializedName("events")
    @Expose
    private List<EventOfFolder> eventOfFolder = null;

    /**
     * The primitive long and int fields read 0 when their key is absent, so a 0 here cannot be
     * told apart from a missing value.
     */
    @SerializedName("lastSyncId")
    @Expose
    private long lastSyncId;

    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;

    @SerializedName("total")
    @Expose
    private int total;

    public int getCount() {
        return count;
    }

    public int getEventCount() {
        return eventCount;
    }

    public List<EventOfFolder> getEventOfFolder() {
        return eventOfFolder;
    }

    public long getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setEvents(List<EventOfFolder> events) {
        this.eventOfFolder = events;
    }

    public void setLastSyncId(long lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
