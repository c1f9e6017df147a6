// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"push_notification_device": {PushRegistrationResponse}}
package com.zendesk.sdk.model.push;

public class PushRegistrationResponseWrapper {

    private PushRegistrationResponse pushNotificationDevice;

    public PushRegistrationResponse getRegistrationResponse() {
        return pushNotificationDevice;
    }
}
