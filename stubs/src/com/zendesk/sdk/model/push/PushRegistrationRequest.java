// Local stand-in for the Zendesk SDK (not the SDK): a device to register for push. JSON: {"identifier": "...", "locale": "en-US", "device_type": "android"}
package com.zendesk.sdk.model.push;

public class PushRegistrationRequest {

    private String identifier;
    private String locale;
    private String deviceType = "android";

    public PushRegistrationRequest(String identifier, String locale) {
        this.identifier = identifier;
        this.locale = locale;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLocale() {
        return locale;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
