/*
 * Shows settings for the selected account: an action bar titled with its email, a list rebuilt on
 * every resume, and a delete button. Deletion goes through a low-storage check and a confirmation
 * dialog, then hides the screen behind a progress wheel and starts a background delete. The
 * outcome arrives as an ACCOUNT_DELETED broadcast whose HAVE_ANY_ACCOUNT flag picks the main
 * screen or the splash screen. The receiver is registered in onStart and removed in onStop, so
 * only a started activity reacts. Whenever no account is selected, the activity navigates away or
 * finishes.
 */
package com.norlatra.Activities.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Member;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.dialogs.CommonDialog;
import com.norlatra.dialogs.EditTextDialog;
import com.telmex.R;

import java.util.ArrayList;

public class AccountSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, SettingsItemAdapter.SettingsItemListener,
        CustomActionBar.OnActionBarEventListener {
    private CustomActionBar actionBar = null;
    private RecyclerView recyclerView = null;
    private SettingsItemAdapter adapter = null;
    private ProgressWheel progressWheel = null;
    private Button deleteButton = null;

    /**
     * A broadcast without the HAVE_ANY_ACCOUNT extra counts as false, so it leads to the splash
     * screen.
     */
    private BroadcastReceiver accountDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean haveAccountLeft = intent.getBooleanExtra("HAVE_ANY_ACCOUNT", false);
            navigateAfterAccountCheck(haveAccountLeft);
        }
    };

    /**
     * Navigate after account check
     * @param haveAccountLeft
     */
    private void navigateAfterAccountCheck(boolean haveAccountLeft) {
        if (haveAccountLeft) {
            // navigates to main activity
            openActivity(MainActivity.class);
        } else {
            openActivity(SplashScreenActivity.class);
        }
        // Finishing after opening the next screen takes this settings page off the back stack.
        finish();
    }

    private void setupViews() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setOnActionBarEventListener(this);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, this.isDarkMode);
        deleteButton = findViewById(R.id.btnDeleteAcc);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);

        // finish() only schedules the close, so the rest of setupViews still runs and the fields
        // used by onResume are still assigned.
        Member acc = getSelectedAccount();
        if (acc != null) {
            actionBar.setTitle(acc.getAccountEmail());
        } else {
            finish();
        }

        actionBar.setOnUpButtonClickListener((View v) -> onUpButtonClicked(v));
        progressWheel = findViewById(R.id.login_progress);
        this.recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false));
        this.adapter = new SettingsItemAdapter(this);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Builds the page items that will be displayed on the screen
     * @return - all items that will be displayed on the page
     */
    private ArrayList<ItemOptions> buildSettingsItems() {
        ArrayList<ItemOptions> items = new ArrayList<>();
        Member acc = getSelectedAccount();

        if (acc != null) {
            Bundle paddingBundle;

            paddingBundle = new Bundle();
            // The extra stores a dimension resource id, not a pixel value, and gives the first row
            // its top padding.
            paddingBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            // The summary joins three labels as "A, B & C": contacts, calendar and files.
            String syncValue = getString(R.string.sync_settings_contacts) + ", " + getString(R.string.sync_settings_calendar) + " & " +
                    getString(R.string.sync_settings_files);

            ItemOptions sync = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.SYNC, 2,
                    getString(R.string.accounts_settings_account_item_sync), syncValue + "", false);
            // The item is added below only when sync is not disabled, so whenever it is shown this
            // sets it enabled.
            sync.setEnabled(!acc.isSyncDisabled());

            sync.setExtras(paddingBundle);

            ItemOptions avatar = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.AVATAR, 2,
                    getString(R.string.accounts_settings_account_item_avatar), getString(R.string.avatar_settings_photo), false);
            ItemOptions name = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.NAME, 2,
                    getString(R.string.accounts_settings_account_item_name), acc.getDisplayName(), false);
            ItemOptions alias = new ItemOptions(ItemKinds.ColorIds.SettingsItemType.ALIAS, 2,
                    getString(R.string.accounts_settings_account_item_alias), acc.getDisplayName(), false);

            if (!acc.isSyncDisabled()) {
                items.add(sync);
            }

            name.setEnabled(false);
            alias.setEnabled(false);
        }

        // Empty when no account is selected or its sync is disabled; otherwise it holds the single
        // sync item.
        return items;
    }

    private void onUpButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Update the item value for the adapter
     * @param item
     * @param value
     */
    private void updateItemValue(ItemOptions item, String value) {
        // The new value is stored as the item's path, which holds its second line, and
        // notifyDataSetChanged redraws every row, not just this one.
        item.setPath(value);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Delete the given account
     */
    private void deleteAccount(Member acc, View view) {
        if (acc != null) {
            // The progress view stays up until the ACCOUNT_DELETED broadcast arrives and the
            // receiver navigates away.
            showProgress(true);
            BackgroundOperation.deleteAccount(acc.getMemberId());
        } else {
            finish();
        }
    }

    /**
     * Show Progress bar or list
     * @param isShow
     */
    private void showProgress(boolean isShow) {
        // Progress wheel and content are always shown as opposites: one is VISIBLE while the
        // others are GONE.
        this.progressWheel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.actionBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        this.recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        this.deleteButton.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Show the confirmation dialog
     */
    private void showDeleteConfirmDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
        Member acc = getSelectedAccount();
        if (acc != null) {
            builder.setTitle(getString(R.string.dialog_delete_account_title));
            builder.setMessage(getString(R.string.dialog_delete_account_info_pattern, getSelectedAccount().getAccountEmail()));
            builder.addButton(getString(R.string.cancel), R.id.cancel_button, null);
            // The OK button deletes the account captured when the dialog was built, not whatever
            // is selected at click time.
            builder.addButton(getString(R.string.ok), R.id.ok_button, (View v) -> deleteAccount(acc, v));
            builder.setCancelable(true);
            builder.setDismissOnClick(true);
            builder.build(this).show();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        Intent intent = new Intent();
        if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.SYNC) {
            // The base activity gives -1 when no member id is known; in that case the click opens
            // nothing.
            long selectedMemberId = getAccountMemberId();
            if (selectedMemberId != -1) {
                intent.setClass(this, AutoSyncSettingsActivity.class);
                intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", selectedMemberId);
                startActivity(intent);
            }
        } else if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.AVATAR) {
            intent.setClass(this, AvatarSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == ItemKinds.ColorIds.SettingsItemType.NAME ||
                item.getParentId() == ItemKinds.ColorIds.SettingsItemType.ALIAS) {
            // The dialog opens with the item's title and current value, and the callback writes
            // the edited text back into the same item.
            new EditTextDialog(this, item.getName(), item.getPath(), (String value) -> {
                updateItemValue(item, value);
            }).show();
        }
        // Runs after every click, whichever branch was taken.
        holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
    }

    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent actionBarEvent) {
        // A delete event from the action bar opens the same dialog but skips the storage check
        // made for the button.
        if (actionBarEvent.equals(CustomActionBar.ActionBarEvent.DELETE)) {
            showDeleteConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeleteAcc) {
            // Low internal storage shows a warning instead of the confirmation, so no delete can
            // start.
            if ((StorageChecker.isInternalStorageLow())) {
                showLowStorageWarning();
            } else {
                showDeleteConfirmDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        // When restored from saved state with the account gone, the activity navigates away
        // instead of building its views.
        if (savedInstanceState != null) {
            if (getSelectedAccount() == null) {
                navigateAfterAccountCheck(true);
            } else {
                setupViews();
            }
        } else {
            setupViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Setup the Items adapter
        this.adapter.setItems(buildSettingsItems());
        this.adapter.setCompact(this.isDarkMode);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked before the receiver is registered, so a missing account leaves for the main
        // screen right away.
        if (getSelectedAccount() == null) {
            navigateAfterAccountCheck(true);
        }

        registerReceiver(accountDeletedReceiver, new IntentFilter("ACCOUNT_DELETED"));
    }

    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so onStop still reaches super.onStop().
            unregisterReceiver(accountDeletedReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onStop();
    }
}
