// Local stand-in for the Zendesk SDK (not the SDK): registers this device for support push messages.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.push.PushRegistrationResponse;

import java.util.Locale;

import lib.core.service.ResultCallback;

public interface PushRegistrationProvider {

    void registerDeviceWithIdentifier(String identifier, Locale locale, ResultCallback<PushRegistrationResponse> callback);

    void unregisterDevice(String identifier, ResultCallback<Void> callback);
}
