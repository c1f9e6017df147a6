package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.StorageInjector;
import com.zendesk.sdk.storage.StorageStore;

import java.util.Locale;

import lib.core.logging.Logger;

/**
 * Entry point of the support SDK. Until {@link #init} runs, {@link #provider()} hands out stub
 * providers that report "not initialised" to every callback. The base URL of the REST calls is
 * the one given to init, unless the system property {@code mail.api.base} is set (see
 * RestAdapterInjector).
 */
public enum ZendeskConfig {

    INSTANCE;

    private static final String LOG_TAG = "ZendeskConfig";

    private ApplicationScope applicationScope;
    private ProviderStoreHolder storeHolder;
    private ProviderStoreHolder stubStoreHolder;
    private Identity pendingIdentity;
    /** The base URL the providers of storeHolder talk to. */
    private String storeBaseUrl;
    private Locale deviceLocale;

    /**
     * Sets the SDK up for one Zendesk account. An identity set before init is stored now; with no
     * identity stored at all, an anonymous one is created so the help center can be read.
     */
    public synchronized void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        if (context == null) {
            Logger.error(LOG_TAG, "init: no Context given, the SDK stays uninitialised");
            return;
        }
        applicationScope = new ApplicationScope(context.getApplicationContext() != null
                ? context.getApplicationContext() : context,
                zendeskUrl, applicationId, oauthClientId, getDeviceLocale());

        IdentityStorage identityStorage = StorageInjector.injectCachedIdentityStorage(applicationScope);
        if (pendingIdentity != null) {
            identityStorage.storeIdentity(pendingIdentity);
            pendingIdentity = null;
        } else if (identityStorage.getIdentity() == null) {
            identityStorage.storeIdentity(new AnonymousIdentity.Builder().build());
        }
        // Built after the identity is in place: the request and push providers read it once.
        storeHolder = StoreFactory.createStore(applicationScope);
        storeBaseUrl = RestAdapterInjector.baseUrl(applicationScope);
        Logger.d(LOG_TAG, "Initialised for %s", zendeskUrl);
    }

    public synchronized boolean isInitialized() {
        return storeHolder != null;
    }

    /**
     * Stores the identity the SDK authenticates as and rebuilds the providers for it.
     */
    public synchronized void setIdentity(Identity identity) {
        if (!isInitialized()) {
            pendingIdentity = identity;
            return;
        }
        StorageInjector.injectCachedIdentityStorage(applicationScope).storeIdentity(identity);
        storeHolder = StoreFactory.createStore(applicationScope);
    }

    /**
     * The locale the help center and requests are asked in; the providers are rebuilt for it.
     */
    public synchronized void setDeviceLocale(Locale locale) {
        deviceLocale = locale;
        if (isInitialized()) {
            applicationScope = applicationScope.withLocale(getDeviceLocale());
            storeHolder = StoreFactory.createStore(applicationScope);
        }
    }

    public synchronized Locale getDeviceLocale() {
        return deviceLocale != null ? deviceLocale : Locale.getDefault();
    }

    public synchronized String getZendeskUrl() {
        return applicationScope == null ? null : applicationScope.getUrl();
    }

    public synchronized String getApplicationId() {
        return applicationScope == null ? null : applicationScope.getAppId();
    }

    public synchronized String getOauthClientId() {
        return applicationScope == null ? null : applicationScope.getOAuthClientId();
    }

    public synchronized ProviderStore provider() {
        return holder().getProviderStore();
    }

    public synchronized StorageStore storage() {
        return holder().getStorageStore();
    }

    private ProviderStoreHolder holder() {
        if (storeHolder != null) {
            // The services keep the base URL they were built with: a changed mail.api.base (see
            // RestAdapterInjector) builds the providers anew.
            String base = RestAdapterInjector.baseUrl(applicationScope);
            if (!base.equals(storeBaseUrl)) {
                storeHolder = StoreFactory.createStore(applicationScope);
                storeBaseUrl = base;
            }
            return storeHolder;
        }
        if (stubStoreHolder == null) {
            stubStoreHolder = StoreFactory.createStubStore(new ApplicationScope(null, null, null, null, getDeviceLocale()));
        }
        return stubStoreHolder;
    }
}
