/*
 * Adds the cnt content object and a String type to the ids and flags inherited from Item. Each
 * instance forms one entry of the Items list sent in SynReqCalendarRootModel.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqItem extends Item {


    @SerializedName("cnt")
    @Expose
    private ReqCnt cnt;
    /**
     * type is a String starting empty here, but an int in ResItem and ResCnt.
     */
    @SerializedName("type")
    @Expose
    private String type = "";


    public ReqCnt getCnt() {
        return cnt;
    }

    public String getType() {
        return type;
    }

    public void setCnt(ReqCnt cnt) {
        this.cnt = cnt;
    }

    public void setType(String type) {
        this.type = type;
    }
}
