/*
 * Holds a quota and a used amount, read by Gson into int fields that default to 0 when their keys
 * are absent.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Drive {

    /**
     * As ints these hold at most 2,147,483,647, so a larger JSON number cannot be read into them.
     */
    @SerializedName("quota")
    @Expose
    private int quota;
    @SerializedName("used")
    @Expose
    private int used;

    public int getQuota() {
        return quota;
    }

    public int getUsed() {
        return used;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setUsed(int used) {
        this.used = used;
    }

}
