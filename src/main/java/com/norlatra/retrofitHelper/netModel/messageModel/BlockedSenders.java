/*
 * Pairs a "common" block holding a member id and token (the Common type) with an "entry" list of
 * Entry items. Gson fills both from one JSON reply.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlockedSenders {

    /**
     * common has no default and is null when its key is absent, unlike entry, which starts empty.
     */
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("entry")
    @Expose
    private List<Entry> entry = new ArrayList<Entry>();

    public Common getCommon() {
        return common;
    }

    public List<Entry> getEntry() {
        return entry;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setEntry(List<Entry> entry) {
        this.entry = entry;
    }
}
