package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One quick filter of a folder listing. The mode is the filter number as text ("6" a time range,
 * "13" a folder, "14" a contact); value is null for filters that take none.
 */
public class FilterResponse {
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("value")
    @Expose
    private String value;

    public String getMode() {
        return mode;
    }

    public String getValue() {
        return value;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
