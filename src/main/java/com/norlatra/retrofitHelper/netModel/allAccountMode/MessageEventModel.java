/*
 * Holds one page of message events decoded by Gson: three counters, a list of EventOfMessage
 * entries under "events", and the last sync id and sync time as longs. It uses the same keys and
 * shape as FolderEventModel but holds message events, with accessors named getEventsOfMessage and
 * setEventOfMessage.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageEventModel {

    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("eventCount")
    @Expose
    private int eventCount;

    /**
     * Null until it is set or filled from an "events" key, so check before iterating; the setter
     * keeps the list reference it is given.
     */
    @SerializedName("events")
    @Expose
    private List<EventOfMessage> eventOfMessage = null;

    @SerializedName("lastSyncId")
    @Expose
    private long lastSyncId;

    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;

    /**
     * total, count and eventCount are independent ints; nothing checks that they agree with each
     * other or with the list size, or that they are non-negative.
     */
    @SerializedName("total")
    @Expose
    private int total;

    public int getCount() {
        return count;
    }

    public int getEventCount() {
        return eventCount;
    }

    public List<EventOfMessage> getEventsOfMessage() {
        return eventOfMessage;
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

    public void setEventOfMessage(List<EventOfMessage> eventOfMessage) {
        this.eventOfMessage = eventOfMessage;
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
