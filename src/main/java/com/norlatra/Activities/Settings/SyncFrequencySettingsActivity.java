/*
 * Shows a sync-frequency setting either as one row for all accounts or as one row per enabled
 * account. Each time the screen resumes, buildItems rebuilds both row sets and returns one of
 * them. A "customize per account" toggle, handled in onItemClick, swaps which set follows the
 * first list entry. Tapping a frequency row opens a StringChoiceDialog. The choice is stored, and
 * sync refreshed, only for the all-accounts row, which carries no member id. Per-account rows
 * change just their shown label.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.StringChoiceDialog;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles only row clicks from the adapter. Frequency picks come back through a lambda given to
 * the dialog.
 */
public class SyncFrequencySettingsActivity extends BaseSettingsActivity implements
        SettingsItemAdapter.SettingsItemListener {

    private SettingsItemAdapter adapter = null;
    /**
     * Both lists are cleared and refilled by buildItems. onItemClick copies their rows into the
     * adapter when the toggle changes.
     */
    private ArrayList<ItemOptions> perAccountItems = new ArrayList<>();
    private ArrayList<ItemOptions> allAccountItems = new ArrayList<>();

    /**
     * Adds two rows to items: a hidden header row with id -1 and then a frequency row. A null
     * account means the all-accounts pair, which shows the stored global frequency. An account row
     * starts at NEVER and gets the account's member id in its extras.
     */
    private void addAccountRow(ArrayList<ItemOptions> items, Member account, boolean addDivider) {
        // This Bundle becomes the frequency row's extras, not the header's.
        Bundle extras = new Bundle();
        if (account != null) {
            ItemOptions accountRow = new ItemOptions(-1,
                    1,
                    account.getAccountEmail(), "", false);
            accountRow.setVisible(false);
            Bundle accountExtras = new Bundle();
            accountExtras.putInt("ITEM_TEXT_COLOR",
                    R.color.custom_actionbar_bg_color);
            accountExtras.putInt("ITEM_TEXT_SIZE",
                    R.dimen.activity_settings_item_second_line_text_size);
            accountExtras.putInt("ITEM_HEIGHT",
                    R.dimen.activity_settings_item_one_lines_height);
            accountExtras.putInt("ITEM_ADD_PADDING_TOP",
                    R.dimen.activity_settings_item_first_padding);
            accountExtras.putString("ITEM_TEXT_TYPEFACE",
                    "fonts/roboto-medium.ttf");
            accountRow.setExtras(accountExtras);
            items.add(accountRow);
        } else {
            ItemOptions accountRow = new ItemOptions(-1,
                    1,
                    this.getResources().getString(
                            R.string.sync_frequency_settings_all_account), "", false);
            accountRow.setVisible(false);
            Bundle accountExtras = new Bundle();
            accountExtras.putInt("ITEM_TEXT_COLOR",
                    R.color.custom_actionbar_bg_color);
            accountExtras.putInt("ITEM_TEXT_SIZE",
                    R.dimen.activity_settings_item_second_line_text_size);
            accountExtras.putInt("ITEM_HEIGHT",
                    R.dimen.activity_settings_item_one_lines_height);
            accountExtras.putInt("ITEM_ADD_PADDING_TOP",
                    R.dimen.activity_settings_item_first_padding);
            accountExtras.putString("ITEM_TEXT_TYPEFACE",
                    "fonts/roboto-medium.ttf");
            accountRow.setExtras(accountExtras);
            items.add(accountRow);
        }
        // Only the all-accounts row reads a stored frequency. A per-account row always starts by
        // showing NEVER.
        AppPreferences2.SyncFrequency frequency = AppPreferences2.SyncFrequency.NEVER;
        if (account == null) {
            frequency = M2WUserSettingsWrapper.getSyncFrequency(this);
        }
        ItemOptions frequencyItem = new ItemOptions(ItemKinds.MenuIds.SyncFrequencyIds.SYNC_FREQUENCY,
                2,
                this.getResources().getString(
                        R.string.sync_frequency_responder_settings_sync_frequency)
                , frequency.getName(this), false);
        // addDivider gives the frequency row its own background, which marks a boundary before the
        // next account's pair.
        if (addDivider) {
            extras.putInt("ITEM_BACKGROUND",
                    R.drawable.settings_item_one_line_with_switch_bg_selector);
        }
        extras.putInt("ITEM_ADD_PADDING_BOTTOM",
                R.dimen.activity_settings_item_first_padding);
        if (account != null) {
            // The member id is how applyFrequency and showFrequencyPicker tell a per-account row
            // from the all-accounts row, which has no such key.
            extras.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
        }
        frequencyItem.setExtras(extras);
        items.add(frequencyItem);
    }

    /**
     * Only wires the action bar, list and adapter. The rows themselves are filled in onResume.
     */
    private void setUpSettingsList() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, uiTheme);
        actionBar.setTitle(R.string.sync_frequency_settings_activity_name);
        actionBar.setOnUpButtonClickListener(this::onUpButtonClick);
        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems() {
        // Clearing first stops each onResume from adding a second copy of every row.
        this.perAccountItems.clear();
        this.allAccountItems.clear();
        ArrayList<ItemOptions> items = new ArrayList<>();
        // The toggle is constructed inactive, and its isActive value below decides which row set
        // is returned.
        ItemOptions customizeItem = new ItemOptions(ItemKinds.MenuIds.SyncFrequencyIds.CUSTOMIZE_PER_ACCOUNT,
                4,
                this.getString(
                        R.string.vacation_responder_settings_customize_per_account),
                "", false);
        customizeItem.setVisible(false);
        Bundle extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        customizeItem.setExtras(extras);
        this.addAccountRow(allAccountItems, null, false);
        AccountRepository accountRepository = new AccountRepository();
        List<Member> accounts = accountRepository.getEnabledAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            // Every account except the last gets a divider. With three accounts, i = 0 and 1 pass
            // true and i = 2 passes false.
            addAccountRow(this.perAccountItems, accounts.get(i), (i != accounts.size() - 1));
        }
        if (customizeItem.isActive()) {
            items.addAll(this.perAccountItems);
        } else {
            items.addAll(this.allAccountItems);
        }
        return items;
    }

    private void onUpButtonClick(View view) {
        onBackPressed();
    }

    private void onFrequencySelected(ArrayList<String> aFrequencyList, ItemOptions frequencyItem, int position) {
        applyFrequency(position, aFrequencyList, frequencyItem);
    }

    /**
     * The row's missing member id, read as the default -1, marks the all-accounts row. Only that
     * row stores the frequency and calls refreshSyncSettings. Any other row just has its label
     * replaced by the chosen string.
     */
    private void applyFrequency(int position, ArrayList<String> aActionList, ItemOptions item) {
        AppPreferences2.SyncFrequency frequency = AppPreferences2.SyncFrequency.getByPositionInList(position);
        // no member id: the row applies to all accounts
        if (item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == -1) {
            M2WUserSettingsWrapper.setSyncFrequency(this, frequency);
            SyncAccountUtils.refreshSyncSettings(this);
        }
        item.setPath(aActionList.get(position));
        adapter.notifyDataSetChanged();
    }

    /**
     * Labels come from SyncFrequency.values() in declaration order, and the global row preselects
     * its stored ordinal. A per-account row opens with index 0 selected.
     */
    private void showFrequencyPicker(ItemOptions frequencyItem) {
        ArrayList<String> aFrequencyList = new ArrayList<>();
        AppPreferences2.SyncFrequency[] syncFreq = AppPreferences2.SyncFrequency.values();
        for (AppPreferences2.SyncFrequency frequency : syncFreq) {
            aFrequencyList.add(frequency.getName(this));
        }
        int selected = 0;
        if (frequencyItem.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == -1) {
            selected = M2WUserSettingsWrapper.getSyncFrequency(this).ordinal();
        }
        StringChoiceDialog.ChoiceDialogBuilder builder
                = new StringChoiceDialog.ChoiceDialogBuilder(this.getResources().getString(R.string.sync_frequency_responder_settings_sync_frequency),
                aFrequencyList);
        // The lambda captures this label list and row, so the chosen position is turned back into
        // the same label and applied to the row that was tapped.
        builder.setOnSelectionListener(position -> onFrequencySelected(aFrequencyList, frequencyItem, position));
        // With no OK button and dismiss-on-select, one tap both picks a frequency and closes the
        // dialog.
        builder.setShowOk(false);
        builder.setDismissOnSelect(true);
        builder.setSelected(selected);
        builder.create(this).show();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        if (item.getParentId() ==
                ItemKinds.MenuIds.SyncFrequencyIds.CUSTOMIZE_PER_ACCOUNT) {
            // Keeps the first list entry and removes all the others before adding the chosen row
            // set.
            while (adapter.getItems().size() != 1) {
                adapter.getItems().remove(1);
            }
            if (item.isActive()) {
                adapter.getItems().addAll(this.perAccountItems);

            } else {
                adapter.getItems().addAll(this.allAccountItems);
            }
            adapter.notifyDataSetChanged();
        } else if (item.getParentId() == ItemKinds.MenuIds.SyncFrequencyIds.SYNC_FREQUENCY) {
            showFrequencyPicker(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setUpSettingsList();
    }

    /**
     * Rows are rebuilt on every resume, so the account list and stored frequency are fresh each
     * time the screen returns. The adapter created in onCreate must already exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.setItems(buildItems());
        adapter.setCompact(uiTheme);
        adapter.notifyDataSetChanged();
    }
}
