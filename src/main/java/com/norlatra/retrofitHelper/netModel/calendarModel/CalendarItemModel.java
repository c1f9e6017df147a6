/*
 * Holds one entry of a calendar listing: a numeric id, a revision number, an integer type and the
 * content object under the cnt key.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarItemModel {

    /**
     * Null when the JSON has no cnt key, so callers of getCnt must allow for null.
     */
    @SerializedName("cnt")
    @Expose
    private CalendarItemContentModel cnt;
    @SerializedName("id")
    @Expose
    private long id;
    /**
     * Held as a long, like id, so values beyond int range still fit.
     */
    @SerializedName("rev")
    @Expose
    private long rev;
    @SerializedName("type")
    @Expose
    private int type;

    public CalendarItemContentModel getCnt() {
        return cnt;
    }

    public long getId() {
        return id;
    }

    public long getRev() {
        return rev;
    }

    public int getType() {
        return type;
    }

    public void setCnt(CalendarItemContentModel cnt) {
        this.cnt = cnt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }

    public void setType(int type) {
        this.type = type;
    }

}
