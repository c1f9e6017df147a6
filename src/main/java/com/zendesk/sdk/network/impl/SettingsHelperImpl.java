package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;

class SettingsHelperImpl implements SettingsHelper {

    private BaseProvider provider;

    public SettingsHelperImpl(BaseProvider provider) {
        this.provider = provider;
    }

    /**
     * Hands the callback to the provider unchanged. This class adds no checks of its own.
     */
    @Override
    public void loadSetting(f.f.b.f_2<SafeMobileSettings> callback) {
        provider.getSdkSettings(callback);
    }

}
