/*
 * Lists the stored accounts as an add-account row, a styled header that cannot be clicked, and one
 * row per account in repository order. onResume rebuilds the list each time, so coming back from
 * the add or account screens shows current data. Clicks are routed by parent id. The add row opens
 * AddAccountSettingsActivity. An account row opens AccountSettingsActivity with the member id
 * stored in that row's extras. A default-account id opens a picker dialog with the current default
 * preselected.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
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
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

public class AccountsSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener {
    CustomActionBar actionBar = null;
    private SettingsItemAdapter adapter = null;

    private void setupViews() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, this.isDarkMode);
        actionBar.setTitle(R.string.accounts_settings_activity_name);
        actionBar.setOnUpButtonClickListener((View v) -> onUpButtonClicked(v));
        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false));
        this.adapter = new SettingsItemAdapter(this);
        this.adapter.setListener(this);
        rv.setAdapter(this.adapter);
    }

    private ArrayList<ItemOptions> buildAccountItems() {

        ArrayList<ItemOptions> items = new ArrayList<>();
        Bundle paddingBundle;

        // Only this first row gets the top padding extra.
        ItemOptions option = new ItemOptions(ItemKinds.ColorIds.ADD_ACCOUNT, 1, getString(R.string.accounts_settings_add_account), "", false);
        paddingBundle = new Bundle();
        paddingBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        option.setExtras(paddingBundle);
        items.add(option);

        // The header uses id -1 and is not clickable, so it matches no branch in onItemClick.
        ItemOptions accountsHeader = new ItemOptions(-1, 1, getString(R.string.accounts_settings_accounts_item_title), "", false);
        accountsHeader.setEnabled(false);
        paddingBundle = new Bundle();
        // The header's style is passed as resource ids plus a font asset path in its extras.
        paddingBundle.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        paddingBundle.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        paddingBundle.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        paddingBundle.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        accountsHeader.setExtras(paddingBundle);
        items.add(accountsHeader);

        AccountRepository repository = new AccountRepository();
        // A new repository is queried on every rebuild, so the rows match the accounts stored at
        // resume time.
        ArrayList<Member> accs = repository.getAll();
        for (Member acc : accs) {
            ItemOptions accountItem = new ItemOptions(ItemKinds.ColorIds.ACCOUNT, 1, acc.getAccountEmail(), "", false);
            Bundle accBundle = new Bundle();
            // The member id travels in the item extras and is read back in onItemClick with a
            // default of -1.
            accBundle.putLong("EXTRA_KEY_ACC_MEMBER_ID", acc.getMemberId());
            accountItem.setExtras(accBundle);
            items.add(accountItem);
        }

        return items;
    }

    /**
     * On up button clicked
     * @param view
     */
    private void onUpButtonClicked(View view) {
        onBackPressed();
    }

    private void showDefaultAccountPicker() {
        ArrayList<String> emails = new ArrayList<>();
        AccountRepository repository = new AccountRepository();
        String defaultEmail = M2WUserSettingsWrapper.getDefaultAccountEmail(this);
        // An empty stored default falls back to the oldest account; with no accounts at all an
        // IllegalStateException is thrown.
        if (defaultEmail.equals("")) {
            Member acc = repository.getOldestAccount();
            if (acc != null) {
                defaultEmail = acc.getAccountEmail();
            } else {
                throw new IllegalStateException("AccountsSettingsActivity, Account account = new AccountEngine(this).getOldestAccount(); account is null!");
            }
        }

        // Stays 0 when no email matches. Example: with emails a, b and c and default b, the loop
        // sets it to 1.
        long defaultIndex = 0;
        // The index i must equal the email's position in emails, so both follow the same getAll
        // order.
        for (int i = 0; i < repository.getAll().size(); i++) {
            Member acc = repository.getAll().get(i);
            emails.add(acc.getAccountEmail());
            if (acc.getAccountEmail().equals(defaultEmail)) {
                defaultIndex = i;
            }
        }

        ItemPickerDialogFragment fragment = new ItemPickerDialogFragment();
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("ARGS_ITITLE", getResources().getString(R.string.accounts_settings_default_account));
        fragmentBundle.putStringArrayList("ARGS_ITEMS", emails);
        fragmentBundle.putInt("ARGS_TYPE", 0);
        // The preselected row is passed as a long under the position key.
        fragmentBundle.putLong("ARGS_CHOSEN_POSITION", defaultIndex);
        fragment.setArguments(fragmentBundle);
        fragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        if (item.getParentId() == ItemKinds.ColorIds.ADD_ACCOUNT) {
            Intent intent = new Intent(this, AddAccountSettingsActivity.class);
            intent.putExtra("EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY", false);
            startActivity(intent);
        } else if (item.getParentId() == ItemKinds.ColorIds.ACCOUNT) {
            long accMemberId = -1;
            if (item.getExtras() != null) {
                accMemberId = item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1);
            }
            // -1 means the row carried no member id, so the click is ignored.
            if (accMemberId != -1) {
                Intent intent = new Intent(this, AccountSettingsActivity.class);
                intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", accMemberId);
                startActivity(intent);
            }
        } else if (item.getParentId() == ItemKinds.ColorIds.DEFAULT_ACCOUNT) {
            showDefaultAccountPicker();
        }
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
        //Setup the Items adapter
        this.adapter.setItems(buildAccountItems());
        this.adapter.setCompact(this.isDarkMode);
        this.adapter.notifyDataSetChanged();
    }
}
