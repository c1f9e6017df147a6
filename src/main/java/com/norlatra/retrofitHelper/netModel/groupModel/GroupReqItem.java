/*
 * Item subtype that adds a GroupCnt payload under "cnt" and a type string under "type".
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.Item;

public class GroupReqItem extends Item {

    /**
     * Null until it is set, and Gson's default settings leave null fields out of the output.
     */
    @SerializedName("cnt")
    @Expose
    private GroupCnt cnt;
    @SerializedName("type")
    @Expose
    private String type;

    public GroupCnt getCnt() {
        return cnt;
    }

    public String getType() {
        return type;
    }

    public void setCnt(GroupCnt cnt) {
        this.cnt = cnt;
    }

    public void setType(String type) {
        this.type = type;
    }

}
