/*
 * Fetches the SDK mobile settings for a locale code and an app id through SdkSettingsService,
 * enqueueing the call asynchronously and passing the MobileSettings result to the caller through a
 * RetrofitCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsService;
import lib.core.service.RetrofitCallback;
import lib.core.service.ResultCallback;

class SettingsApi {
    private final SdkSettingsService settingsService;

    SettingsApi(SdkSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    public void fetchSettings(
            final String localeCode,
            final String appId,
            final ResultCallback<MobileSettings> callback
    ) {
        settingsService.getSettings(localeCode, appId).enqueue(new RetrofitCallback<>(callback));
    }
}
