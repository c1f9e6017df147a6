package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a login reply's "apiError" list. Codes are kept as the server's strings, for
 * example "-1001.14".
 */
public class LoginError {
    @Expose
    @SerializedName("Code")
    private String code;
    @Expose
    @SerializedName("Description")
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
