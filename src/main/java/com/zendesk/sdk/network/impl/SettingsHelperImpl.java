/*
 * Loads SDK settings by handing the caller's callback straight to the provider's getSdkSettings.
 * Results and errors arrive exactly as the provider reports them, with no state or processing
 * added here.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;
import lib.core.service.ResultCallback;

class SettingsHelperImpl implements SettingsHelper {

    private BaseProvider provider;

    public SettingsHelperImpl(BaseProvider provider) {
        this.provider = provider;
    }

    @Override
    public void loadSetting(ResultCallback<SafeMobileSettings> callback) {
        provider.getSdkSettings(callback);
    }

}
