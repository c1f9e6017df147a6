package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

/**
 * Holds the real providers built by ProviderFactory.createProviderStore.
 */
class ProviderStoreImpl implements ProviderStore {

    private final UserProvider userProvider;
    private final HelpCenterProvider helpCenterProvider;
    private final PushRegistrationProvider pushRegistrationProvider;
    private final RequestProvider requestProvider;
    private final UploadProvider uploadProvider;
    private final SdkSettingsProvider sdkSettingsProvider;
    private final NetworkInfoProvider networkInfoProvider;
    private final SettingsHelper settingsHelper;

    ProviderStoreImpl(UserProvider userProvider,
                      HelpCenterProvider helpCenterProvider,
                      PushRegistrationProvider pushRegistrationProvider,
                      RequestProvider requestProvider,
                      UploadProvider uploadProvider,
                      SdkSettingsProvider sdkSettingsProvider,
                      NetworkInfoProvider networkInfoProvider,
                      SettingsHelper settingsHelper) {
        this.userProvider = userProvider;
        this.helpCenterProvider = helpCenterProvider;
        this.pushRegistrationProvider = pushRegistrationProvider;
        this.requestProvider = requestProvider;
        this.uploadProvider = uploadProvider;
        this.sdkSettingsProvider = sdkSettingsProvider;
        this.networkInfoProvider = networkInfoProvider;
        this.settingsHelper = settingsHelper;
    }

    @Override
    public HelpCenterProvider helpCenterProvider() {
        return helpCenterProvider;
    }

    @Override
    public NetworkInfoProvider networkInfoProvider() {
        return networkInfoProvider;
    }

    @Override
    public PushRegistrationProvider pushRegistrationProvider() {
        return pushRegistrationProvider;
    }

    @Override
    public RequestProvider requestProvider() {
        return requestProvider;
    }

    @Override
    public SdkSettingsProvider sdkSettingsProvider() {
        return sdkSettingsProvider;
    }

    @Override
    public SettingsHelper uiSettingsHelper() {
        return settingsHelper;
    }

    @Override
    public UploadProvider uploadProvider() {
        return uploadProvider;
    }

    @Override
    public UserProvider userProvider() {
        return userProvider;
    }
}
