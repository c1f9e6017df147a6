/*
 * Gson model that extends RequestCalendarRootModel with a skiptwins flag, a subkey number and an
 * Items list of ContactReqItem entries, each written under the key in its @SerializedName.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;

import java.util.ArrayList;
import java.util.List;

public class ContactRectRootModel extends RequestCalendarRootModel {
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;
    @SerializedName("subkey")
    @Expose
    private long subkey;
    /**
     * Starts as an empty ArrayList, so getItems returns a list callers can add to without a null
     * check, unless setItems is given null.
     */
    @SerializedName("Items")
    @Expose
    private List<ContactReqItem> items = new ArrayList<>();

    public List<ContactReqItem> getItems() {
        return items;
    }

    public long getSubkey() {
        return subkey;
    }

    public boolean isSkiptwins() {
        return skiptwins;
    }

    public void setItems(List<ContactReqItem> items) {
        this.items = items;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }

    public void setSubkey(long subkey) {
        this.subkey = subkey;
    }
}
