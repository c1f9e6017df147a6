/*
 * Carries the list of AliasRecord entries that Gson reads from the "entry" key.
 */
package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.AliasRecord;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<AliasRecord> entry = new ArrayList<>();

    public List<AliasRecord> getEntry() {
        return entry;
    }

    public void setEntry(List<AliasRecord> entry) {
        this.entry = entry;
    }
}
