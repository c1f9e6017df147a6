/*
 * Manages one member's list of specific senders. loadData loads the saved senders and the
 * notification settings, and the sender list together with the specific-senders flag decides which
 * rows are shown. A new sender passes the shared duplicate and format checks, either in a dialog
 * or through validateEntry. It is then saved to get its id before it is shown and kept in entries.
 * Removing a sender deletes it by id and drops it from both the view and the list. Row lists are
 * always rebuilt from a copy on the computation scheduler and delivered on the main thread.
 */
package com.norlatra.base.notifications.senders;

import android.view.View;

import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.SenderSetting;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.Model.state.XItem;
import com.norlatra.Model.state.AddEntryItem;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.base.notifications.BaseEntryPresenter;
import com.norlatra.base.notifications.settings.NotificationSettingsRepository;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.callbacks.ToggleCallback;
import com.norlatra.dialogs.InputDialog;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SpecificSenderPresenter extends BaseEntryPresenter<SenderSetting> implements SpecificSenderView {
    private final long memberId;
    private SpecificSenderRepository senderRepository;
    private NotificationSettingsRepository settingsRepository;
    /**
     * Live list of senders from the last load. addEntry and removeItem change it and the duplicate
     * checks read it; it stays null until loadData delivers.
     */
    private List<SenderSetting> entries;
    private SpecificSenderListView view;
    /**
     * Null until the settings load; until then the toggle methods report false and ignore changes.
     */
    private NotificationSettings settings;

    public SpecificSenderPresenter(NotificationSettingsRepositoryImpl settingsRepo, SpecificSenderRepository senderRepo, SpecificSenderListView view, long memberId) {
        this.settingsRepository = settingsRepo;
        this.senderRepository = senderRepo;
        this.view = view;
        this.memberId = memberId;
    }

    /**
     * The toggle row always comes first; the add row and one row per sender follow only while
     * isChecked is true. Example: two senders give four rows when checked and one row when
     * unchecked.
     */
    protected List<TypedItem> buildItems(List<SenderSetting> senders, boolean isChecked) {
        List<TypedItem> items = new ArrayList<>();

        items.add(new XItem(0, null));

        if (isChecked) {
            items.add(new AddEntryItem(2, null));
        }

        if (isChecked) {
            for (SenderSetting sender : senders) {
                items.add(toItem(sender));
            }
        }

        return items;
    }

    @Override
    public void addEntry(String token) {
        // Saving first supplies the database id that removeItem needs later, so the id is set
        // before the row is shown or kept.
        SenderSetting sender = new SenderSetting(memberId, token);
        sender.setId(senderRepository.saveSender(sender));
        view.addItem(toItem(sender));
        entries.add(sender);
    }

    private XItem toItem(SenderSetting sender) {
        return new XItem(1, sender);
    }

    @Override
    public void onItemClick(View view, SenderSetting sender, int position) {
        // No-op
    }

    @Override
    public void validateEntry(String token, XItem item, ToggleCallback callback) {
        checkEntry(token, item, callback, entries);
    }

    @Override
    public void removeItem(SenderSetting sender, int position) {
        senderRepository.removeSender(sender.getId());
        view.notifyItemRemoved(position);
        // indexOf finds the element to remove by SenderSetting equality.
        entries.remove(entries.indexOf(sender));
    }

    @Override
    public void setEnabledState(boolean isEnabled) {
        // Redraws before saving so the list follows the toggle at once. Until the settings have
        // loaded, the toggle changes nothing.
        if (settings == null) {
            return;
        }
        loadItemsAsync(entries, isEnabled);
        settings.setSpecificSenders(isEnabled);
        new NotificationSettingsDBWrapper().Update(settings);
    }

    @Override
    public boolean isSettingEnabled() {
        // Querying the flag also redraws the rows with it; before the settings load, there is no
        // redraw and the answer is false.
        boolean isEnabled = false;

        if (settings != null) {
            isEnabled = settings.isSpecificSenders();
            loadItemsAsync(entries, isEnabled);
        }
        return isEnabled;
    }

    @Override
    public void showAddDialog() {
        final String title = view.getActivity().getString(R.string.list_of_specific_senders_settings_activity_add_email);
        // The positive button starts disabled and is re-evaluated on each text change, so it can
        // only be pressed after a valid, non-duplicate address is typed.
        final InputDialog dialog = InputDialog.newInstance(title, "", false);
        dialog.setPositiveButtonEnabled(false);

        dialog.setListener(new InputDialog.Listener() {
            @Override
            public void onTextChanged(CharSequence token) {
                // Passing null as the edited sender makes every existing entry count as a
                // duplicate.
                checkEntryForDialog(token, dialog, null, entries);
            }

            @Override
            public void onSubmit(String input) {
                // The input is added as it stands; the checks ran during typing, through the
                // button state.
                addEntry(input);
                dialog.dismiss();
            }
        });

        dialog.show(view.getActivity().getSupportFragmentManager(), "SPECIFIC_SENDER_MANAGER");
    }

    @Override
    public void showDuplicate() {
        view.showDuplicateMessage();
    }

    @Override
    public void showInvalid() {
        view.showInvalidMessage();
    }

    private void setSettings(NotificationSettings settings) {
        this.settings = settings;
    }

    @Override
    public void loadData() {
        // Senders and settings arrive through two separate subscriptions. The first drawing uses
        // the repository's isSenderEnabled answer, and the settings flag is applied only when
        // isSettingEnabled or setEnabledState runs.
        subscribe(senderRepository.loadSenders(memberId), new Action1<List<SenderSetting>>() {
            @Override
            public void call(List<SenderSetting> senderSettings) {
                setSenders(senderSettings);
            }
        });

        subscribeWithErrorHandler(settingsRepository.loadSettings(memberId), new Action1<NotificationSettings>() {
            @Override
            public void call(NotificationSettings notificationSettings) {
                setSettings(notificationSettings);
            }
        }, throwable -> Logger.logErrorWithCause(getClass().getName(), "loadData", throwable));
    }

    private void setSenders(List<SenderSetting> senderSettings) {
        entries = senderSettings;
        loadItemsAsync(senderSettings, senderRepository.isSenderEnabled(memberId));
    }

    private void loadItemsAsync(final List<SenderSetting> senderSettings, final boolean isChecked) {
        // The copy is taken on the caller's thread, so later adds or removals on entries cannot
        // change the list while rows are built in the background. A null list stays null.
        final List<SenderSetting> snapshot = senderSettings == null ? null : new ArrayList<>(senderSettings);
        Observable.defer(new Func0<Observable<List<TypedItem>>>() {
            @Override
            public Observable<List<TypedItem>> call() {
                return buildItemsObservable(snapshot, isChecked);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<TypedItem>>() {
            @Override
            public void call(List<TypedItem> items) {
                onItemsLoaded(items);
            }
        });
    }

    private Observable<List<TypedItem>> buildItemsObservable(List<SenderSetting> senderSettings, boolean isChecked) {
        return Observable.just(buildItems(senderSettings, isChecked));
    }

    private void onItemsLoaded(List items) {
        view.showItems(items);
    }
}
