/*
 * Maps the "entry" array of a JSON reply to a list of MessageRecord objects.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * The empty default means a missing "entry" key leaves an empty list. setEntry can still
     * replace it with any list, including null.
     */
    @SerializedName("entry")
    @Expose
    private List<MessageRecord> entry = new ArrayList<MessageRecord>();

    public List<MessageRecord> getEntry() {
        return entry;
    }

    public void setEntry(List<MessageRecord> entry) {
        this.entry = entry;
    }

}
