/*
 * Shows one member's smart notification settings as a switch row followed by four rows, with the
 * member taken from the intent. onResume reloads that member's NotificationSettings from the
 * database and rebuilds every row, so values changed in the sub-screens show on return. The four
 * rows below the switch are visible only while the switch row is active. Tapping the switch
 * updates their visibility and saves the flag, and the other rows open their own screens.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.telmex.R;

import java.util.ArrayList;

public class SmartNotificationSettingsActivity extends BaseSettingsActivity
        implements SettingsItemAdapter.SettingsItemListener {

    private SettingsItemAdapter settingsAdapter = null;
    /**
     * Replaced by each populateItems call, and it is the same object that onItemClick changes and
     * saves.
     */
    private NotificationSettings notificationSettings = null;
    /**
     * 0 when the intent has no extras or no member_id_key entry.
     */
    private long memberId;

    private NotificationSettingsDBWrapper dbWrapper;

    private void populateItems() {
        ArrayList<ItemOptions> itemOptions = new ArrayList<>();

        // Read on every resume, so summaries pick up changes written by the sub-screens.
        notificationSettings = dbWrapper.getNotificationSettingsByMemberId(memberId);

        // The switch row's state starts from the stored smart notification flag, and it passes 4
        // where the other rows pass 2.
        ItemOptions smartNotificationsItem = new ItemOptions(ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.smartNotificationItem, 4,
                getString(R.string.smart_notification_settings_smart_notifications),
                getString(R.string.settings_on), notificationSettings.isSmartNotification());
        Bundle extras = new Bundle();
        // Only this row gets both top and bottom padding plus the switch background, all given as
        // resource ids.
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        smartNotificationsItem.setExtras(extras);
        itemOptions.add(smartNotificationsItem);

        // The important emails row always shows the off label with state false, unlike the three
        // rows below, which follow stored flags.
        ItemOptions importantEmailsItem = new ItemOptions(ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.importantEmailsItem, 2,
                getString(R.string.smart_notification_settings_important_emails),
                getString(R.string.settings_off), false);
        // A new bundle keeps this row's extras separate from the switch row's.
        extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        importantEmailsItem.setExtras(extras);
        itemOptions.add(importantEmailsItem);

        ItemOptions specificSendersItem = new ItemOptions(ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.specificSendersItem, 2,
                getString(R.string.smart_notification_settings_specific_senders), (notificationSettings.isSpecificSenders() ?
                        getString(R.string.settings_on) : getString(R.string.settings_off)), false);
        itemOptions.add(specificSendersItem);

        ItemOptions specificFoldersItem = new ItemOptions(ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.specificFolderItem, 2,
                getString(R.string.smart_notification_settings_specific_folders), (notificationSettings.isSpecificFolders() ?
                        getString(R.string.settings_on) : getString(R.string.settings_off)), false);
        itemOptions.add(specificFoldersItem);

        ItemOptions doNotDisturb = new ItemOptions(ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.doNotDisturbItem, 2,
                getString(R.string.smart_notification_settings_do_not_disturb),
                (notificationSettings.isDoNotDisturbEnabled() ?
                        getString(R.string.settings_on) : getString(R.string.settings_off)), false);
        itemOptions.add(doNotDisturb);

        // Check for status of Smart notifications switch and react accordingly
        importantEmailsItem.setVisible(smartNotificationsItem.isActive());
        // All four rows take their visibility from the switch row's isActive(), so they start
        // hidden while it is inactive.
        specificSendersItem.setVisible(smartNotificationsItem.isActive());
        specificFoldersItem.setVisible(smartNotificationsItem.isActive());
        doNotDisturb.setVisible(smartNotificationsItem.isActive());

        // Replaces the adapter's list with the five rows in display order.
        settingsAdapter.setItems(itemOptions);
    }

    /**
     * Returns 0L both when there are no extras and when the key is absent.
     */
    private long getMemberIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return 0L;
        }
        return extras.getLong("member_id_key", 0L);
    }

    private void setupViews() {
        CustomActionBar customActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, appTheme);
        customActionBar.setTitle(R.string.smart_notification_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(view -> onUpClicked(view));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        settingsAdapter = new SettingsItemAdapter(this);
        settingsAdapter.setCompact(appTheme);
        settingsAdapter.setListener(this);
        recyclerView.setAdapter(settingsAdapter);

        // populateItems reads through this wrapper, so it relies on setupViews having run in
        // onCreate, which the lifecycle runs before onResume.
        dbWrapper = new NotificationSettingsDBWrapper();
    }


    private void onUpClicked(View v) {
        onBackPressed();
    }



    /* Implement SettingsItemAdapter.SettingsItemListener */

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions itemOptions) {
        // Every other item's visibility follows the switch. The setting is saved inside the loop,
        // so it is written once per other item, which with five items is four writes.
        if(itemOptions.getParentId() == ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.smartNotificationItem) {
            for(ItemOptions tmpOptions : settingsAdapter.getItems()) {
                if(tmpOptions.getParentId() != ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.smartNotificationItem) {
                    // Each row other than the switch copies the switch's new active state, and the
                    // adapter redraws them after the loop.
                    tmpOptions.setVisible(itemOptions.isActive());
                    notificationSettings.setSmartNotification(itemOptions.isActive());
                    dbWrapper.Update(notificationSettings);
                }
            }
            settingsAdapter.notifyDataSetChanged();
        }
        else if(itemOptions.getParentId() == ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.importantEmailsItem) {
            // This is the only sub-screen started without the member id.
            startActivity(new Intent(this, ImportantEmailsSettingsActivity.class));
        }

        else if(itemOptions.getParentId() == ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.specificSendersItem) {
            Intent intent = new Intent(this, SpecificSendersSettingsActivity.class);
            // Passes the same member id on under the key this screen reads.
            intent.putExtra("member_id_key", memberId);
            startActivity(intent);
        }

        else if(itemOptions.getParentId() == ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.specificFolderItem) {
            Intent intent = new Intent(this, SpecificFolderSettingsActivity.class);
            intent.putExtra("member_id_key", memberId);
            startActivity(intent);
        }

        else if(itemOptions.getParentId() == ItemKinds.MenuIds.NotificationMenu.NotificationItemKind.doNotDisturbItem) {
            Intent intent = new Intent(this, DoNotDisturbSettingsActivity.class);
            intent.putExtra("member_id_key", memberId);
            startActivity(intent);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // The member id is read before populateItems queries by it.
        memberId = getMemberIdFromIntent();
        setupViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        populateItems();
    }
}
