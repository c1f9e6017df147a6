/*
 * Provides a ProviderStore whose eight providers are all stubs from StubProviderFactory, created
 * once in the constructor and returned unchanged by the accessors. Calling a provider method logs
 * the call and, when a ResultCallback is passed, reports an error to it instead of doing any work.
 * Because createStubProvider returns null when the proxy cannot be built, any accessor here may
 * return null.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

class StubProviderStore implements ProviderStore {

    /**
     * Package-visible final fields, set only in the constructor; the accessors below return them
     * as they are.
     */
    final UserProvider userProvider;
    final HelpCenterProvider helpCenterProvider;
    final PushRegistrationProvider pushRegistrationProvider;
    final RequestProvider requestProvider;
    final UploadProvider uploadProvider;
    final SdkSettingsProvider sdkSettingsProvider;
    final NetworkInfoProvider networkInfoProvider;
    final SettingsHelper uiSettingsHelper;

    /**
     * Each field gets a proxy for its own interface, and the class passed must match the field
     * type, since createStubProvider casts to it without a check.
     */
    public StubProviderStore() {
        this.userProvider = StubProviderFactory.createStubProvider(UserProvider.class);
        this.helpCenterProvider = StubProviderFactory.createStubProvider(HelpCenterProvider.class);
        this.pushRegistrationProvider = StubProviderFactory.createStubProvider(PushRegistrationProvider.class);
        this.requestProvider = StubProviderFactory.createStubProvider(RequestProvider.class);
        this.uploadProvider = StubProviderFactory.createStubProvider(UploadProvider.class);
        this.sdkSettingsProvider = StubProviderFactory.createStubProvider(SdkSettingsProvider.class);
        this.networkInfoProvider = StubProviderFactory.createStubProvider(NetworkInfoProvider.class);
        this.uiSettingsHelper = StubProviderFactory.createStubProvider(SettingsHelper.class);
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
        return uiSettingsHelper;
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
