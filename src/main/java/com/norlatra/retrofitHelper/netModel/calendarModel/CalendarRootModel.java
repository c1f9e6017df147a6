/*
 * Holds a top-level calendar listing as Gson reads it: the CalendarItemModel entries plus Count,
 * Total, maxrev and memberId. Count and Total are separate integers read straight from JSON.
 * Nothing here derives either one from the items list.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarRootModel {

    @SerializedName("Count")
    @Expose
    private int count;
    /**
     * Starts as null rather than an empty list, so getItems returns null when the Items key is
     * missing. Check for null before iterating.
     */
    @SerializedName("Items")
    @Expose
    private List<CalendarItemModel> items = null;
    /**
     * maxrev is a long, wider than the int fields Count, Total and memberId.
     */
    @SerializedName("maxrev")
    @Expose
    private long maxrev;
    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("Total")
    @Expose
    private int total;

    public int getCount() {
        return count;
    }

    public List<CalendarItemModel> getItems() {
        return items;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<CalendarItemModel> items) {
        this.items = items;
    }

    public void setMaxrev(long maxrev) {
        this.maxrev = maxrev;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
