package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.StringChoiceDialog;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the view containing the notification actions settings
 */
public class NotificationActionsSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener
{
	/*********************************************  Class data members ******************************************/

	private RecyclerView		recyclerView	= null;
	private SettingsItemAdapter	adapter 	= null;

	/*********************************************  Class member functions ***************************************/

	/***********************************************************************************************************************
	 * @Method: 		setupViews
	 *
	 * @Description: 	This function set up layout views.
	 *
	 * @Parameters: 	none
	 * @Returns: 		none
	 **********************************************************************************************************************/
	private void setupViews()
	{
		/* Instantiate title bar */
		CustomActionBar     actionBar		= findViewById(R.id.CustomActionBar);
		actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compactMode);
		actionBar.setTitle(R.string.notification_actions_settings_activity_name);
		actionBar.setOnUpButtonClickListener(view -> onUpClicked(view));


		/* Instantiate recycler view and its adapter */
		recyclerView 			= findViewById(R.id.RecyclerViewSettingsList);
		RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter 				= new SettingsItemAdapter(this);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
	}


	/**
	 * This method is used to build data items
	 * @return list of settings items
	 */
	private ArrayList<ItemOptions> buildItems()
	{
		/* Instantiate objects */
		List<String> 					actionsList 	= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));

		ArrayList<ItemOptions>			items			= new ArrayList<>();
		// Each stored action is an index into notification_action_settings_options, and the row
		// shows the string at that index, so a stored value must stay inside that array.
		ItemOptions 					firstActionItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.firstAction, 2, getString(R.string.notification_actions_settings_first_action),
																			actionsList.get(M2WUserSettingsWrapper.getFirstNotificationAction(this)), true);
		ItemOptions 					secondActionItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.secondAction, 2, getString(R.string.notification_actions_settings_second_action),
																			actionsList.get(M2WUserSettingsWrapper.getSecondNotificationAction(this)), true);
		ItemOptions				 		thirdActionItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.thirdAction, 2, getString(R.string.notification_actions_settings_third_action),
																		actionsList.get(M2WUserSettingsWrapper.getThirdNotificationAction(this)), true);
		ItemOptions				 		restoreDefaultsItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.restoreDefaults, 1, getString(R.string.settings_restore_defaults), "", true);
		Bundle							bundle			= new Bundle();


		/* Build items */
		bundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		firstActionItem.setExtras(bundle);
		items.add(firstActionItem);

		// Rows are added in display order: first, second and third action, then restore defaults.
		secondActionItem.setVisible(true);
		items.add(secondActionItem);

		thirdActionItem.setVisible(true);
		items.add(thirdActionItem);

		restoreDefaultsItem.setVisible(true);
		items.add(restoreDefaultsItem);

		return items;
	}

	/**
	 * This method is used to handle the the up clicked
	 *
	 * @param view
	 * view clicked
	 */
	private void onUpClicked(View view)
	{
		onBackPressed();
	}


	/**
	 * This method is used to handle on option selected
	 *
	 * @param itemOptions
	 *       The current item
	 * @param position
	 *      The position of the chosen option
	 */
	private void onOptionSelected(ArrayList<String> optionsToDisplay, ItemOptions itemOptions, int position)
	{
		// Position refers to optionsToDisplay, the filtered list the dialog showed, not to the
		// full options array.
		saveOption(position, optionsToDisplay, itemOptions);
	}

	/**
	 * This method is used to save the option input by the user
	 *
	 * @param input
	 * 	the input of the user
	 * @param optionsToDisplay
	 * 	the options displayed to the user
	 *
	 * @param itemOptions
	 */
	private void saveOption(int input, ArrayList<String> optionsToDisplay, ItemOptions itemOptions)
	{
		/* Save option in the user settings */
		String 					item 			= optionsToDisplay.get(input);
		List<String> 			actionsList 	= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));
		// Maps the chosen string back to its index in the full array, because the dialog list has
		// entries removed. Example: full [A, B, C, D], other slots using B and C, dialog shows [A,
		// D]; position 1 picks D and saves 3.
		int 					actionIndex 	= actionsList.indexOf(item);


		// The row's parent id selects which of the three stored slots is written; any other id
		// writes nothing but still updates the row text.
		if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.firstAction)
		{
			M2WUserSettingsWrapper.setFirstNotificationAction(this, actionIndex);
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.secondAction)
		{
			M2WUserSettingsWrapper.setSecondNotificationAction(this, actionIndex);
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.thirdAction)
		{
			M2WUserSettingsWrapper.setThirdNotificationAction(this, actionIndex);
		}

		// The row text is set from the chosen string directly rather than re-read from the
		// settings.
		itemOptions.setPath(item);
		adapter.notifyDataSetChanged();

	}


	/**
	 * This method is used to show options dialog
	 * @param itemOptions The current item
	 */
	private void showOptionsDialog(ItemOptions itemOptions)
	{
		// A fresh copy, because the removals below change it.
		ArrayList<String> 	 optionsShownToUser 	= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));
		String 				 currentOption 			= "";
		String 				 firstOption 			= "";
		String				 secondOption 			= "";
		String				 itemTitle				= "";

		if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.firstAction)
		{
			currentOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
			itemTitle			= getResources().getString(R.string.notification_actions_settings_first_action);
			firstOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
			secondOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.secondAction)
		{
			currentOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
			itemTitle			= getResources().getString(R.string.notification_actions_settings_second_action);
			firstOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
			secondOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));

		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.thirdAction)
		{
			currentOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
			itemTitle			= getResources().getString(R.string.notification_actions_settings_third_action);
			// For the third action both others are removed anyway, so their order here does not
			// matter.
			firstOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
			secondOption 		= optionsShownToUser.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
		}


		/* Remove the options already used by the other actions, unless it is the first option */
		if (!secondOption.equals(optionsShownToUser.get(0)))
		{
			optionsShownToUser.remove(secondOption);
		}
		if (!firstOption.equals(optionsShownToUser.get(0)))
		{
			optionsShownToUser.remove(firstOption);
		}

		/* Display dialog and pass the current value of the item */
		int 	 selectedIndex 			= optionsShownToUser.indexOf(currentOption);
		StringChoiceDialog.ChoiceDialogBuilder itemChoiceDialog = new StringChoiceDialog.ChoiceDialogBuilder(itemTitle, optionsShownToUser);

		// The same filtered list is passed back so the chosen position can be turned into a
		// string.
		itemChoiceDialog.setOnSelectionListener(position -> onOptionSelected(optionsShownToUser, itemOptions, position));
		// No OK button; choosing an entry closes the dialog.
		itemChoiceDialog.setShowOk(false);
		itemChoiceDialog.setDismissOnSelect(true);
		itemChoiceDialog.setSelected(selectedIndex);
		itemChoiceDialog.create(this).show();
	}

	/*********************************************  Inherited functions ******************************************/

	/**
	 * This method is used to handle the click on an item
	 *
	 * @param holder
	 * 	the holder of the local item view
	 * @param itemOptions
	 * 	the local item options
	 */
	@Override
	public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions itemOptions)
	{
		// The three action rows share one dialog, which works out which slot it edits from the
		// item's parent id.
		if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.firstAction)
		{
			showOptionsDialog(itemOptions);

		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.secondAction)
		{
			showOptionsDialog(itemOptions);
		}

		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.thirdAction)
		{
			showOptionsDialog(itemOptions);
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.restoreDefaults)
		{
			List<String> 		 optionsShownToUser 	= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));

			// Defaults are indices 1, 2 and 3, so the options array needs at least four entries,
			// and entry 0 is never a default.
			M2WUserSettingsWrapper.setFirstNotificationAction(this, 1);
			M2WUserSettingsWrapper.setSecondNotificationAction(this, 2);
			M2WUserSettingsWrapper.setThirdNotificationAction(this, 3);

			// The rows are set from the same indices as the stored values so display and settings
			// agree without rebuilding.
			adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.firstAction).setPath(optionsShownToUser.get(1));
			adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.secondAction).setPath(optionsShownToUser.get(2));
			adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.ActionItems.thirdAction).setPath(optionsShownToUser.get(3));

			adapter.notifyDataSetChanged();

		}
	}

	/**************************************  Inherited framework functions ***************************************/

	/***********************************************************************************************************************
	 * @Method: 		onCreate
	 *
	 * @Description: 	This function is called when the activity is first activated.
	 * An instance of an individual activity is normally started via an Intent.
	 *
	 * @Parameters: 	- Bundle savedInstanceState: Determines whether activity is being created for the first time.
	 * @Returns: 		none
	 **********************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/* Call the super */
		super.onCreate(savedInstanceState);

		/* Set the content */
		setContentView(R.layout.activity_settings_list);
		setupViews();
	}

	@Override	protected void onResume()
	{
		super.onResume();
		// Items are rebuilt from the stored settings on every resume, so the list reflects changes
		// made elsewhere.
		adapter.setItems(buildItems());
		adapter.setCompact(compactMode);
		adapter.notifyDataSetChanged();
	}
}
