// Local stand-in for the Zendesk SDK (not the SDK): downloads the SDK settings.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;

import lib.core.service.ResultCallback;

public interface SdkSettingsProvider {

    void getSettings(ResultCallback<SafeMobileSettings> callback);
}
