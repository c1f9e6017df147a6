/*
 * Shows the security settings screen as a one-row list whose row leads to the app lock settings.
 * setupViews builds the action bar and a RecyclerView with a SettingsItemAdapter once, and
 * onResume refills the adapter from buildSettingItems on every return, so the row's summary
 * follows the stored app lock flag. A tap goes straight to SecurityAppLockSettingsActivity when
 * app lock is off. When it is on, a PIN screen runs first, and onActivityResult opens the settings
 * only after a passed check.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppLockHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

import java.util.ArrayList;

public class SecuritySettingsActivity extends BaseSettingsActivity
        implements SettingsItemAdapter.SettingsItemListener {

    /**
     * Created in setupViews from onCreate and used in onResume, which the activity lifecycle runs
     * afterwards.
     */
    private SettingsItemAdapter settingsAdapter = null;

    private void setupViews() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, appTheme);
        customActionBar.setTitle(R.string.security_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(view -> onUpClicked(view));

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        settingsAdapter = new SettingsItemAdapter(this);
        settingsAdapter.setListener(this);
        recyclerView.setAdapter(settingsAdapter);
    }



    private ArrayList<ItemOptions> buildSettingItems() {
        ArrayList<ItemOptions> itemOptions = new ArrayList<>();
        // Read fresh on each call, so the summary is the PIN label when app lock is on and the
        // none label otherwise.
        boolean appLockStatus = M2WUserSettingsWrapper.getIsAppLock(this);

        ItemOptions appLockItem = new ItemOptions(ItemKinds.ViewIds.appLockItem, 2,
                getString(R.string.app_lock_settings_activity_name),
                (appLockStatus ? getResources().getString(R.string.app_lock_settings_item_pin) :
                        getResources().getString(R.string.settings_none)), true);
        Bundle extras = new Bundle();
        // Stores a dimension resource id, not a pixel size, under the padding key.
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        appLockItem.setExtras(extras);
        itemOptions.add(appLockItem);

        return itemOptions;
    }


    private void onUpClicked(View v) {
        onBackPressed();
    }


    private void openAppLockSettings() {
        Intent intent = new Intent();
        intent.setClass(this, SecurityAppLockSettingsActivity.class);
        startActivity(intent);
    }



    /* Implement Overrides */

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions itemOptions) {
        // Only the app lock row reacts, and clicks on any other id do nothing.
        if(itemOptions.getParentId() == ItemKinds.ViewIds.appLockItem) {
            // The flag is read at click time, so once app lock has been turned on, the next tap
            // asks for the PIN.
            if(M2WUserSettingsWrapper.getIsAppLock(this)) {
                PinScreenActivity.PinScreenBuilder pinScreenBuilder = new PinScreenActivity.PinScreenBuilder(this);
                pinScreenBuilder.setCheckPin(true);
                pinScreenBuilder.setPin(M2WUserSettingsWrapper.getUserPin(this));
                pinScreenBuilder.setMode(PinScreenActivity.MODE_CHECK_PIN);
                // Cancelable lets the user back out of the PIN screen without reaching the
                // settings.
                pinScreenBuilder.setCancelable(true);

                Intent intent = pinScreenBuilder.build();
                // Both AppLockHelper calls run before startActivityForResult, so whatever they set
                // is already in place when the PIN screen starts.
                AppLockHelper.markActivityNotWritten(this);
                AppLockHelper.setLocked(this, false);
                // 1254 is the request code that onActivityResult matches below.
                startActivityForResult(intent, 1254);
            }
            else {
                openAppLockSettings();
            }
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled PIN screen opens nothing.
        if(requestCode == 1254 && resultCode == RESULT_OK) {
            // A missing extra reads as false, so only an explicit true result opens the settings.
            boolean validatedForSetting = data.getBooleanExtra(PinScreenActivity.RESULT_OF_CHECKING, false);
            if(validatedForSetting) {
                openAppLockSettings();
            }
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
        // The whole list is replaced on each resume, so notifyDataSetChanged redraws every row.
        settingsAdapter.setItems(buildSettingItems());
        settingsAdapter.setCompact(appTheme);
        settingsAdapter.notifyDataSetChanged();
    }
}
