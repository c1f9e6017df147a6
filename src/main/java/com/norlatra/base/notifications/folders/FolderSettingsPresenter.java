/*
 * Drives the folder notification screen. loadData loads the member's folders and notification
 * settings through two separate subscriptions. Whenever the folder list or the toggle state
 * changes, the rows are rebuilt off the main thread and handed to the view. The rows are one
 * leading toggle row followed by one row per folder, and the folder rows are enabled only while
 * the specific-folders flag is on. Checking a folder edits the loaded records in place, and
 * saveFolders writes them back in one call.
 */
package com.norlatra.base.notifications.folders;

import com.norlatra.Adapters.settings.adapter.SettingsItem;
import com.norlatra.Adapters.settings.adapter.SettingsItemFactory;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.base.RxPresenter;
import com.norlatra.base.notifications.settings.NotificationSettingsRepository;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class FolderSettingsPresenter extends RxPresenter implements FolderSettingsView {
    private FolderRepository folderRepository;
    private final long memberId;
    private FolderAdapterView view;
    /**
     * Records from the last loadFolders result. setItemChecked edits these in place and
     * saveFolders persists them, so both need loadData to have delivered first.
     */
    private List<MessageRecord> folders;
    /**
     * Null until the settings load; until then isAllSelected reports false and setAllEnabled does
     * nothing.
     */
    private NotificationSettings settings;
    private NotificationSettingsRepository settingsRepository;

    public FolderSettingsPresenter(NotificationSettingsRepositoryImpl settingsRepo, FolderRepository folderRepo, FolderAdapterView view, long memberId) {
        this.folderRepository = folderRepo;
        this.view = view;
        this.memberId = memberId;
        this.settingsRepository = settingsRepo;
    }

    @Override
    public boolean isAllSelected() {
        // Each query also schedules a redraw of the rows, using the current folders and the stored
        // flag.
        if (settings != null) {
            loadItemsAsync(folders, settings.isSpecificFolders());
        }
        return settings != null && settings.isSpecificFolders();
    }

    private void showFolderItems(List items) {
        view.showFolders(items);
    }

    @Override
    public void setAllEnabled(boolean isChecked) {
        if (settings == null) {
            return;
        }
        // The flag is updated and the rows are redrawn before the database write, so the list
        // follows the toggle without waiting for the save.
        settings.setSpecificFolders(isChecked);
        loadItemsAsync(folders, isChecked);
        new NotificationSettingsDBWrapper().Update(settings);
    }

    @Override
    public void setItemChecked(int pos, boolean isChecked) {
        // pos indexes folders directly, not the displayed rows, which have the toggle row in
        // front.
        folders.get(pos).setSpecific(isChecked);
    }

    private void setSettings(NotificationSettings notificationSettings) {
        settings = notificationSettings;
    }

    private List<SettingsItem> buildItems(List<MessageRecord> all, boolean isChecked) {
        List<SettingsItem> items = new ArrayList<>();
        // The leading row carries the toggle state itself. Example: three folders with isChecked
        // false give four rows, with all three folder rows disabled.
        SettingsItem allFolders = new SettingsItem(111, isChecked);
        items.add(allFolders);

        List<SettingsItem> folders = SettingsItemFactory.createItems(all, 112);

        for (SettingsItem f : folders) {
            f.setEnabled(isChecked);
        }

        items.addAll(folders);

        return items;
    }

    @Override
    public void loadData() {
        // Folders and settings load independently, so the rows may first be drawn with the
        // repository's hasFolder answer before the settings are known.
        subscribe(folderRepository.loadFolders(memberId), new Action1<List<MessageRecord>>() {
            @Override
            public void call(List<MessageRecord> messageRecords) {
                setFolders(messageRecords);
            }
        });

        subscribeWithErrorHandler(settingsRepository.loadSettings(memberId), new Action1<NotificationSettings>() {
            @Override
            public void call(NotificationSettings notificationSettings) {
                setSettings(notificationSettings);
            }
        }, throwable -> Logger.logErrorWithCause(getClass().getName(), "loadData", throwable));
    }

    private void setFolders(List<MessageRecord> messageRecords) {
        folders = messageRecords;

        loadItemsAsync(messageRecords, folderRepository.hasFolder(memberId));
    }

    private void loadItemsAsync(final List<MessageRecord> folders, final boolean isChecked) {
        // defer builds the rows only on subscription, so the building runs on the computation
        // scheduler and only the display happens on the main thread.
        Observable.defer(new Func0<Observable<List<SettingsItem>>>() {
            @Override
            public Observable<List<SettingsItem>> call() {
                return buildItemsObservable(folders, isChecked);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<SettingsItem>>() {
            @Override
            public void call(List<SettingsItem> settingsItems) {
                showFolderItems(settingsItems);
            }
        });
    }

    private Observable<List<SettingsItem>> buildItemsObservable(List<MessageRecord> all, boolean isChecked) {
        return Observable.just(buildItems(all, isChecked));
    }

    @Override
    public void saveFolders() {
        folderRepository.insertFolders(folders);
    }
}
