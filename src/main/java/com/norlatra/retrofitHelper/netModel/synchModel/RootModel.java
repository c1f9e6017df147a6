package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to an initial-sync batch: {"feed":{"entry":[...],"mw:count":..,"mw:total":..,"mw:minReceived":..}}.
 */
public class RootModel {
    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
