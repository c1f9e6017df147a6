/*
 * Notification settings storage over a settings database wrapper. Saving updates the stored
 * object, and loading wraps a lookup by member id in an observable.
 */
package com.norlatra.base.notifications.settings;

import com.norlatra.Model.NotificationSettings;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;

import rx.Observable;
import rx.functions.Func1;

public class NotificationSettingsRepositoryImpl implements NotificationSettingsRepository {
    private NotificationSettingsDBWrapper dbWrapper = new NotificationSettingsDBWrapper();

    public NotificationSettingsRepositoryImpl() {

    }

    @Override
    public void saveSettings(NotificationSettings settings) {
        dbWrapper.Update(settings);
    }

    @Override
    public Observable<NotificationSettings> loadSettings(final long memberId) {
        // The lookup runs inside map, so the query happens only when the observable is subscribed,
        // and on whatever scheduler that subscription uses.
        return Observable.just(memberId).map(new Func1<Long, NotificationSettings>() {
            @Override
            public NotificationSettings call(Long id) {
                return loadSettingsForMember(memberId, id);
            }
        });
    }

    private NotificationSettings loadSettingsForMember(long memberId, Long boxedMemberId) {
        return dbWrapper.getNotificationSettingsByMemberId(memberId);
    }
}
