// Local stand-in for the Zendesk SDK (not the SDK): obtains settings and an access token before each call.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

import lib.core.service.ResultCallback;

public interface BaseProvider {

    void configureSdk(ResultCallback<SdkConfiguration> callback);

    void getAccessToken(SafeMobileSettings safeMobileSettings, ResultCallback<AccessToken> callback);

    void getSdkSettings(ResultCallback<SafeMobileSettings> callback);
}
