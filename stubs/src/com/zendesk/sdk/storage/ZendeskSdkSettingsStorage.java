// Local stand-in for the Zendesk SDK (not the SDK): SdkSettingsStorage over a KeyValueStore, as JSON.
package com.zendesk.sdk.storage;

import com.google.gson.Gson;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

import java.util.concurrent.TimeUnit;

class ZendeskSdkSettingsStorage implements SdkSettingsStorage {

    private static final String KEY_SETTINGS = "raw_mobile_settings";
    private static final String KEY_TIMESTAMP = "mobile_settings_timestamp";

    private final KeyValueStore store;
    private final Gson gson;

    ZendeskSdkSettingsStorage(KeyValueStore store, Gson gson) {
        this.store = store;
        this.gson = gson;
    }

    @Override
    public boolean hasStoredSdkSettings() {
        return store.get(KEY_SETTINGS) != null;
    }

    @Override
    public boolean areSettingsUpToDate(long duration, TimeUnit timeUnit) {
        String stamp = store.get(KEY_TIMESTAMP);
        if (stamp == null) {
            return false;
        }
        long storedAt;
        try {
            storedAt = Long.parseLong(stamp);
        } catch (NumberFormatException e) {
            return false;
        }
        return System.currentTimeMillis() - storedAt < timeUnit.toMillis(duration);
    }

    @Override
    public SafeMobileSettings getStoredSettings() {
        String json = store.get(KEY_SETTINGS);
        return new SafeMobileSettings(json == null ? null : gson.fromJson(json, MobileSettings.class));
    }

    @Override
    public void setStoredSettings(SafeMobileSettings settings) {
        if (settings == null || settings.getMobileSettings() == null) {
            deleteStoredSettings();
            return;
        }
        store.put(KEY_SETTINGS, gson.toJson(settings.getMobileSettings()));
        store.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void deleteStoredSettings() {
        store.remove(KEY_SETTINGS, KEY_TIMESTAMP);
    }
}
