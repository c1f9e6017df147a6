/*
 * Shows the vacation responder settings as a per-account switch row followed by either one shared
 * enter row or, for each enabled account, a header and an enter row. onResume rebuilds both
 * candidate row sets into fields and hands the adapter the initial list. onItemClick swaps the
 * rows below the switch by reusing those cached sets, so buildSettingsItems must have run before
 * any click.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class VacationResponderSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener {

    private SettingsItemAdapter adapter = null;
    /**
     * Rows used when the switch is off: a single enter row with no account attached.
     */
    private ArrayList<ItemOptions> accountItems = new ArrayList<>();
    /**
     * Rows used when the switch is on: a hidden email header and an enter row for each enabled
     * account.
     */
    private ArrayList<ItemOptions> memberItems = new ArrayList<>();

    /**
     * Appends rows for one account, or a shared row when account is null. With an account, a
     * hidden email header row is added first and takes the top padding, and the enter row carries
     * the member id under the same key BaseSettingsActivity reads. Without an account, the enter
     * row takes the top padding itself.
     */
    private void addAccountItems(ArrayList<ItemOptions> items, Member account, boolean addDivider) {
        Bundle extras = new Bundle();
        if (account != null) {
            // Header row showing the account's e-mail address
            String email = account.getAccountEmail();
            ItemOptions memberItem = new ItemOptions(-1, 1, email, "", false);
            memberItem.setVisible(false);
            Bundle memberExtras = new Bundle();
            memberExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            memberExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            memberExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            memberExtras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            memberExtras.putString("ITEM_TEXT_TYPEFACE","fonts/"+"roboto-medium.ttf");
            memberItem.setExtras(memberExtras);
            items.add(memberItem);
        } else {
            extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        }

        ItemOptions enterItem = new ItemOptions(ItemKinds.MenuIds.VacationIds.ENTER, 1, getString(R.string.vacation_responder_settings_enter), "", false);
        // The divider background separates this account's rows from the next; the caller passes
        // false for the last account.
        if (addDivider) {
            extras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        }
        extras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        if (account != null) {
            extras.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
        }
        enterItem.setExtras(extras);
        items.add(enterItem);
    }

    private void setupViews() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.vacation_responder_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(v -> onUpClicked(v));

        RecyclerView rvSetting = findViewById(R.id.RecyclerViewSettingsList);
        rvSetting.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        rvSetting.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildSettingsItems() {
        // The cached sets are cleared first because onResume calls this every time the screen
        // returns, and they would otherwise grow.
        memberItems.clear();
        accountItems.clear();
        Bundle extras = null;
        ArrayList<ItemOptions> items = new ArrayList<ItemOptions>();
        ItemOptions customizePerAccountItem = new ItemOptions(ItemKinds.MenuIds.VacationIds.CUSTOMIZE_PER_ACCOUNT, 4, getString(R.string.vacation_responder_settings_customize_per_account), "", false);
        extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        customizePerAccountItem.setExtras(extras);
        items.add(customizePerAccountItem);

        addAccountItems(accountItems, null, false);

        List<Member> accounts = new AccountRepository().getEnabledAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            // Every account except the last gets a divider. With three accounts, indexes 0 and 1
            // get one and index 2 does not.
            addAccountItems(memberItems, accounts.get(i), i == accounts.size() - 1 ? false : true);
        }

        // The initial rows follow the switch row's active state.
        if (customizePerAccountItem.isActive()) {
            items.addAll(memberItems);
        } else {
            items.addAll(accountItems);
        }

        return items;
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rows are rebuilt on each resume, so the enabled accounts are read again each time.
        adapter.setItems(buildSettingsItems());
        adapter.setCompact(isDarkMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        // Only rows whose parent id is the per-account switch are handled here.
        if (item.getParentId() == ItemKinds.MenuIds.VacationIds.CUSTOMIZE_PER_ACCOUNT) {
            // Keep only the switch row and rebuild the rows below it
            while (adapter.getItems().size() != 1) adapter.getItems().remove(1);
            // The cached sets from the last buildSettingsItems are reused, so the same ItemOptions
            // objects move in and out of the adapter instead of being rebuilt.
            if (item.isActive()) {
                adapter.getItems().addAll(memberItems);
            } else {
                adapter.getItems().addAll(accountItems);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
