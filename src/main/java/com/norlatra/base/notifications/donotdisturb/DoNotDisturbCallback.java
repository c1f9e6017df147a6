/*
 * Tells a listener that do-not-disturb settings have finished loading.
 */
package com.norlatra.base.notifications.donotdisturb;

import com.norlatra.Model.NotificationSettings;

public interface DoNotDisturbCallback {
    void onSettingsLoaded(NotificationSettings settings);
}
