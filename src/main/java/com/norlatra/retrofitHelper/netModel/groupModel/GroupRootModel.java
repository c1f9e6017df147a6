/*
 * Response page for groups: the item list plus MemberId, Total, Count and maxrev, read under the
 * exact JSON key names given here.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupRootModel {

    /**
     * These keys are capitalized, unlike maxrev, so a key whose case differs from the JSON is not
     * matched and keeps its default.
     */
    @SerializedName("Items")
    @Expose
    private List<GroupItem> items = new ArrayList<>();
    @SerializedName("MemberId")
    @Expose
    private long memberId;
    @SerializedName("Total")
    @Expose
    private long total = 0;
    @SerializedName("Count")
    @Expose
    private long count = 0;
    /**
     * Defaults to -1 through the implicit no-arg constructor, so a reply without maxrev can be
     * told apart from a revision of 0.
     */
    @SerializedName("maxrev")
    @Expose
    private long maxrev = -1;

    public long getCount() {
        return count;
    }

    public List<GroupItem> getItems() {
        return items;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getTotal() {
        return total;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setItems(List<GroupItem> items) {
        this.items = items;
    }

    public void setMaxrev(long maxrev) {
        this.maxrev = maxrev;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
