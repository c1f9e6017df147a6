package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a device registration: {"Device":{"DeviceID":..,"MemberID":..}}.
 */
public class RootResponceDevice {
    @SerializedName("Device")
    @Expose
    private ResponseDevice device;

    public ResponseDevice getDevice() {
        return device;
    }

    public void setDevice(ResponseDevice device) {
        this.device = device;
    }
}
