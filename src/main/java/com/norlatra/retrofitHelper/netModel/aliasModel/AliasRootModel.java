package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply listing the account's e-mail aliases: {"feed":{"entry":[...]}}.
 */
public class AliasRootModel {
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
