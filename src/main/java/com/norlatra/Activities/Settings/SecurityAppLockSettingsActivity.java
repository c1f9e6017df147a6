/*
 * Shows the app lock settings list: a lock switch, a PIN row, a fingerprint switch and a pattern
 * row that is always hidden and disabled, built once in onCreate from stored user settings.
 * Turning the lock on opens the PIN screen instead of taking effect at once. Only a confirmed new
 * PIN (request 1055) switches the lock on through applyAppLockState, and a cancel turns the switch
 * back off. Turning it off clears the stored PIN and fingerprint flag immediately.
 * applyAppLockState keeps the switch, the stored flag, and the enabled and visible states of the
 * PIN and fingerprint rows in step.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppLockHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;

public class SecurityAppLockSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener
{
    private SettingsItemAdapter adapter = null;

    /**
     * Fingerprint unlock is offered only on Android 6.0 (API 23) or later, with a secure lock
     * screen, fingerprint hardware present and at least one fingerprint enrolled; any failed check
     * returns false.
     */
    private boolean isFingerprintAvailable()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        if (!keyguardManager.isKeyguardSecure())
        {
            return false;
        }
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected())
        {
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, ISCOMPACT);
        actionBar.setTitle(R.string.app_lock_settings_activity_name);
        actionBar.setOnUpButtonClickListener((view) ->
        {
            onUpClicked(view);
        });

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsItemAdapter(this);
        adapter.setCompact(ISCOMPACT);
        adapter.setListener(this);

        ArrayList<ItemOptions> array = new ArrayList<>();

        boolean appLock = M2WUserSettingsWrapper.getIsAppLock(this);
        boolean fingerprint = M2WUserSettingsWrapper.getIsFingerprint(this);

        ItemOptions itemApp = new ItemOptions(ItemKinds.ViewIds.AppLockItemKind.APP_LOCK, 4,
                                              getString(R.string.app_lock_settings_item_on_off),
                                              getString(R.string.settings_on), appLock);
        Bundle args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        itemApp.setExtras(args);

        ItemOptions itemPin = new ItemOptions(ItemKinds.ViewIds.AppLockItemKind.PIN, 1,
                                              getString(R.string.app_lock_settings_item_pin), "", false);
        args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        itemPin.setExtras(args);

        ItemOptions itemPattern = new ItemOptions(ItemKinds.ViewIds.AppLockItemKind.PATTERN,
                                                  1, getString(R.string.app_lock_settings_item_pattern), "", false);

        ItemOptions itemFingerprint = new ItemOptions(ItemKinds.ViewIds.AppLockItemKind.FINGERPRINT,
                4, getString(R.string.app_lock_settings_item_fingerprints), "", fingerprint);
        // At start the PIN row is usable only with the lock on, and the fingerprint row also needs
        // isFingerprintAvailable. Its visibility here follows availability alone, while
        // applyAppLockState also hides it when the lock is off.
        if (appLock)
        {
            itemPin.setEnabled(true);
            itemPattern.setEnabled(false);
            itemFingerprint.setEnabled(isFingerprintAvailable());
        }
        else
        {
            itemPin.setEnabled(false);
            itemPattern.setEnabled(false);
            itemFingerprint.setEnabled(false);
        }
        itemPattern.setVisible(false);
        itemFingerprint.setVisible(isFingerprintAvailable());
        // Row order is lock, PIN, fingerprint, pattern; handlers find rows by kind, not by
        // position.
        array.add(itemApp); array.add(itemPin); array.add(itemFingerprint); array.add(itemPattern);

        adapter.setItems(array);
        recyclerView.setAdapter(adapter);
    }

    private void onUpClicked(View view)
    {
        onBackPressed();
    }

    /**
     * Applies a lock state to screen and storage: the switch and stored flag take state, and the
     * PIN row is enabled with it. The fingerprint row is enabled and shown only when state is true
     * and fingerprint is available. Example: state false hides the fingerprint row even with
     * fingerprints enrolled. The stored fingerprint flag is not changed here.
     */
    private void applyAppLockState(boolean state)
    {
        ItemOptions item = adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.APP_LOCK);
        item.setActive(state);
        adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.ViewIds.AppLockItemKind.APP_LOCK));
        M2WUserSettingsWrapper.setIsAppLock(this, state);

        item = adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.PIN);
        item.setEnabled(state);
        adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.ViewIds.AppLockItemKind.PIN));

        item = adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.FINGERPRINT);
        boolean fingerprintShown = state && isFingerprintAvailable();
        item.setEnabled(fingerprintShown);
        item.setVisible(fingerprintShown);
        adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.ViewIds.AppLockItemKind.FINGERPRINT));
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item)
    {
        if (item.getParentId() == ItemKinds.ViewIds.AppLockItemKind.APP_LOCK)
        {
            // Reads the lock switch's state as held by the adapter: on starts PIN set-up, off
            // clears the lock at once.
            ItemOptions appLockItem = adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.APP_LOCK);
            if (appLockItem.isActive())
            {
                PinScreenActivity.PinScreenBuilder pinScreenBuilder = new PinScreenActivity.PinScreenBuilder(this);
                pinScreenBuilder.setCheckingMode(false);
                pinScreenBuilder.setMode(PinScreenActivity.MODE_SET_PIN);
                pinScreenBuilder.setFromSettings(true);

                Intent setPinIntent = pinScreenBuilder.build();
                AppLockHelper.markActivityNotWritten(this);
                AppLockHelper.setLocked(this, false);
                // Result 1055 saves the PIN and keeps the lock on only for RESULT_OK; any other
                // result flips the switch back off.
                startActivityForResult(setPinIntent, 1055);
            }
            else
            {
                // The PIN and fingerprint flag are wiped before applyAppLockState stores the off
                // state.
                M2WUserSettingsWrapper.setUserPin(this, "");
                M2WUserSettingsWrapper.setIsFingerprint(this, false);
                applyAppLockState(false);
            }
        }
        else if (item.getParentId() == ItemKinds.ViewIds.AppLockItemKind.PIN)
        {
            ItemOptions appLockItem = adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.APP_LOCK);
            if (appLockItem.isActive())
            {
                PinScreenActivity.PinScreenBuilder pinScreenBuilder = new PinScreenActivity.PinScreenBuilder(this);
                pinScreenBuilder.setCheckingMode(false);
                // Changing the PIN hands the stored PIN to the PIN screen; the click does nothing
                // while the lock is off.
                pinScreenBuilder.setCurrentPin(M2WUserSettingsWrapper.getUserPin(this));
                pinScreenBuilder.setMode(PinScreenActivity.MODE_SET_PIN);
                pinScreenBuilder.setFromSettings(true);

                Intent setPinIntent = pinScreenBuilder.build();
                AppLockHelper.markActivityNotWritten(this);
                AppLockHelper.setLocked(this, false);
                // Result 1057 only replaces the stored PIN on success; the lock state is left as
                // it is.
                startActivityForResult(setPinIntent, 1057);
            }
        }
        else if (item.getParentId() == ItemKinds.ViewIds.AppLockItemKind.FINGERPRINT)
        {
            // The fingerprint switch's state is stored directly, with no availability check.
            M2WUserSettingsWrapper.setIsFingerprint(this, adapter.findItemByType(ItemKinds.ViewIds.AppLockItemKind.FINGERPRINT).isActive());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For RESULT_OK the PIN screen's answers are read from the extras of data.
        String pin = "";
        switch (requestCode)
        {
            case 1055:
                if (resultCode == Activity.RESULT_OK)
                {
                    pin = data.getStringExtra(PinScreenActivity.RESULT_NEW_PIN);
                    Logger.logInfo("onActivityResult", "New PIN set");
                    M2WUserSettingsWrapper.setUserPin(this, pin);
                    applyAppLockState(true);
                }
                else
                {
                    applyAppLockState(false);
                }
                break;
            // For 1056 a correct check clears the PIN and turns the lock off, a wrong PIN changes
            // nothing, and a cancel reapplies the on state.
            case 1056:
                if (resultCode == Activity.RESULT_OK)
                {
                    boolean isCorrect = data.getBooleanExtra(PinScreenActivity.RESULT_OF_CHECKING, false);
                    Logger.logInfo("onActivityResult", "Verify PIN: " + isCorrect);
                    if (isCorrect)
                    {
                        M2WUserSettingsWrapper.setUserPin(this, "");
                        applyAppLockState(false);
                    }
                }
                else
                {
                    applyAppLockState(true);
                }
                break;
            case 1057:
                if (resultCode == Activity.RESULT_OK)
                {
                    pin = data.getStringExtra(PinScreenActivity.RESULT_NEW_PIN);
                    Logger.logInfo("onActivityResult", "New PIN set");
                    M2WUserSettingsWrapper.setUserPin(this, pin);
                }
                break;
        }
    }

    /**
     * The list is built only here, not on resume, so its rows show the stored settings from when
     * the screen was created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        setupViews();
    }
}
