/*
 * Drives the per-sender sound screen. It loads the sender sound list and the notification
 * settings, builds the displayed rows on a computation thread, and turns view actions (toggle,
 * add, delete, change sound) into repository writes followed by view updates. The sounds field is
 * the in-memory list that duplicate checks and addEntry use. Deletes and sound changes reload it
 * from the repository, while adds append to it directly.
 */
package com.norlatra.sounds;

import android.content.Intent;
import android.view.View;

import com.norlatra.Activities.Settings.SettingSoundsActivity;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.SenderSoundSetting;
import com.norlatra.Model.state.ModelItem;
import com.norlatra.Model.state.SettingItem;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.Model.state.XItem;
import com.norlatra.base.notifications.BaseEntryPresenter;
import com.norlatra.base.notifications.EntryView;
import com.norlatra.base.notifications.settings.NotificationSettingsRepository;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.callbacks.ToggleCallback;
import com.norlatra.dialogs.InputDialog;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * sounds and settings stay null until the callbacks given to subscribe in loadData have run.
 * addEntry and buildSoundList (when enabled) need them set; setEnabledState waits for settings.
 */
public class SoundSettingsPresenter extends BaseEntryPresenter<SenderSoundSetting> implements EntryView<SenderSoundSetting> {

    private NotificationSettingsRepository soundSettingsHelper;
    private NotificationSettings settings;
    private List<SenderSoundSetting> sounds;
    private SpecificSoundRepository soundRepository;
    private final long memberId;
    private SoundsView view;


    public SoundSettingsPresenter(SoundsView view, long memberId) {
        this.soundSettingsHelper = new NotificationSettingsRepositoryImpl();
        this.soundRepository = new SpecificSoundRepositoryImpl();
        this.view = view;
        this.memberId = memberId;

    }

    private void setSettings(NotificationSettings s) {
        settings = s;
    }

    /**
     * Every sender row carries item code 3, both in the full list and in single inserts and
     * appends.
     */
    private ModelItem createSoundItem(SenderSoundSetting sound) {
        return new ModelItem(3, sound);
    }

    private void setSounds(List s) {
        sounds = s;
    }

    /**
     * Called inside defer so that buildSoundList runs on the computation scheduler rather than on
     * the calling thread.
     */
    private Observable buildSoundObservable(List<SenderSoundSetting> ss, boolean enabled) {
        return Observable.just(buildSoundList(ss, enabled));
    }

    private void showSounds(List items) {
        view.showItems(items);
    }

    /**
     * The reloaded sound's row is handed to view.insertItem at the row position the caller passes
     * in.
     */
    private void updateSoundItem(int position, SenderSoundSetting sound) {
        view.insertItem(createSoundItem(sound), position);
    }

    private void replaceSounds(List s) {
        sounds = s;
    }

