/*
 * Shows and edits the automatic sync settings of the selected account: a master switch, the sync
 * period, and what gets synced on Wi-Fi and on mobile data. The values are kept as strings in
 * AccountManager user data for that account. Changes to the switch or the period are pushed to
 * ContentResolver as syncable, automatic and periodic settings for five content authorities.
 * onCreate builds the action bar, list and adapter. onResume calls buildItems, which assigns the
 * accountManager and account fields that describeSyncState, applySync and the click and dialog
 * handlers use, and fills in any missing stored values with defaults. The Wi-Fi and mobile rows
 * open AutoSyncWhenUsingSettingsActivity, and the next onResume rebuilds the rows so their
 * summaries reflect changes made there.
 */
package com.norlatra.Activities.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.norlatra.ToolsAndConstants.SyncFrequency;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

/**
 * Receives row clicks from its adapter and the frequency picker's result.
 */
public class AutoSyncSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, ItemPickerDialogFragment.ItemActionListener {

    /**
     * Row order is fixed by buildItems: switch first, then frequency, Wi-Fi and mobile.
     * onItemClick relies on the switch being at index 0.
     */
    private SettingsItemAdapter adapter = null;
    /**
     * Assigned in buildItems rather than onCreate, so it is null until the first onResume has run
     * with a selected account.
     */
    private AccountManager accountManager;
    /**
     * Built from the selected account's email in buildItems. Every user-data read or write and
     * every ContentResolver call in this class is keyed by it.
     */
    private Account account;

    /**
     * Builds a readable summary of the data types in a mask, in fixed order: bit 1 contacts, 2
     * calendars, 4 photos, 8 videos, 16 documents. The first label keeps its case and later ones
     * are lowercased. For example, mask 7 (1, 2 and 4) with labels Contacts, Calendars and Photos
     * gives "Contacts, calendars & photos", and mask 16 gives just "Documents". When no label is
     * collected, the method throws IllegalArgumentException, so callers must handle mask 0 first.
     */
    private String getSyncMaskLabel(int mask) {
        final ArrayList<String> enabledItems = new ArrayList<>();

        if (BitFlags.hasFlags(1, mask)) {
            enabledItems.add(getString(R.string.sync_settings_contacts));
        }
        if (BitFlags.hasFlags(2, mask)) {
            enabledItems.add(getString(R.string.sync_settings_calendars));
        }
        if (BitFlags.hasFlags(4, mask)) {
            enabledItems.add(getString(R.string.sync_settings_photos));
        }
        if (BitFlags.hasFlags(8, mask)) {
            enabledItems.add(getString(R.string.sync_settings_videos));
        }
        if (BitFlags.hasFlags(16, mask)) {
            enabledItems.add(getString(R.string.sync_settings_documents));
        }

        if (enabledItems.size() > 0) {
            String strAccumulatedEnabledAutoSyncItems = "";

            for (int i = 0; i < enabledItems.size(); i++) {
                if (i == 0) {
                    strAccumulatedEnabledAutoSyncItems += enabledItems.get(i);
                } else {
                    strAccumulatedEnabledAutoSyncItems += " " + enabledItems.get(i).toLowerCase();
                }

                // Every label except the last is followed by a separator: " &" after the
                // second-to-last and "," after the others. The space before the next label comes
                // from the else branch above.
                if (i != enabledItems.size() - 1) {
                    if (i == enabledItems.size() - 2) {
                        strAccumulatedEnabledAutoSyncItems += " &";
                    } else {
                        strAccumulatedEnabledAutoSyncItems += ",";
                    }
                }
            }

            return strAccumulatedEnabledAutoSyncItems;
        } else {
            throw new IllegalArgumentException("Mask is empty; mask = " + mask);
        }
    }

