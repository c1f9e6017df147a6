package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of device and app details: seven string fields mapped to PascalCase JSON keys, with
 * plain getters and setters. All values are strings, so version numbers and IDs stay as text and
 * are not parsed. Fields left null are omitted on output by Gson's default settings.
 */
public class Entry {
    @Expose
    @SerializedName("DeviceID")
    private String deviceID;
    @Expose
    @SerializedName("DeviceType")
    private String deviceType;
    @Expose
    @SerializedName("AppID")
    private String appID;
    @Expose
    @SerializedName("AppVersion")
    private String appVersion;
    /**
     * The JSON key is "RegistrationID", while the Java name is registrationId. Only the annotation
     * decides the wire name.
     */
    @Expose
    @SerializedName("RegistrationID")
    private String registrationId;
    /**
     * "Version" and "AppVersion" are separate keys and fields. Setting one does not fill the
     * other.
     */
    @Expose
    @SerializedName("Version")
    private String version;
    @Expose
    @SerializedName("HardwareDeviceID")
    private String hardwareDeviceID;

    public String getAppID() {
        return appID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getHardwareDeviceID() {
        return hardwareDeviceID;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getVersion() {
        return version;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHardwareDeviceID(String hardwareDeviceID) {
        this.hardwareDeviceID = hardwareDeviceID;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
