/*
 * Maps the "entry" array of a JSON reply to MailItem objects, which callers read through getEntry.
 */
package com.norlatra.retrofitHelper.netModel.mediaModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MailItem;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * This is initialised empty, so a reply lacking "entry" gives an empty list, not null.
     */
    @SerializedName("entry")
    @Expose
    private List<MailItem> entry = new ArrayList<MailItem>();

    public List<MailItem> getEntry() {
        return entry;
    }

    public void setEntry(List<MailItem> entry) {
        this.entry = entry;
    }
}
