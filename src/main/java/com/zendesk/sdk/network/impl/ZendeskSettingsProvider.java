/*
 * Supplies SDK settings. It turns the configured Locale into a locale code, fetches settings for
 * that code and the app id through SettingsApi, then wraps the result in SafeMobileSettings. The
 * wrapped settings are stored in SdkSettingsStorage before being handed to the caller. Only the
 * success path is overridden here, and the other outcomes are left to DelegatingCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import lib.core.logging.Logger;
import lib.core.service.ResultCallback;

import java.util.Locale;

class ZendeskSettingsProvider implements SdkSettingsProvider {
    private static final String LOG_TAG = "ZendeskSdkSettingsProvider";

    private final SettingsApi settingsApi;
    private final Locale locale;
    private final SdkSettingsStorage settingsStorage;
    private final String appId;
    private final LocaleResolver localeConverter;

    ZendeskSettingsProvider(
            SettingsApi settingsApi,
            Locale locale,
            SdkSettingsStorage settingsStorage,
            String appId,
            LocaleResolver localeConverter) {
        this.settingsApi = settingsApi;
        this.locale = locale;
        this.settingsStorage = settingsStorage;
        this.appId = appId;
        this.localeConverter = localeConverter;
    }

    @Override
    public void getSettings(final ResultCallback<SafeMobileSettings> callback) {
        // The code is computed once and captured by the handler, so the later comparison uses
        // exactly the code that was sent in the request.
        final String localeCode = localeConverter.toLocaleCode(locale);

        settingsApi.fetchSettings(localeCode, appId, new DelegatingCallback<MobileSettings>(callback) {
            @Override
            public void onSuccess(MobileSettings settings) {
                Logger.d(LOG_TAG, "Successfully retrieved SDK Settings");
                final SafeMobileSettings safeSettings = new SafeMobileSettings(settings);

                // If the Help Center locale differs from the requested code, the mismatch is only
                // logged as a warning, and the settings are still stored and returned.
                if (!localeCode.equals(safeSettings.getHelpCenterLocale())) {
                    Logger.warn(LOG_TAG, "No support for %s, Help Center is %s in your application settings", localeCode, safeSettings.isHelpCenterEnabled());
                }
                // The settings are stored before the callback runs, so code inside onSuccess that
                // reads storage sees the new values. They are also saved when the callback is
                // null.
                settingsStorage.setStoredSettings(safeSettings);

                if (callback != null) {
                    Logger.d(LOG_TAG, "Calling back with successful result");
                    callback.onSuccess(safeSettings);
                }
            }
        });
    }
}
