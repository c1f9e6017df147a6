// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"push_notification_device": {PushRegistrationRequest}}
package com.zendesk.sdk.model.push;

public class PushRegistrationRequestWrapper {

    private PushRegistrationRequest pushNotificationDevice;

    public void setPushRegistrationRequest(PushRegistrationRequest request) {
        this.pushNotificationDevice = request;
    }

    public PushRegistrationRequest getPushRegistrationRequest() {
        return pushNotificationDevice;
    }
}
