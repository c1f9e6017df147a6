/*
 * Holds the member id and token that a reply carries under its "common" key, as BlockedSenders
 * does.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {
    /**
     * This is a primitive long, so a missing "MemberID" reads as 0 rather than null.
     */
    @SerializedName("MemberID")
    @Expose
    private long memberId;
    @SerializedName("Token")
    @Expose
    private String token;

    public long getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
