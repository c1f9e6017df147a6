/*
 * Storage operations the sound settings presenter relies on: synchronous writes and flag checks,
 * with reads returned as Observables that the presenter subscribes to.
 */
package com.norlatra.sounds;

import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.SenderSoundSetting;

import java.util.List;

import rx.Observable;

interface SpecificSoundRepository {
    void deleteSound(long soundId);

    void updateNotificationSettings(NotificationSettings notificationSettings);

    boolean isSoundEnabled(long memberId);

    Observable<SenderSoundSetting> getSound(long soundId);

    Observable<List<SenderSoundSetting>> getAllSounds(long memberId);

    /**
     * The presenter passes the sound uri as soundUrl and the sender address as label.
     */
    void updateSenderSound(long soundId, String soundUrl, String label);

    long saveSound(SenderSoundSetting setting);
}
