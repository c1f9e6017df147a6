/*
 * Builds a settings screen with one switch that turns swipe actions on or off, four rows for the
 * left and right, short and long swipe gestures, and a row that restores the default actions.
 * setUpSettingsList reads the stored values through M2WUserSettingsWrapper into ItemOptions rows
 * for the adapter, and onItemClick dispatches on each row's parent id. A gesture row opens an
 * ItemPickerDialogFragment tagged with a request code from 8 to 11. onItemChosen maps that code
 * back to the row and gesture, and applySwipeChoice stores the choice. Every stored change ends
 * with an adapter refresh and onSettingsChanged.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

/**
 * Serves as both the adapter's click listener and the picker dialog's result listener, so both
 * kinds of callback return to this activity.
 */
public class SwipesSettingsActivity extends BaseSettingsActivity implements
        SettingsItemAdapter.SettingsItemListener,ItemPickerDialogFragment.ItemActionListener{

    /**
     * The three view fields are assigned in setUpSettingsList, and the callbacks use adapter, so
     * onCreate must have run before any of them.
     */
    CustomActionBar actionBar = null;
    RecyclerView recyclerView = null;

    SettingsItemAdapter adapter = null;

    private void setUpSettingsList() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, uiTheme);
        actionBar.setTitle(R.string.swipe_actions_settings_activity_name);
        actionBar.setOnUpButtonClickListener(this::onUpButtonClick);
        recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        adapter = new SettingsItemAdapter(this);
        adapter.setCompact(uiTheme);
        adapter.setListener(this);
        ArrayList<ItemOptions> items = new ArrayList<>();
        // The switch row takes its active state from the stored swipe preference, and the
        // visibility of every other row is derived from it below.
        ItemOptions enableSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.SWIPE_ENABLED,
                4,
                getString(R.string.swipe_actions_settings_item_on_off), "",
                M2WUserSettingsWrapper.getIsSwipeActions(this));
        // Padding above and below, plus its own background, set the switch row apart from the
        // gesture rows that follow.
        Bundle enableSwipeExtras = new Bundle();
        enableSwipeExtras.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        enableSwipeExtras.putInt("ITEM_ADD_PADDING_BOTTOM",
                R.dimen.activity_settings_item_first_padding);
        enableSwipeExtras.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        enableSwipeItem.setExtras(enableSwipeExtras);
        // Each gesture row shows the display name of the action stored for that gesture as its
        // second text (the path), so the current choice is visible without opening the picker.
        ItemOptions leftShortSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.LEFT_SHORT,
                2,
                getString(R.string.swipe_actions_settings_left_short),
                M2WUserSettingsWrapper.getLSSwipeAction(this).getName(this),
                false);
        // Only the first gesture row gets extra top padding, which separates the gesture group
        // from the switch above it.
        Bundle leftShortSwipeExtras = new Bundle();
        leftShortSwipeExtras.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        leftShortSwipeItem.setExtras(leftShortSwipeExtras);

        ItemOptions leftLongSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.LEFT_LONG,
                2,
                getString(R.string.swipe_actions_settings_left_long),
                M2WUserSettingsWrapper.getLLSwipeAction(this).getName(this),
                false);

        ItemOptions rightShortSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.RIGHT_SHORT,
                2,
                getString(R.string.swipe_actions_settings_right_short),
                M2WUserSettingsWrapper.getRSSwipeAction(this).getName(this),
                false);

        ItemOptions rightLongSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.RIGHT_LONG,
                2,
                getString(R.string.swipe_actions_settings_right_long),
                M2WUserSettingsWrapper.getRLSwipeAction(this).getName(this),
                false);

        ItemOptions defaultSwipeItem = new ItemOptions(ItemKinds.MenuIds.SwipeIds.RESTORE_DEFAULTS,
                1,
                getString(R.string.settings_restore_defaults), "",
                false);

        // The gesture rows and restore-defaults are shown only while swipe actions are on, and
        // onItemClick keeps them in step.
        leftShortSwipeItem.setVisible(enableSwipeItem.isActive());
        leftLongSwipeItem.setVisible(enableSwipeItem.isActive());
        rightShortSwipeItem.setVisible(enableSwipeItem.isActive());
        rightLongSwipeItem.setVisible(enableSwipeItem.isActive());
        defaultSwipeItem.setVisible(enableSwipeItem.isActive());


        // The switch must stay at index 0, because onItemClick changes the visibility of every
        // item from index 1 onward.
        items.add(enableSwipeItem);
        items.add(leftShortSwipeItem);
        items.add(leftLongSwipeItem);
        items.add(rightShortSwipeItem);
        items.add(rightLongSwipeItem);
        items.add(defaultSwipeItem);

        // setItems runs before setAdapter, so the list is already filled when it first attaches.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void onUpButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Writes the four default actions, then reads each one back from the wrapper to set the row
     * labels. The rows therefore show what the store now returns. findItemByType relies on the
     * four gesture rows that setUpSettingsList added.
     */
    private void applySwipeDefaults() {
        M2WUserSettingsWrapper.setLSSwipeAction(this,
                AppPreferences2.defaultLeftShortSwipe);
        M2WUserSettingsWrapper.setLLSwipeAction(this,
                AppPreferences2.defaultLeftLongSwipe);
        M2WUserSettingsWrapper.setRSSwipeAction(this,
                AppPreferences2.defaultRightShortSwipe);
        M2WUserSettingsWrapper.setRLSwipeAction(this,
                AppPreferences2.defaultRightLongSwipe);
        adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.LEFT_SHORT).setPath(
                M2WUserSettingsWrapper.getLSSwipeAction(this).getName(this));
        adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.LEFT_LONG).setPath(
                M2WUserSettingsWrapper.getLLSwipeAction(this).getName(this));
        adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.RIGHT_SHORT).setPath(
                M2WUserSettingsWrapper.getRSSwipeAction(this).getName(this));
        adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.RIGHT_LONG).setPath(
                M2WUserSettingsWrapper.getRLSwipeAction(this).getName(this));
        // A full refresh is used because up to four rows change at once.
        adapter.notifyDataSetChanged();
        onSettingsChanged();
    }

    /**
     * The same position indexes two things: aActionList gives the label shown on the row, and
     * getByPositionInList gives the type that is stored. gesture must be one of the four cases,
     * and onItemChosen sets it only for request codes 8 to 11.
     */
    private void applySwipeChoice(int position, ArrayList<String> aActionList, ItemOptions item, SwipeItemConfig.SwipeGesture gesture) {
        SwipeItemConfig.SwipeActionType actionType;
        String chosenAction = aActionList.get(position);
        actionType = SwipeItemConfig.SwipeActionType.getByPositionInList(position);
        switch (gesture) {
            case ACTION_RIGHT_SHORT:
                M2WUserSettingsWrapper.setRSSwipeAction(this, actionType);
                break;
            case ACTION_RIGHT_LONG:
                M2WUserSettingsWrapper.setRLSwipeAction(this, actionType);
                break;
            case ACTION_LEFT_LONG:
                M2WUserSettingsWrapper.setLLSwipeAction(this, actionType);
                break;
            case ACTION_LEFT_SHORT:
                M2WUserSettingsWrapper.setLSSwipeAction(this, actionType);
                break;
        }

        // The row label is set straight from the chosen string rather than read back from the
        // store.
        item.setPath(chosenAction);
        adapter.notifyDataSetChanged();
        onSettingsChanged();
    }

    /**
     * Builds the labels from SwipeActionType.values() in declaration order, so an index in the
     * picker matches an enum ordinal. If the stored action has ordinal 3, the dialog opens with
     * the fourth label selected.
     */
    private void showSwipeOptions(SwipeItemConfig.SwipeGesture gesture, String swipeTitle) {
        ArrayList<String> aActionList = new ArrayList<>();
        SwipeItemConfig.SwipeActionType[] actionTypes = SwipeItemConfig.SwipeActionType.values();
        //first is always selected by default
        int selectedOnOpen = 0;
        for (int i = 0;
             i < actionTypes.length; i++) {
            aActionList.add(actionTypes[i].getName(this));
        }
        //Prepare dialog
        ItemPickerDialogFragment dialogFragment = new ItemPickerDialogFragment();

        //prepare dialog arguments; the type comes back as the request code in onItemChosen
        Bundle dialogArgs = new Bundle();
        // These codes must match the cases in onItemChosen. Left long is 11 and left short is 10,
        // so changing a code on only one side sends the choice to the wrong gesture.
        switch (gesture) {
            case ACTION_RIGHT_SHORT:
                dialogArgs.putInt("ARGS_TYPE",
                        8);
                selectedOnOpen = M2WUserSettingsWrapper.getRSSwipeAction(this).ordinal();
                break;
            case ACTION_RIGHT_LONG:
                dialogArgs.putInt("ARGS_TYPE",
                        9);
                selectedOnOpen = M2WUserSettingsWrapper.getRLSwipeAction(this).ordinal();
                break;
            case ACTION_LEFT_LONG:
                dialogArgs.putInt("ARGS_TYPE",
                        11);
                selectedOnOpen = M2WUserSettingsWrapper.getLLSwipeAction(this).ordinal();
                break;
            case ACTION_LEFT_SHORT:
                dialogArgs.putInt("ARGS_TYPE",
                        10);
                selectedOnOpen = M2WUserSettingsWrapper.getLSSwipeAction(this).ordinal();
                break;
        }
        dialogArgs.putString("ARGS_ITITLE",
                swipeTitle);
        dialogArgs.putStringArrayList("ARGS_ITEMS",
                aActionList);
        // The dialog takes the preselected index as a long, so the int ordinal is widened here.
        dialogArgs.putLong("ARGS_CHOSEN_POSITION",
                (long) selectedOnOpen);
        //and show dialog
        dialogFragment.setArguments(dialogArgs);
        dialogFragment.show(this.getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Dispatches on the row's parent id. Restore-defaults writes straight to the store, and
     * gesture rows only open a picker.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        if (item.getParentId() == ItemKinds.MenuIds.SwipeIds.SWIPE_ENABLED) {
            // Starting at 1 skips the switch itself. Each row is refreshed one at a time with
            // notifyItemChanged, not with a full rebuild.
            for (int i = 1; i < adapter.getItems().size(); i++) {
                adapter.getItems().get(i).setVisible(
                        item.isActive());
                adapter.notifyItemChanged(i);
            }

            // The switch's current isActive value is both stored and used for the visibility
            // above, so the screen and the stored setting stay in step.
            M2WUserSettingsWrapper.setIsSwipeActions(this, item.isActive());
            onSettingsChanged();
        } else if (item.getParentId() ==
                ItemKinds.MenuIds.SwipeIds.LEFT_SHORT) {
            showSwipeOptions(SwipeItemConfig.SwipeGesture.ACTION_LEFT_SHORT,
                    this.getString(R.string.swipe_actions_settings_left_short));
        } else if (item.getParentId() ==
                ItemKinds.MenuIds.SwipeIds.LEFT_LONG) {
            showSwipeOptions(SwipeItemConfig.SwipeGesture.ACTION_LEFT_LONG,
                    this.getString(R.string.swipe_actions_settings_left_long));
        } else if (item.getParentId() ==
                ItemKinds.MenuIds.SwipeIds.RIGHT_SHORT) {
            showSwipeOptions(SwipeItemConfig.SwipeGesture.ACTION_RIGHT_SHORT,
                    this.getString(R.string.swipe_actions_settings_right_short));
        } else if (item.getParentId() ==
                ItemKinds.MenuIds.SwipeIds.RIGHT_LONG) {
            showSwipeOptions(SwipeItemConfig.SwipeGesture.ACTION_RIGHT_LONG,
                    this.getString(R.string.swipe_actions_settings_right_long));
        } else if (item.getParentId() ==
                ItemKinds.MenuIds.SwipeIds.RESTORE_DEFAULTS) {
            applySwipeDefaults();
        }
    }

    /**
     * Rebuilds the label list exactly as showSwipeOptions does, so position points to the same
     * label that was shown. tag and itemPosition are not used. requestCode alone picks the row and
     * the gesture.
     */
    @Override
    public void onItemChosen(int position,int requestCode, String tag,long itemPosition) {
        SwipeItemConfig.SwipeGesture gesture = null;
        ArrayList<String> aActionList = new ArrayList<>();
        SwipeItemConfig.SwipeActionType[] actionTypes = SwipeItemConfig.SwipeActionType.values();
        for (int i = 0;
             i < actionTypes.length; i++) {
            aActionList.add(actionTypes[i].getName(this));
        }
        ItemOptions item = null;
        switch (requestCode){
            case 8:
                item = adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.RIGHT_SHORT);
                gesture = SwipeItemConfig.SwipeGesture.ACTION_RIGHT_SHORT;
                break;
            case 9:
                item = adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.RIGHT_LONG);
                gesture = SwipeItemConfig.SwipeGesture.ACTION_RIGHT_LONG;
                break;
            case 10:
                item = adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.LEFT_SHORT);
                gesture = SwipeItemConfig.SwipeGesture.ACTION_LEFT_SHORT;
                break;
            case 11:
                item = adapter.findItemByType(ItemKinds.MenuIds.SwipeIds.LEFT_LONG);
                gesture = SwipeItemConfig.SwipeGesture.ACTION_LEFT_LONG;
                break;
        }

        applySwipeChoice(position,aActionList,item,gesture);
    }

    /**
     * Required by ItemPickerDialogFragment.ItemActionListener, but this screen handles picks only
     * through onItemChosen.
     */
    @Override
    public void onPositionChosen(int position,int requestCode) {

    }

    /**
     * setContentView must come before setUpSettingsList, because that method finds its views by
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setUpSettingsList();
    }
}