    /**
     * Returns the summary for one connection type and writes defaults for missing keys as it goes.
     * Enable "ON" with a stored mask gives everything, none, or a per-type label. Enable "ON" with
     * no mask stores mask 0 and reports off. Any other enable value reports off and stores mask 0
     * if it is missing. With no enable value at all, the flag chooses between storing mask 31 with
     * ON, which also turns on every per-type AccountRepository flag, and storing mask 0 with OFF.
     * accountManager and account must already be set.
     */
    private String describeSyncState(boolean makeEverythingEnabledByDefault, String enablePrefKey, String maskPrefKey) {
        final String state;

        {
            final String enablePrefValue = accountManager.getUserData(account, enablePrefKey);
            final String maskPrefValue = accountManager.getUserData(account, maskPrefKey);

            if (enablePrefValue != null) {
                if (enablePrefValue.equals("ON")) {
                    if (maskPrefValue != null) {
                        // A stored mask that is not a decimal integer makes parseInt throw
                        // NumberFormatException out of this method.
                        final int intMaskValue = Integer.parseInt(maskPrefValue);

                        // 31 covers all five sync item flags
                        if (BitFlags.hasFlags(31, intMaskValue)) {
                            state = getString(R.string.settings_everything);
                        } else if (intMaskValue == 0) {
                            // This is checked after the all-flags case, so getSyncMaskLabel below
                            // only ever receives a nonzero mask.
                            state = getString(R.string.settings_none);
                        } else {
                            state = getSyncMaskLabel(intMaskValue);
                        }
                    } else {
                        // The mask is created so later reads find a value. The row still reports
                        // off here, even though the enable value is ON.
                        accountManager.setUserData(account,
                                                   maskPrefKey,
                                                   String.valueOf(0));
                        state = getString(R.string.settings_off);
                    }
                } else {
                    state = getString(R.string.settings_off);

                    // Only a missing mask is written, so an existing mask is kept while the enable
                    // value is not ON.
                    if (maskPrefValue == null) {
                        accountManager.setUserData(account,
                                                   maskPrefKey,
                                                   String.valueOf(0));
                    }
                }
            } else {
                // buildItems passes true for Wi-Fi and false for mobile, so a fresh account
                // defaults to syncing everything on Wi-Fi and nothing on mobile.
                if (makeEverythingEnabledByDefault) {
                    accountManager.setUserData(account,
                                               maskPrefKey,
                                               String.valueOf(31));
                    accountManager.setUserData(account,
                                               enablePrefKey,
                                               "ON");
                    // Every data type is on, so each account flag its sync adapter reads is too.
                    final AccountRepository repository = new AccountRepository();
                    repository.setSyncContacts(getAccountMemberId(), true);
                    repository.setSyncCalendar(getAccountMemberId(), true);
                    repository.setSyncPhoto(getAccountMemberId(), true);
                    repository.setSyncVideo(getAccountMemberId(), true);
                    repository.setSyncDocument(getAccountMemberId(), true);
                    state = getString(R.string.settings_everything);
                } else {
                    accountManager.setUserData(account,
                                               maskPrefKey,
                                               String.valueOf(0));
                    accountManager.setUserData(account,
                                               enablePrefKey,
                                               "OFF");
                    state = getString(R.string.settings_off);
                }
            }
        }

        return state;
    }

    /**
     * Sets up the whole screen, not just the action bar: the action bar, the list layout and the
     * adapter. It runs once, from onCreate.
     */
    private void setupActionBar() {
        final CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        actionBar.setTitle(R.string.auto_sync_settings_activity_name);
        actionBar.setOnUpButtonClickListener(this::onUpClicked);

        final RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notifyItemChanged calls in onItemClick redraw rows in place
        // without RecyclerView's default change animation.
        recyclerView.setItemAnimator(null);

        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems() {

        final ArrayList<ItemOptions> items = new ArrayList<>();

        {
            // With no selected account, the activity finishes and the adapter receives an empty
            // list. The fields below are not assigned on this path.
            if (getSelectedAccount() == null) {
                finish();
                return items;
            }

            accountManager = AccountManager.get(AutoSyncSettingsActivity.this);
            // The account is identified by the selected account's email together with this app's
            // account type string.
            account = new Account(getSelectedAccount().getAccountEmail(), getString(R.string.account_type));

            final String strAutoSyncIsEnabled = accountManager.getUserData(account,
                                                                           "ACCOUNT_AUTO_SYNC_DATA_ENABLED");

            // Only the exact value "ON" turns the switch on; a missing value or any other string
            // leaves it off.
            final boolean bEnable = (strAutoSyncIsEnabled != null && strAutoSyncIsEnabled.equals("ON"));

            final ItemOptions enableItem = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.ENABLE,
                                                           4,
                                                           getResources().getString(R.string.auto_sync_settings_enable),
                                                           "",
                                                           bEnable);
            final Bundle args = new Bundle();
            // The switch row gets padding above and below, plus its own background selector,
            // through its extras.
            args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            args.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
            args.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
            enableItem.setExtras(args);
            items.add(enableItem);

            SyncFrequency syncFrequency;
            final String strSyncFrequency = accountManager.getUserData(account,
                                                                       "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");

            // The frequency is stored as an enum constant name. A missing or unknown name falls
            // back to EVERY_30_MINUTES, and the fallback is written back so later reads find a
            // valid value.
            if (strSyncFrequency != null) {
                try {
                    syncFrequency = SyncFrequency.valueOf(strSyncFrequency);
                } catch (IllegalArgumentException ignored) {
                    syncFrequency = SyncFrequency.EVERY_30_MINUTES;
                    accountManager.setUserData(account,
                                               "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                                               syncFrequency.name());
                }
            } else {
                syncFrequency = SyncFrequency.EVERY_30_MINUTES;
                accountManager.setUserData(account,
                                           "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                                           syncFrequency.name());
            }

            final ItemOptions syncFrequencyItem = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.FREQUENCY,
                                                                  2,
                                                                  getResources().getString(R.string.auto_sync_settings_frequency),
                                                                  syncFrequency.getName(this),
                                                                  false);
            // Each dependent row is enabled only while the master switch is on. onItemClick keeps
            // this in step when the switch changes.
            syncFrequencyItem.setEnabled(enableItem.isActive());
            items.add(syncFrequencyItem);

            // On a first visit this stores mask 31 and ON for Wi-Fi and sets all five per-type
            // repository flags.
            final String syncWifiState = describeSyncState(true,
                                                           "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE",
                                                           "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");

            final ItemOptions wifiItem = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.WIFI,
                                                         2,
                                                         getResources().getString(R.string.auto_sync_settings_wifi),
                                                         syncWifiState,
                                                         false);
            wifiItem.setEnabled(enableItem.isActive());
            items.add(wifiItem);

            // On a first visit this stores mask 0 and OFF for mobile data.
            final String syncMobileState = describeSyncState(false,
                                                             "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE",
                                                             "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
            final ItemOptions mobileItem = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.MOBILE,
                                                           2,
                                                           getResources().getString(R.string.auto_sync_settings_mobile),
                                                           syncMobileState,
                                                           false);
            mobileItem.setEnabled(enableItem.isActive());
            items.add(mobileItem);
        }

        return items;
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }

