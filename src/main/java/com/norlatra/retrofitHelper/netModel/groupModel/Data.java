/*
 * Wraps a group listing from JSON, made of the "count" number and the "groups" array of GroupItem.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("count")
    @Expose
    private int count;
    /**
     * This has no initializer, so groups stays null when the reply has no "groups" key. Callers
     * should check it before iterating.
     */
    @SerializedName("groups")
    @Expose
    private List<GroupItem> groups = null;

    public List<GroupItem> getGroups() {
        return groups;
    }

    public int setCount() {
        return count;
    }

    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
