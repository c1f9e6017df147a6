/*
 * Holds the mailbox quota and the amount used as two ints filled by Gson; Quotas reaches it
 * through its "mailbox" key, and a missing key reads as 0.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mail {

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
