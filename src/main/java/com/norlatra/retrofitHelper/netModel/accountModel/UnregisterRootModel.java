package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of both the device register and unregister requests: {"Device":{"entry":{...}}}.
 */
public class UnregisterRootModel {
    @SerializedName("Device")
    @Expose
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
