package com.norlatra.sounds;

import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.SenderSoundSetting;

import java.util.List;

import m.d_2;

/**
 * Storage for per-sender sound settings and for the notification settings that switch them on.
 */
interface SpecificSoundRepository {
    void deleteSound(long soundId);

    void updateNotificationSettings(NotificationSettings notificationSettings);

    boolean isSoundEnabled(long userId);

    d_2<SenderSoundSetting> getSound(long soundId);

    d_2<List<SenderSoundSetting>> getAllSounds(long userId);

    void updateSenderSound(long soundId, String soundUrl, String label);

    long saveSound(SenderSoundSetting setting);
}
