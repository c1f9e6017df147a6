package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsService;
import support.core.service.RetrofitCallback;
import support.core.service.ZendeskCallback;

class SettingsApi {
    private final SdkSettingsService settingsService;

    SettingsApi(SdkSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    public void fetchSettings(
            final String localeCode,
            final String appId,
            final ZendeskCallback<MobileSettings> callback
    ) {
        // The raw MobileSettings reach the callback unchanged; ZendeskSettingsProvider wraps them
        // into SafeMobileSettings afterwards.
        settingsService.getSettings(localeCode, appId).enqueue(new RetrofitCallback<>(callback));
    }
}
