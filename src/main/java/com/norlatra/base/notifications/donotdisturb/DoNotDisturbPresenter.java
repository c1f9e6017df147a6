/*
 * Holds one member's notification settings for the do-not-disturb screen. loadData reads them from
 * the repository and, when the result is non-null, keeps them and passes them to the callback.
 * Each setter changes one field on that kept object and saves the whole object at once. Settings
 * must therefore have arrived before any setter or time getter is called; only isDoNotDisturb
 * handles their absence, and it answers false.
 */
package com.norlatra.base.notifications.donotdisturb;

import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.base.RxPresenter;
import com.norlatra.base.notifications.settings.NotificationSettingsRepository;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.util.Logger;

import rx.functions.Action1;

public class DoNotDisturbPresenter extends RxPresenter implements DoNotDisturbView {
    private final long memberId;
    /**
     * Null until applySettings receives a non-null result; every getter and setter reads this one
     * object.
     */
    private NotificationSettings settings;
    private NotificationSettingsRepository repository;
    private DoNotDisturbCallback callback;

    /**
     * Takes the concrete repository and activity but keeps them as their interfaces; nothing loads
     * until loadData is called.
     */
    public DoNotDisturbPresenter(NotificationSettingsRepositoryImpl repo, DoNotDisturbSettingsActivity callback, long memberId) {
        this.repository = repo;
        this.callback = callback;
        this.memberId = memberId;

    }

    @Override
    public boolean isDoNotDisturb(){
        Logger.logVerbose("mNotification", "getIsDoNotDisturb");

        return settings != null && settings.isDoNotDisturbEnabled();
    }

    @Override
    public long getEndTime() {
        return settings.getDoNotDisturbTo();
    }

    @Override
    public long getStartTime() {
        return settings.getDoNotDisturbFrom();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        settings.setDoNotDisturbEnabled(isEnabled);
        repository.saveSettings(settings);
    }

    @Override
    public void setStartTime(long time) {
        settings.setDoNotDisturbFrom(time);
        repository.saveSettings(settings);
    }

    @Override
    public void setEndTime(long time) {
        settings.setDoNotDisturbTo(time);
        repository.saveSettings(settings);
    }

    @Override
    public void setMode(int mode) {
        settings.setDoNotDisturbMode(mode);
        repository.saveSettings(settings);
    }

    @Override
    public void loadData() {
        // Errors are only logged, which leaves settings unchanged and the callback uncalled.
        subscribeWithErrorHandler(repository.loadSettings(memberId), new Action1<NotificationSettings>() {
            @Override
            public void call(NotificationSettings notificationSettings) {
                applySettings(notificationSettings);
            }
        }, throwable -> Logger.logErrorWithCause(getClass().getName(), "loadData", throwable));

    }

    private void applySettings(NotificationSettings notificationSettings) {
        // A null result is ignored, so any earlier settings object stays in place.
        if (notificationSettings != null) {
            settings = notificationSettings;
            callback.onSettingsLoaded(notificationSettings);
        }
    }
}
