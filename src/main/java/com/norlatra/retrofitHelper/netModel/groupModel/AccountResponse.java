package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Groups of one account: {"memberId":..,"email":..,"data":{"count":..,"groups":[...]}}.
 */
public class AccountResponse {
    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
