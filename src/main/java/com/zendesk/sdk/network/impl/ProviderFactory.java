/*
 * Wires concrete provider implementations from an ApplicationScope. It takes storage from
 * StorageInjector, network clients from ServiceFactory, and locale and app id from BaseInjector.
 * createProviderStore builds the full set, and each provider that needs authentication gets its
 * own DefaultBaseProvider from createBaseProvider. Each create method here constructs new objects,
 * so one createProviderStore call makes six base providers, six access providers and seven
 * settings providers.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.sdk.storage.StorageInjector;
import com.zendesk.sdk.util.BaseInjector;

class ProviderFactory {

    /**
     * Pairs identity storage with a new AuthTokenClient; DefaultBaseProvider calls it to fetch
     * anonymous and JWT tokens.
     */
    static AccessProvider createAccessProvider(ApplicationScope applicationScope) {
        return new AccessProviderImpl(
                StorageInjector.injectCachedIdentityStorage(applicationScope),
                ServiceFactory.createAuthTokenClient(applicationScope));
    }

    static HelpCenterProvider createHelpCenterProvider(final ApplicationScope applicationScope) {
        return new HelpCenterProviderImpl(createBaseProvider(applicationScope),
                ServiceFactory.createHelpCenterClient(applicationScope),
                StorageInjector.injectCachedHelpCenterSessionCache(applicationScope));
    }

    public static NetworkInfoProvider createNetworkInfoProvider(final ApplicationScope applicationScope) {
        return new NetworkInfoProviderImpl(applicationScope.getApplicationContext());
    }

    /**
     * Arguments are positional and must follow the ProviderStoreImpl constructor order; the last
     * three are settings, network info and the settings helper.
     */
    public static ProviderStore createProviderStore(final ApplicationScope applicationScope) {

        return new ProviderStoreImpl(
                createUserProvider(applicationScope),
                createHelpCenterProvider(applicationScope),
                createPushRegistrationProvider(applicationScope),
                createRequestProvider(applicationScope),
                createUploadProvider(applicationScope),
                createSdkSettingsProvider(applicationScope),
                createNetworkInfoProvider(applicationScope),
                createSettingsHelper(applicationScope)
        );

    }

    /**
     * The identity is read from storage once, here, and the provider receives that value rather
     * than the storage itself.
     */
    static PushRegistrationProvider createPushRegistrationProvider(ApplicationScope applicationScope) {
        return new PushRegistrationProviderImpl(
                createBaseProvider(applicationScope),
                ServiceFactory.createPushRegistrationClient(applicationScope),
                StorageInjector.injectCachedIdentityStorage(applicationScope).getIdentity());
    }

    /**
     * Like the push provider, it takes the identity read at build time, plus request storage,
     * session cache and locale.
     */
    static RequestProvider createRequestProvider(final ApplicationScope applicationScope) {
        return new RequestProviderImpl(createBaseProvider(applicationScope),
                ServiceFactory.createRequestClient(applicationScope),
                StorageInjector.injectCachedIdentityStorage(applicationScope).getIdentity(),
                StorageInjector.injectCachedRequestStorage(applicationScope),
                StorageInjector.injectCachedRequestSessionCache(applicationScope),
                BaseInjector.injectLocale(applicationScope));
    }

    /**
     * Bundles the settings client, locale, settings storage, app id and a new LocaleResolver;
     * DefaultBaseProvider falls back to this provider when stored settings are missing or stale.
     */
    static SdkSettingsProvider createSdkSettingsProvider(final ApplicationScope applicationScope) {
        return new ZendeskSettingsProvider(
                ServiceFactory.createSdkSettingsClient(applicationScope),
                BaseInjector.injectLocale(applicationScope),
                StorageInjector.injectCachedSdkSettingsStorage(applicationScope),
                BaseInjector.injectAppId(applicationScope),
                new LocaleResolver());
    }

    /**
     * Used by StoreFactory.createStubStore; the returned store's providers report an error to any
     * ResultCallback they are given.
     */
    static ProviderStore createStubProviderStore(final ApplicationScope applicationScope) {
        return new StubProviderStore();
    }

    static UploadProvider createUploadProvider(final ApplicationScope applicationScope) {
        return new UploadProviderImpl(createBaseProvider(applicationScope), ServiceFactory.createUploadClient((applicationScope)));
    }

    static UserProvider createUserProvider(final ApplicationScope applicationScope) {
        return new UserProviderImpl(createBaseProvider(applicationScope), ServiceFactory.createUserClient(applicationScope));
    }

    /**
     * A fresh access provider and a fresh settings provider are built for each base provider,
     * while storage comes from StorageInjector.
     */
    static BaseProvider createBaseProvider(final ApplicationScope applicationScope) {
        return new DefaultBaseProvider(
                createAccessProvider(applicationScope),
                StorageInjector.injectCachedSdkSettingsStorage(applicationScope),
                StorageInjector.injectCachedIdentityStorage(applicationScope),
                createSdkSettingsProvider(applicationScope));
    }

    static SettingsHelper createSettingsHelper(final ApplicationScope applicationScope) {
        return new SettingsHelperImpl(createBaseProvider(applicationScope));
    }
}
