/*
 * Holds the "entry" array of a JSON reply as a list of FileEntry objects, which Gson fills and
 * callers read through getEntry.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.items.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * This starts as an empty list, so a reply without an "entry" key gives an empty list rather
     * than null.
     */
    @SerializedName("entry")
    @Expose
    private List<FileEntry> entry = new ArrayList<>();

    public List<FileEntry> getEntry() {
        return entry;
    }

    public void setEntry(List<FileEntry> entry) {
        this.entry = entry;
    }
}
