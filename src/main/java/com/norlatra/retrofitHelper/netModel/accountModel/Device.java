/*
 * Gson model pairing a device ID and a member ID with a nested Entry object under the JSON key
 * "entry", with plain getters and setters.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    @Expose
    @SerializedName("DeviceID")
    private String deviceID;
    @Expose
    @SerializedName("MemberID")
    private String memberID;
    /**
     * Entry has its own "DeviceID" field. Nothing here keeps it equal to deviceID above; callers
     * must set both.
     */
    @Expose
    @SerializedName("entry")
    private Entry entry;

    public String getDeviceID() {
        return deviceID;
    }

    public Entry getEntry() {
        return entry;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
}
