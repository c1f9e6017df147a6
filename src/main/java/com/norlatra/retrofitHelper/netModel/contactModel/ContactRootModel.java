/*
 * Gson model for a contacts JSON document: a member id, the Items list of ContactItem entries, the
 * Total and Count numbers and maxrev, each read from the key in its @SerializedName. The code does
 * not check Count against the size of Items or against Total; each value is stored as it arrives.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is for the {contactJSON}  modeled Contact for JSON
 * */
public class ContactRootModel {
    @SerializedName("MemberId")
    @Expose
    private long memberId;

    /**
     * Starts as an empty list, so a document without an Items key still gives getItems a list with
     * zero entries instead of null.
     */
    @SerializedName("Items")
    @Expose
    private List<ContactItem> items = new ArrayList<>();

    @SerializedName("Total")
    @Expose
    private long total = 0;

    @SerializedName("Count")
    @Expose
    private long count = 0;

    /**
     * Starts at -1 rather than 0, so a document without a maxrev key leaves -1 here, while absent
     * Total and Count read as 0.
     */
    @SerializedName("maxrev")
    @Expose
    private long maxrev = -1;

    public long getCount() {
        return count;
    }

    public List<ContactItem> getItems() {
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

    public void setItems(List<ContactItem> items) {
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
