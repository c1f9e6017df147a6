/*
 * Storage for notification settings: writing a settings object back and loading one member's
 * settings as an observable.
 */
package com.norlatra.base.notifications.settings;

import com.norlatra.Model.NotificationSettings;

import rx.Observable;

public interface NotificationSettingsRepository {
    void saveSettings(NotificationSettings settings);
    Observable<NotificationSettings> loadSettings(long memberId);
}
