/*
 * Shows the notification settings screen as a RecyclerView list and writes each change to the
 * notification settings table. Every onResume rebuilds the list. It starts with a
 * notification-actions row and a per-account switch. Then come either the global rows, read from
 * the settings row with member id 0, or one group of rows per enabled account, creating a settings
 * row for any account that has none. onItemClick dispatches on the clicked row's parent id: it
 * swaps groups when the per-account switch flips, saves the allow flag and shows or hides the
 * dependent rows, or opens sub-screens and picker dialogs. Picker answers return through
 * onPositionChosen, which previews vibration patterns, and onItemChosen, which saves the chosen
 * light or vibration and refreshes that row.
 */
package com.norlatra.Activities.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;

/**
 * Listens both to the adapter's row clicks and to the picker dialog; the dialog types 5 (light)
 * and 4 (vibration) set in the show methods are the values checked in onPositionChosen and
 * onItemChosen.
 */
public class NotificationsSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener,
                                                                                   ItemPickerDialogFragment.ItemActionListener
{
    /**
     * Created in setupViews during onCreate, so it exists before onResume first fills it.
     */
    private SettingsItemAdapter adapter = null;

    /**
     * Global settings rows, built from the settings row with member id 0. Both lists are rebuilt
     * on every onResume. onItemClick swaps them into the adapter when the per-account switch
     * changes, without reloading.
     */
    private ArrayList<ItemOptions> globalItems = new ArrayList<>();
    /**
     * One group per enabled account, in the order getEnabledAccounts returns them, each group
     * headed by an account-email row that starts hidden.
     */
    private ArrayList<ItemOptions> perAccountItems = new ArrayList<>();

    /**
     * Adding member_id argument to ItemOptions
     */
    private void addMemberIdArgument(ItemOptions itemOptions, Member member)
    {
        // A null member leaves the item's extras unchanged; global rows are marked by the member
        // id 0 passed to their constructor instead.
        if (member != null)
        {
            Bundle args = new Bundle();
            args.putLong("EXTRA_KEY_ACC_MEMBER_ID", member.getMemberId());
            itemOptions.setExtras(args);
        }
    }

    /**
     * Appends one settings group to array. For a member it adds a hidden title row followed by
     * allow, smart, sound and vibrate rows; for null it adds the global allow, sound and vibrate
     * rows. The dependent rows start visible only when the allow switch is on.
     */
    private void addAccountSettings(ArrayList<ItemOptions> array, Member member)
    {
        long member_id = 0;
        NotificationSettings notificationSettings;

        NotificationSettingsDBWrapper wrapper = new NotificationSettingsDBWrapper();

        // member_id stays 0 for the global group, and that value is passed to every row built
        // below.
        if (member != null)
        {
            member_id = member.getMemberId();
            // Create account item (account name)
            ItemOptions item = new ItemOptions(-1, 1, member.getAccountEmail(), "", false);
            // The title row's extras hold style resources but no member id, so the per-account
            // allow toggle in onItemClick reads it as -1 and only matches an account whose id is
            // -1.
            item.setVisible(false);

            Bundle titleArgs = new Bundle();
            titleArgs.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            titleArgs.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            titleArgs.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            titleArgs.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            titleArgs.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            item.setExtras(titleArgs);

            array.add(item);

            notificationSettings = wrapper.getNotificationSettingsByMemberId(member.getMemberId());

            // An account seen for the first time gets a settings row filled by loadFromSettings
            // and inserted, so later lookups by this member id find it.
            if (notificationSettings == null)
			{
				Logger.logVerbose("createEntityOfSettings", "createEntityOfSettings");
				notificationSettings = new NotificationSettings();
				notificationSettings.setMemberId(Long.toString(member_id));
				notificationSettings.loadFromSettings();
				wrapper.Insert(notificationSettings);
			}
		}
		else
		{
			// The global group reads the row stored under member id 0 and relies on it existing,
			// since getLight is called on the result just below.
			notificationSettings = wrapper.getNotificationSettingsByMemberId(0);
		}

        Logger.logVerbose("notificationSettings", "createEntityOfSettings" + notificationSettings.getLight());

		// This flag sets the starting visibility of the smart, sound and vibrate rows.
		boolean allow_notify = notificationSettings.isAllowNotification();
        ItemOptions allowItem = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.ALLOW_NOTIFICATION,
                                           4, getString(R.string.notifications_settings_allow_notification),
                                           "", allow_notify, member_id);

        // The member id extra goes on the allow row only for accounts; onItemClick compares it
        // with the other rows' extras to find which group to show or hide.
        Bundle args = new Bundle();
        args.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        if (member != null)
        {
            args.putLong("EXTRA_KEY_ACC_MEMBER_ID", member.getMemberId());
        }
        allowItem.setExtras(args);

        array.add(allowItem);

        boolean isSmartSet = notificationSettings.isSmartNotification();
        String secondary_text = "";
        if (isSmartSet) {
            secondary_text = getString(R.string.settings_on);
        } else {
            secondary_text = getString(R.string.settings_off);
        }
        ItemOptions item = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.SMART_NOTIFICATION,
                               2, getString(R.string.notifications_settings_item_smart_notifications),
                               secondary_text, false, member_id);
        item.setVisible(allowItem.isActive());
        addMemberIdArgument(item, member);
        // The smart row is built for both groups but added only for an account; for the global
        // group it is marked hidden and never enters the list.
        if (member != null)
        {
            array.add(item);
        }
        if (member == null)
        {
            item.setVisible(false);
        }

        boolean isSoundSet = notificationSettings.isSound();
        secondary_text = "";

        if (isSoundSet) {
            secondary_text = getString(R.string.settings_on);
        } else {
            secondary_text = getString(R.string.settings_off);
        }
        item = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.SOUND,
                               2, getString(R.string.notifications_settings_item_sound),
                               secondary_text, false, member_id);
        item.setVisible(allowItem.isActive());

        addMemberIdArgument(item, member);

        array.add(item);

        // getVibrate holds an enum constant name, the same format applyVibrationChoice stores with
        // mode.name(); valueOf throws IllegalArgumentException for any other text.
        AppPreferences2.VibrateMode current_vibrate_mode = AppPreferences2.VibrateMode.valueOf(notificationSettings.getVibrate());

        String name = current_vibrate_mode.getName(NotificationsSettingsActivity.this);

        // Keeps only the first letter upper case, so "LONG pulse" becomes "Long pulse"; the name
        // must have at least one character for substring(0, 1).
        String viber_value = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();

        item = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.VIBRATE,
                               2, getString(R.string.notifications_settings_item_vibrate),
                               viber_value, false, member_id);
        item.setVisible(allowItem.isActive());
        addMemberIdArgument(item, member);
        array.add(item);
    }

    /**
     * Sets up the action bar and an empty adapter; the rows themselves are supplied later in
     * onResume.
     */
    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, ISCOMPACT);
        actionBar.setTitle(R.string.notifications_settings_activity_name);
        actionBar.setOnUpButtonClickListener((view) ->
        {
            onUpClicked(view);
        });

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first two rows must stay the actions row and the per-account switch. onItemClick trims
     * the list back to exactly two rows before appending a settings group.
     */
    private ArrayList<ItemOptions> buildItems()
    {
        // Both cached groups are emptied first so repeated onResume calls do not stack duplicate
        // rows.
        perAccountItems.clear();
        globalItems.clear();

        ArrayList<ItemOptions> array = new ArrayList<>();

        ItemOptions item = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.NOTIFICATION_ACTIONS,
                                           1, getString(R.string.notifications_settings_notification_actions),
                                           "", false);

        Bundle args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        item.setExtras(args);
        array.add(item);

        // The per-account switch starts from the stored user setting, which onItemClick writes
        // each time the switch is toggled.
        boolean isCustomizing = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(this);

        ItemOptions notificationCostumizeItem = new ItemOptions(ItemKinds.MenuIds.NotificationItemKind.CUSTOMIZE_PER_ACCOUNT,
                                            4, getString(R.string.notifications_settings_customize_per_account),
                                            "", isCustomizing);
        array.add(notificationCostumizeItem);

        // Both groups are built every time, even the one not shown, so onItemClick can swap
        // between them without reloading.
        addAccountSettings(globalItems, null);

        for (Member member : new AccountRepository().getEnabledAccounts())
        {
            addAccountSettings(perAccountItems, member);
        }
        // Example: with two enabled accounts and the switch on, the list has 2 header rows plus
        // two groups of 5 (title, allow, smart, sound, vibrate), 12 rows in all; with it off, 2
        // plus the 3 global rows.
        if (notificationCostumizeItem.isActive())
        {
            array.addAll(perAccountItems);
        }
        else
        {
            array.addAll(globalItems);
        }

        return array;
    }

    private void onUpClicked(View view)
    {
        onBackPressed();
    }

    /**
     * Maps the dialog position to a LightColor, saves its constant name on that member's settings
     * row, then sets the matching LIGHT row's text and redraws only that row.
     */
    private void applyLightChoice(int positionInList, long member_id)
    {
        AppPreferences2.LightColor color = AppPreferences2.LightColor.getByPositionInList(positionInList);

        NotificationSettingsDBWrapper notificationSettingsWrapper = new NotificationSettingsDBWrapper();
        NotificationSettings currentSettings = notificationSettingsWrapper.getNotificationSettingsByMemberId(member_id);
        currentSettings.setLight(color.name());
        notificationSettingsWrapper.Update(currentSettings);
        ItemOptions item = adapter.findItemByTypeAndId(ItemKinds.MenuIds.NotificationItemKind.LIGHT, member_id);

        item.setPath(color.getName(this));

        int index = adapter.indexOfTypeAndId(ItemKinds.MenuIds.NotificationItemKind.LIGHT, member_id);
        adapter.notifyItemChanged(index);
    }

    /**
     * Same flow as the light choice: the mode's constant name is saved, the format
     * addAccountSettings parses back with valueOf, and the row shows the mode's display name.
     */
    private void applyVibrationChoice(int positionInList, long member_id)
    {
        AppPreferences2.VibrateMode mode = AppPreferences2.VibrateMode.getByPositionInList(positionInList);

        NotificationSettingsDBWrapper notificationSettingsWrapper = new NotificationSettingsDBWrapper();

        NotificationSettings currentSettings = notificationSettingsWrapper.getNotificationSettingsByMemberId(member_id);
		currentSettings.setMemberId(Long.toString(member_id));
		currentSettings.setVibrate(mode.name());
        notificationSettingsWrapper.Update(currentSettings);

        ItemOptions item = adapter.findItemByTypeAndId(ItemKinds.MenuIds.NotificationItemKind.VIBRATE, member_id);

        item.setPath(mode.getName(this));

        int index = adapter.indexOfTypeAndId(ItemKinds.MenuIds.NotificationItemKind.VIBRATE, member_id);
        adapter.notifyItemChanged(index);
    }

    /**
     * Entries follow LightColor.values() order, and the index the dialog returns is passed to
     * getByPositionInList in applyLightChoice.
     */
    private void showLightDialog(ItemOptions item)
    {
        ArrayList<String> items = new ArrayList<>();
        AppPreferences2.LightColor[] arrLights = AppPreferences2.LightColor.values();

        for (AppPreferences2.LightColor light : arrLights) {
            items.add(light.getName(this));
        }

        long member_id = item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0);

        String currentValue = item.getPath();
        // Preselects the entry whose text equals the row's current text; if none matches, the
        // first entry stays selected.
        int chosenPosition = 0;
        for (int i = 0; i < items.size(); ++i)
        {
            if (currentValue.equals(items.get(i)))
            {
                chosenPosition = i;
                break;
            }
        }

        ItemPickerDialogFragment pickerDialogFragment = new ItemPickerDialogFragment();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_light));
        dialogBundle.putStringArrayList("ARGS_ITEMS", items);
        // The member id travels with the dialog so onItemChosen saves the choice to the right
        // settings row.
        dialogBundle.putInt("ARGS_TYPE", 5);
        dialogBundle.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogBundle.putLong("ARGS_MEMBER_ID", member_id);

        pickerDialogFragment.setArguments(dialogBundle);
        pickerDialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Entries follow VibrateMode.values() order, so the dialog position indexes that same array in
     * onPositionChosen.
     */
    private void showVibrationDialog(ItemOptions item)
    {
        ArrayList<String> items = new ArrayList<>();
        AppPreferences2.VibrateMode[] arrModes = AppPreferences2.VibrateMode.values();

        for (AppPreferences2.VibrateMode mode : arrModes)
        {
            items.add(mode.getName(this));
        }

        String currentValue = item.getPath();
        long member_id = item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0);

        int chosenPosition = 0;
        for (int i = 0; i < items.size(); i++)
        {
            if (currentValue.equals(items.get(i)))
            {
                chosenPosition = i;
                break;
            }
        }

        ItemPickerDialogFragment pickerDialogFragment = new ItemPickerDialogFragment();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_vibrate));
        dialogBundle.putStringArrayList("ARGS_ITEMS", items);
        // Type 4 routes this dialog's callbacks to the vibration preview and save.
        dialogBundle.putInt("ARGS_TYPE", 4);
        dialogBundle.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogBundle.putLong("ARGS_MEMBER_ID", member_id);

        pickerDialogFragment.setArguments(dialogBundle);
        pickerDialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item)
    {
        NotificationSettingsDBWrapper notificationSettingsWrapper = new NotificationSettingsDBWrapper();
        // The settings row for the item's member id is read before dispatch but used only by the
        // allow branch.
        NotificationSettings currentSettings = notificationSettingsWrapper.getNotificationSettingsByMemberId(item.getMemberId());
        String member_id = String.valueOf(item.getMemberId());

        // Swapping in the cached lists reuses the same row objects, so visibility changes made
        // earlier by the allow switch are kept.
        if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.CUSTOMIZE_PER_ACCOUNT)
        {
            M2WUserSettingsWrapper.setIsCostomizePerAccountNotification(this, item.isActive());

            // Keep only the two header items, then append the matching settings
            while (adapter.getItems().size() != 2)
            {
                adapter.getItems().remove(2);
            }

            if (item.isActive())
            {
                adapter.getItems().addAll(perAccountItems);
            }
            else
            {
                adapter.getItems().addAll(globalItems);
            }
            adapter.notifyDataSetChanged();
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.ALLOW_NOTIFICATION)
        {
            currentSettings.setMemberId(member_id);
            currentSettings.setAllowNotification(item.isActive());
            notificationSettingsWrapper.Update(currentSettings);

            // The current state of the per-account switch decides which cached group is updated.
            ItemOptions customizeItem = adapter.findItemByType(ItemKinds.MenuIds.NotificationItemKind.CUSTOMIZE_PER_ACCOUNT);
            if (customizeItem.isActive()) // If we are customizing per-member_id, set new value only for items of this member_id
            {
                for (ItemOptions option : perAccountItems)
                {
                    if (option.getParentId() != ItemKinds.MenuIds.NotificationItemKind.ALLOW_NOTIFICATION)
                    {
                        // Only rows whose member id extra equals the clicked switch's change; a
                        // row without the extra compares as -1.
                        if (item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == option.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1))
                        {
                            option.setVisible(item.isActive());
                        }
                    }
                }
            }
            else // Else set for all global items
            {

                // In global mode the allow value is also stored as the show-notification user
                // setting.
                M2WUserSettingsWrapper.setIsShowingNotification(this, item.isActive());

                for (ItemOptions option : globalItems)
                {
                    if (option.getParentId() != ItemKinds.MenuIds.NotificationItemKind.ALLOW_NOTIFICATION&&
                        option.getParentId() != ItemKinds.MenuIds.NotificationItemKind.SMART_NOTIFICATION)
                        option.setVisible(item.isActive());
                }
            }
            // Redraws the whole list because several rows may have changed visibility.
            adapter.notifyDataSetChanged();
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.NOTIFICATION_ACTIONS)
        {
            Intent actionsIntent = new Intent(this, NotificationActionsSettingsActivity.class);
            startActivity(actionsIntent);
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.SOUND)
        {
            Intent soundIntent = new Intent(this, NotificationSoundSettingsActivity.class);
            // The default 0 matches the member id of the global settings row.
            soundIntent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", item.getExtras().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0));
            startActivity(soundIntent);
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.LIGHT)
        {
            showLightDialog(item);
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.VIBRATE)
        {
            showVibrationDialog(item);
        }
        else if (item.getParentId() == ItemKinds.MenuIds.NotificationItemKind.SMART_NOTIFICATION)
        {
            Intent smartSettingsIntent = new Intent(this, SmartNotificationSettingsActivity.class);
            // Unlike the sound screen, this passes the id held by the item itself, under a
            // different extra key.
            smartSettingsIntent.putExtra("member_id_key", item.getMemberId());
            startActivity(smartSettingsIntent);
        }
    }

    /**
     * Called as the user moves through a picker; only the vibration dialog (type 4) reacts. Any
     * running vibration is cancelled first so previews do not overlap, then the selected mode's
     * pattern plays once (repeat index -1); a null pattern leaves the device still.
     */
    @Override
    public void onPositionChosen(int position, int type)
    {
        if (type == 4)
        {
            Vibrator vibrator = (Vibrator) Mail2WorldApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
            long[] pattern = AppPreferences2.VibrateMode.values()[position].getVibrationPattern();
            if (pattern != null)
            {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Final choice from a picker: type selects which setting to save, and member_id selects the
     * settings row.
     */
    @Override
    public void onItemChosen(int positionInList, int type, String item, long member_id)
    {
        if (type == 5)
        {
            applyLightChoice(positionInList, member_id);
        }
        else if (type == 4)
        {
            applyVibrationChoice(positionInList, member_id);
        }
    }

    /**
     * setupViews must run here so the adapter exists before onResume fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        setupViews();
    }

    /**
     * Reading all rows from storage again means values changed while another screen was open are
     * shown on return.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        adapter.setItems(buildItems());
        adapter.setCompact(ISCOMPACT);
        adapter.notifyDataSetChanged();
    }
}
