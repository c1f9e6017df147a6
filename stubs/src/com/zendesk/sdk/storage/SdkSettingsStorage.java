// Local stand-in for the Zendesk SDK (not the SDK): keeps the last downloaded SDK settings and when they came.
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.settings.SafeMobileSettings;

import java.util.concurrent.TimeUnit;

public interface SdkSettingsStorage {

    boolean hasStoredSdkSettings();

    /** True when settings were stored less than the given time ago. */
    boolean areSettingsUpToDate(long duration, TimeUnit timeUnit);

    SafeMobileSettings getStoredSettings();

    void setStoredSettings(SafeMobileSettings settings);

    void deleteStoredSettings();
}