    private void loadSoundItems(List<SenderSoundSetting> ss, boolean enabled) {
        // The item list is built on Schedulers.computation() and handed to showSounds by the final
        // callback.
        // A copy is built from, because addEntry changes the list on the main thread.
        final List<SenderSoundSetting> snapshot = ss == null ? null : new ArrayList<>(ss);
        Observable.defer(() -> buildSoundObservable(snapshot,enabled))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> showSounds((List)v));
    }

    private void onSoundsLoaded(List<SenderSoundSetting> ss) {
        sounds = ss;
        // The repository built in the constructor returns false from isSoundEnabled, so this first
        // build shows only the leading setting row until isSettingEnabled or setEnabledState
        // rebuilds it.
        loadSoundItems(ss, soundRepository.isSoundEnabled(memberId));
    }

    @Override
    public void validateEntry(String name, XItem setting, ToggleCallback callback) {
        // The name is checked against the in-memory sounds list, so it sees additions from
        // addEntry before any reload.
        checkEntry(name, setting, callback, sounds);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // The list is rebuilt first, then the flag is stored. Until the settings have loaded, the
        // toggle changes nothing.
        if (settings == null) {
            return;
        }
        loadSoundItems(sounds, enabled);
        settings.setSpecificSounds(enabled);
        soundRepository.updateNotificationSettings(settings);
    }

    @Override
    public void onItemClick(View view, SenderSoundSetting sound, int position) {
        // The current uri, id and row position are passed along; the id and position are the
        // values updateSoundSender later takes.
        Intent intent = new Intent(this.view.getActivity(), SettingSoundsActivity.class);
        intent.putExtra("selected_ringtone",
                sound.getSoundUri());
        intent.putExtra("model_id", sound.getId());
        intent.putExtra("selected_model_position", position);
        // 23: request code for picking a sound for this sender
        this.view.getActivity().startActivityForResult(intent, 23);
    }

    /**
     * The list always starts with one setting row. When enabled, it adds a second setting row and
     * one row per sender sound, so three sounds give five items when enabled and one item when
     * disabled.
     */
    protected List<TypedItem> buildSoundList(List<SenderSoundSetting> sounds, boolean enabled) {
        List<TypedItem> items = new ArrayList<TypedItem>();
        items.add(new SettingItem(0, null));
        if (enabled) {
            items.add(new SettingItem(2, null));
        }
        if (enabled) {
            for (SenderSoundSetting s : sounds) {
                items.add(createSoundItem(s));
            }
        }

        return items;
    }

    /**
     * The row is removed from the view immediately, then sounds is reloaded from the repository so
     * that later duplicate checks no longer see the deleted sender.
     */
    public void onSoundDeleted(long id, int index) {
        soundRepository.deleteSound(id);
        view.notifyItemRemoved(index);
        subscribe(soundRepository.getAllSounds(memberId),(sound)->setSounds(sound));
    }

    @Override
    public boolean isSettingEnabled() {
        // Besides answering, this rebuilds the list for the stored flag on every call. It reports
        // false until the settings have loaded.
        if(settings!=null){
            boolean enabled = settings.isSpecificSounds() ;
            loadSoundItems(sounds, enabled);
            return enabled;
        }
        return false;
    }

    @Override
    public void showDuplicate() {
        view.showDuplicateMessage();
    }

    public void updateSoundSender(final long id, String sound, String senderAddress, int position) {
        // The write comes first, then two reloads: the changed sound is inserted at position, and
        // the full list replaces sounds.
        soundRepository.updateSenderSound(id, sound, senderAddress);
        subscribe(soundRepository.getSound(id),(s)->updateSoundItem(position,s));
        subscribe(soundRepository.getAllSounds(memberId),(s)->replaceSounds(s));

    }


    @Override
    public void showInvalid() {
        view.showInvalidMessage();
    }

    /**
     * Same add dialog as the sender list: OK is enabled only for a valid address or domain that
     * is not in the list yet, and submitting adds it with the "Default" sound.
     */
    @Override
    public void showAddDialog() {
        final String title = view.getActivity().getString(R.string.list_of_specific_senders_settings_activity_add_email);
        final InputDialog dialog = InputDialog.newInstance(title, "", false);
        dialog.setPositiveButtonEnabled(false);

        dialog.setListener(new InputDialog.Listener() {
            @Override
            public void onTextChanged(CharSequence token) {
                checkEntryForDialog(token, dialog, null, sounds);
            }

            @Override
            public void onSubmit(String input) {
                addEntry(input);
                dialog.dismiss();
            }
        });

        dialog.show(view.getActivity().getSupportFragmentManager(), "SPECIFIC_SOUND_MANAGER");
    }

    @Override
    public void loadData() {

        // The sound list is built from this load alone, without waiting for the settings that the
        // next line requests.
        subscribe(soundRepository.getAllSounds(memberId),(s)->onSoundsLoaded(s));
        subscribe(soundSettingsHelper.loadSettings(memberId),(s)->setSettings(s));
    }

    @Override
    public void addEntry(String entryName) {
        SenderSoundSetting setting = new SenderSoundSetting();
        setting.setSenderAddress(entryName);
        setting.setMemberId(memberId);
        // New entries get "Default" as both the sound name and the uri.
        setting.setSoundName("Default");
        setting.setSoundUri("Default");
        long id = soundRepository.saveSound(setting);
        // The saved row id is set before the entry joins sounds, so a later delete or update uses
        // the stored id.
        setting.setId(id);
        sounds.add(setting);

        ModelItem previewSettingItem = createSoundItem(setting);

        // Appended to the view directly, without rebuilding the whole list.
        view.addItem(previewSettingItem);
    }
}
