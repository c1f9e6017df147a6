/*
 * Pairs a device id with a member id, both read by Gson as plain strings from "DeviceID" and
 * "MemberID". They are exposed through unchecked getters and setters, and an absent key leaves its
 * field null.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseDevice {

    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    public String getDeviceID() {
        return deviceID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

}
