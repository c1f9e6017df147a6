/*
 * Response counterpart of CalendarRootModel with the same Count, Items, maxrev, memberId and Total
 * keys. Its Items hold ResItem entries instead of CalendarItemModel. The two classes can parse the
 * same JSON shape into different item types.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResCalendarRootModel {

    @SerializedName("Count")
    @Expose
    private int count;
    /**
     * Null when Items is absent, not an empty list, so check for null before iterating.
     */
    @SerializedName("Items")
    @Expose
    private List<ResItem> items = null;
    /**
     * maxrev is a long, while memberId, Count and Total are ints, as in CalendarRootModel.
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

    public List<ResItem> getItems() {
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

    public void setItems(List<ResItem> items) {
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
