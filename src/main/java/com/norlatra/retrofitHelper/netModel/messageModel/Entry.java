package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One blocked-sender entry: a full address or a whole domain.
 */
public class Entry {
    @SerializedName("EmailOrDomain")
    @Expose
    private String emailOrDomain;

    public String getEmailOrDomain() {
        return emailOrDomain;
    }

    public void setEmailOrDomain(String emailOrDomain) {
        this.emailOrDomain = emailOrDomain;
    }
}