    /**
     * Shows the picked label on the frequency row, stores the enum name for that picker position,
     * and applies sync at the new period with automatic sync switched on for all five authorities.
     */
    private void onFrequencySelected(int chosenPosition, String frequencyName) {
        adapter.findItemByType(ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.FREQUENCY).setPath(frequencyName);
        {
            adapter.notifyDataSetChanged();
        }

        // Picker positions follow the SyncFrequency.values() order used in showFrequencyDialog,
        // and getByPositionInList is used to map a position back to a constant.
        final SyncFrequency syncFrequency = SyncFrequency.getByPositionInList(chosenPosition);

        accountManager.setUserData(account,
                                   "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                                   syncFrequency.name());

        applySync(true, syncFrequency);
    }

    /**
     * Applies one setting to five authorities read from string resources: contacts, calendar,
     * photos, videos and documents. Each authority is marked syncable (1), its automatic sync is
     * set to enable, and a periodic sync with empty extras is registered every
     * frequency.getInSecond() seconds. The periodic sync is added whether enable is true or false.
     */
    private void applySync(boolean enable, SyncFrequency frequency) {
        final String contactAuthority = getString(R.string.system_contacts_provider_authority);
        final String calendarAuthority = getString(R.string.calendar_provider_authority);
        final String photosAuthority = getString(R.string.media_photo_authority);
        final String videosAuthority = getString(R.string.media_video_authority);
        final String documentsAuthority = getString(R.string.media_documents_authority);

        ContentResolver.setIsSyncable(account,
                                      contactAuthority,
                                      1);
        ContentResolver.setIsSyncable(account,
                                      calendarAuthority,
                                      1);
        ContentResolver.setIsSyncable(account,
                                      photosAuthority,
                                      1);
        ContentResolver.setIsSyncable(account,
                                      videosAuthority,
                                      1);
        ContentResolver.setIsSyncable(account,
                                      documentsAuthority,
                                      1);
        ContentResolver.setSyncAutomatically(account,
                                             contactAuthority,
                                             enable);
        ContentResolver.setSyncAutomatically(account,
                                             calendarAuthority,
                                             enable);
        ContentResolver.setSyncAutomatically(account,
                                             photosAuthority,
                                             enable);
        ContentResolver.setSyncAutomatically(account,
                                             videosAuthority,
                                             enable);
        ContentResolver.setSyncAutomatically(account,
                                             documentsAuthority,
                                             enable);
        // For the same account, authority and extras, ContentResolver.addPeriodicSync updates the
        // period of the existing entry instead of adding a second one. Calling this again with a
        // new frequency therefore replaces the old period.
        ContentResolver.addPeriodicSync(account,
                                        contactAuthority,
                                        new Bundle(),
                                        frequency.getInSecond());
        ContentResolver.addPeriodicSync(account,
                                        calendarAuthority,
                                        new Bundle(),
                                        frequency.getInSecond());
        ContentResolver.addPeriodicSync(account,
                                        photosAuthority,
                                        new Bundle(),
                                        frequency.getInSecond());
        ContentResolver.addPeriodicSync(account,
                                        videosAuthority,
                                        new Bundle(),
                                        frequency.getInSecond());
        ContentResolver.addPeriodicSync(account,
                                        documentsAuthority,
                                        new Bundle(),
                                        frequency.getInSecond());
    }

    private void showFrequencyDialog() {

        final ArrayList<String> syncFrequencies = new ArrayList<>();

        // The list follows enum declaration order, which is the order onFrequencySelected converts
        // back from.
        for (SyncFrequency freq : SyncFrequency.values()) {
            syncFrequencies.add(freq.getName(AutoSyncSettingsActivity.this));
        }

        final long chosenFrequency;

        final String strSyncFrequency = accountManager.getUserData(account,
                                                                   "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");

        // Reads the stored frequency the same way buildItems does. Here, though, a bad or missing
        // value only falls back to EVERY_30_MINUTES for preselection and is not written back.
        SyncFrequency syncFrequency = SyncFrequency.EVERY_30_MINUTES;
        if (strSyncFrequency != null) {
            try {
                syncFrequency = SyncFrequency.valueOf(strSyncFrequency);
            } catch (IllegalArgumentException ignored) {
                syncFrequency = SyncFrequency.EVERY_30_MINUTES;
            }
        }

        chosenFrequency = syncFrequency.ordinal();

        final ItemPickerDialogFragment itemPickerDialogFragment = new ItemPickerDialogFragment();
        final Bundle args = new Bundle();
        args.putString("ARGS_ITITLE",
                       getResources().getString(R.string.auto_sync_settings_frequency));
        args.putStringArrayList("ARGS_ITEMS", syncFrequencies);
        // 0 is the request code onItemChosen checks to route the pick to onFrequencySelected.
        args.putInt("ARGS_TYPE", 0);
        args.putLong("ARGS_CHOSEN_POSITION", chosenFrequency);
        itemPickerDialogFragment.setArguments(args);
        itemPickerDialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        SyncFrequency syncFrequency;

        // The switch row sits at index 0, so the loop from 1 sets every other row's enabled state
        // to item.isActive() and redraws each one.
        if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.ENABLE) {
            for (int i = 1; i < adapter.getItems().size(); i++) {
                adapter.getItems().get(i).setEnabled(item.isActive());
                adapter.notifyItemChanged(i);
            }

            // The switch state is persisted as "ON" or "OFF", the same strings buildItems checks.
            final String value = (item.isActive()) ? "ON" :
                    "OFF";

            accountManager.setUserData(account,
                                       "ACCOUNT_AUTO_SYNC_DATA_ENABLED",
                                       value);

            // The period is re-read with the same fallback and write-back as buildItems, so
            // applySync always receives a valid SyncFrequency.
            final String strSyncFrequency = accountManager.getUserData(account,
                                                                       "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");

            if (strSyncFrequency != null) {
                try {
                    syncFrequency = SyncFrequency.valueOf(strSyncFrequency);
                } catch (IllegalArgumentException ignored) {
                    syncFrequency = SyncFrequency.EVERY_30_MINUTES;
                    accountManager.setUserData(account,
                                               "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                                               syncFrequency.name());
                }
            } else {
                syncFrequency = SyncFrequency.EVERY_30_MINUTES;
                accountManager.setUserData(account,
                                           "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                                           syncFrequency.name());
            }

            // Automatic sync for all five authorities follows the switch, and the periodic sync is
            // registered again at the stored period.
            applySync(item.isActive(), syncFrequency);
        } else if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.FREQUENCY) {
            showFrequencyDialog();
        } else if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.WIFI) {
            // Both sub-screens receive the selected account's member id. EXTRA_KEY_USING_OBJECT is
            // 0 for Wi-Fi and 1 for mobile data.
            final Intent intent = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getSelectedAccount().getMemberId());
            intent.putExtra("EXTRA_KEY_USING_OBJECT", 0);

            startActivity(intent);
        } else if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.SyncSettings.AutoSync.MOBILE) {
            final Intent intent = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getSelectedAccount().getMemberId());
            intent.putExtra("EXTRA_KEY_USING_OBJECT", 1);

            startActivity(intent);
        }
    }

    @Override
    public void onItemChosen(int chosenPosition, int requestCode, String item, long userId) {
        // Only picker results with request code 0 are handled. The position selects the frequency,
        // and the label becomes the row text.
        if (requestCode == 0) {
            onFrequencySelected(chosenPosition, item);
        }
    }

    @Override
    public void onPositionChosen(int chosenDate, int requestCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here also assigns accountManager and account, and refreshes the Wi-Fi and
        // mobile summaries after returning from AutoSyncWhenUsingSettingsActivity.
        adapter.setItems(buildItems());
        adapter.setCompact(compact);
        adapter.notifyDataSetChanged();
    }
}
