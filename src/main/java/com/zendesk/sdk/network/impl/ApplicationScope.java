package com.zendesk.sdk.network.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What one SDK set-up is made of: the application context, the Zendesk URL, the application and
 * OAuth client ids and the locale. Objects built for the scope (storages, the rest adapter) are
 * kept in it, so each is built once per scope.
 */
public class ApplicationScope {

    /** Builds an object the first time a scope is asked for it. */
    public interface Factory<T> {
        T create();
    }

    private final Context applicationContext;
    private final String url;
    private final String appId;
    private final String oAuthClientId;
    private final Locale locale;
    private final Map<String, Object> cache = new HashMap<>();

    ApplicationScope(Context applicationContext, String url, String appId, String oAuthClientId, Locale locale) {
        this.applicationContext = applicationContext;
        this.url = url;
        this.appId = appId;
        this.oAuthClientId = oAuthClientId;
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /** The same scope for another locale; it starts with nothing cached. */
    ApplicationScope withLocale(Locale newLocale) {
        return new ApplicationScope(applicationContext, url, appId, oAuthClientId, newLocale);
    }

    /** Null for the scope of an uninitialised SDK. */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getOAuthClientId() {
        return oAuthClientId;
    }

    public Locale getLocale() {
        return locale;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T cached(String key, Factory<T> factory) {
        Object value = cache.get(key);
        if (value == null) {
            value = factory.create();
            cache.put(key, value);
        }
        return (T) value;
    }
}
