/*
 * Request body that adds a list of GroupReqItem and a skiptwins flag to the fields inherited from
 * RequestCalendarRootModel.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;

import java.util.ArrayList;
import java.util.List;

/**
 * model for request
 **/
public class GroupRectRootModel extends RequestCalendarRootModel {

    /**
     * Starts as an empty list, so a model with no items set is serialized as "items": [] rather
     * than being left out.
     */
    @SerializedName("items")
    @Expose
    private List<GroupReqItem> items = new ArrayList<>();
    /**
     * A primitive boolean, so it is always written and is false unless set.
     */
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;

    public List<GroupReqItem> getItems() {
        return items;
    }

    public boolean isSkiptwins() {
        return skiptwins;
    }

    public void setItems(List<GroupReqItem> items) {
        this.items = items;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }
}
