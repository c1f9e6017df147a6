/*
 * Implements SpecificSoundRepository. Sender sound operations go to SpecificSoundDBWrapper and
 * settings writes go to NotificationSettingsDBWrapper, with no caching in between.
 */
package com.norlatra.sounds;

import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.SenderSoundSetting;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSoundRepositoryImpl implements SpecificSoundRepository {
    private SpecificSoundDBWrapper soundDBWrapper;
    private NotificationSettingsDBWrapper notificationSettingsDBWrapper;

    public SpecificSoundRepositoryImpl() {
        this.soundDBWrapper = new SpecificSoundDBWrapper();
        this.notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
    }


    @Override
    public void deleteSound(long soundId) {
        soundDBWrapper.removeSpecificSound(soundId);
    }

    @Override
    public void updateNotificationSettings(NotificationSettings notificationSettings) {
        notificationSettingsDBWrapper.Update(notificationSettings);
    }

    @Override
    public boolean isSoundEnabled(long userId) {
        // Returns false for every id without reading storage.
        return false;
    }

    @Override
    public Observable<SenderSoundSetting> getSound(long soundId) {
        // Observable.just runs the database read as soon as getSound is called, on the caller's
        // thread, not when the Observable is subscribed.
        return Observable.just(soundDBWrapper.getSpecificSound(soundId));
    }

    @Override
    public Observable<List<SenderSoundSetting>> getAllSounds(long itemId) {
        // The id passed in goes straight to getAllSpecificSoundsForCurrentUser, and the read
        // happens immediately, as in getSound.
        return Observable.just(soundDBWrapper.getAllSpecificSoundsForCurrentUser(itemId));
    }

    @Override
    public void updateSenderSound(long sound, String state, String label) {
        soundDBWrapper.updateSpecificSenderSound(sound, state, label);
    }


    @Override
    public long saveSound(SenderSoundSetting setting) {
        // The returned id is what the presenter stores on the new setting.
        return soundDBWrapper.saveSpecificSound(setting);
    }
}
