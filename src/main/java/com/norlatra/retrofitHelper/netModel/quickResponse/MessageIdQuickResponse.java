package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "common" block of a quick-response reply: the member the responses belong to.
 */
public class MessageIdQuickResponse {
    @SerializedName("MemberID")
    @Expose
    private long memberId;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
