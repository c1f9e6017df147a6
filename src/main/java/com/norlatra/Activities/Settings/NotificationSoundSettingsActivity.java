package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;

/**
 * This class is used to build the notification sound settings activity
 */
public class NotificationSoundSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener,
                                                                                        ItemPickerDialogFragment.ItemActionListener
{

	/*********************************************  Class data members *******************************************/



	/*****************   Private  *************/
	private SettingsItemAdapter adapter 			= null;
	private NotificationSettings settings			= null;
	private String 				 receivedSound 	;
	private String				 sentSound		;
	private Cursor cursor;
	private RingtoneManager ringtoneManager;
	final ArrayList<android.net.Uri> sentRingtoneUris 	= new ArrayList<Uri>();
	final ArrayList<android.net.Uri> receivedRingtoneUris 	= new ArrayList<Uri>();
	private long		  	 memberId;
	private Ringtone 		previewRingtone;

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
		CustomActionBar 		actionBar 		= findViewById(R.id.CustomActionBar);
		actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compactMode);
		actionBar.setTitle(R.string.sound_settings_activity_name);
		actionBar.setOnUpButtonClickListener(view -> onUpClicked(view));

		/* Instantiate recyclerview and its adapter */
		RecyclerView 					recyclerView 	= findViewById(R.id.RecyclerViewSettingsList);
		RecyclerView.LayoutManager 		layoutManager 	= new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter 				= new SettingsItemAdapter(this);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * This method is used to build items
	 * @return the built items
	 */
	private ArrayList<ItemOptions> buildItems()
	{
		ArrayList<ItemOptions> 			items			= new ArrayList<>();
		NotificationSettingsDBWrapper 	settingsWrapper = new NotificationSettingsDBWrapper();
		settings										= new NotificationSettings();
		settings 										= settingsWrapper.getNotificationSettingsByMemberId(memberId);
		ItemOptions 					soundSwitchItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.soundSwitch, 4, getString(R.string.sound_settings_item_on_off),
																		"", settings.isSound());
		Bundle 							bundle 			= new Bundle();

		bundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		bundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
		bundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
		soundSwitchItem.setExtras(bundle);

		// The raw stored value goes to receivedSound so the picker can preselect it;
		// soundLabel becomes the display text. Stored values are "None", "Default" or
		// a ringtone URI string.
		String 							soundLabel = receivedSound = settings.getReceivedEmails();

		if (soundLabel.equals("None") || soundLabel.equals("Default"))
		{
		}
		else
		{
			// A URI value is shown as its ringtone title.
			Uri 				 	uri 			 		= Uri.parse(soundLabel);
			Ringtone 				ringtone 				= RingtoneManager.getRingtone(this, uri);
			soundLabel   						= ringtone.getTitle(this);
		}
		// The literal markers are replaced by localized text after the URI branch.
		if (soundLabel.equals("None"))
		{
			soundLabel = getString(R.string.settings_none);
		}
		if (soundLabel.equals("Default"))
		{
			soundLabel = getString(R.string.settings_default);
		}
		ItemOptions 		    		receivedSoundItem 			 		= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails, 2, getString(R.string.sound_settings_item_received_emails),
					soundLabel, false);
		// Sound rows are shown only while the on/off switch is active.
		receivedSoundItem.setVisible(soundSwitchItem.isActive());
		items.add(soundSwitchItem);
		items.add(receivedSoundItem);


		/* Sound chosen for sent emails */
		soundLabel = sentSound = settings.getSentEmails();

		if (soundLabel.equals("None") || soundLabel.equals("Default"))
		{
			if (soundLabel.equals("None"))
			{
				soundLabel = getString(R.string.settings_none);
			}
			else if (soundLabel.equals("Default"))
			{
				soundLabel = getString(R.string.settings_default);
			}
		}
		else
		{

			Uri uri = Uri.parse(soundLabel);
			Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
			soundLabel = ringtone.getTitle(this);

		}
		ItemOptions 				sentSoundItem 				= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.sentEmails, 2, getString(R.string.sound_settings_item_sent_emails),
																		soundLabel, false);
		sentSoundItem.setVisible(soundSwitchItem.isActive());
		ItemOptions 				specificSoundsItem 			= new ItemOptions(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.specificSounds, 2,
																	 getString(R.string.sound_sender_settings_item_received_emails),
																							getString(settings.isSpecificSounds() ? R.string.settings_on : R.string.settings_off), false);
		specificSoundsItem.setVisible(soundSwitchItem.isActive());
		// Row order is switch, received, specific sounds, sent; onItemClick relies on the switch
		// being at index 0.
		items.add(specificSoundsItem);
		items.add(sentSoundItem);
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
     * This method is used to retrieve the cursor
     * @return retrieved cursor
     */
    private Cursor getRingtoneCursor() {
		// The cursor is created once, reused by both pickers and closed in onDestroy.
		return cursor != null ? cursor: (cursor = getRingtoneManager().getCursor());
	}

    /**
     * This method is used to get ringtone manager
     * @return ringtone manager object
     */
    private RingtoneManager getRingtoneManager() {
		if (ringtoneManager != null)
		{
			return ringtoneManager;
		}
		ringtoneManager = new RingtoneManager(this);
		// Restricts the cursor to notification sounds; it must be set before the cursor is
		// requested.
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		return ringtoneManager;
	}

    /**
     * This method is used to handle the save received ringtone
     * @param position the position of the received ringtone
     */
    private void saveReceivedRingtone(int position) {
		NotificationSettingsDBWrapper 		settingsWrapper 		= new NotificationSettingsDBWrapper();

		// The received picker lists None at 0, Default at 1, then ringtones, so position minus 2
		// indexes receivedRingtoneUris. Example: position 4 selects receivedRingtoneUris.get(2).
		if (position - 2 >= 0 && position - 2 < receivedRingtoneUris.size()) {

			settings.setReceivedEmails(receivedRingtoneUris.get(position - 2).toString());
			// Kept in step with settings so reopening the picker preselects the new choice.
			receivedSound 	= receivedRingtoneUris.get(position - 2).toString();
			ItemOptions 			itemOptions 			= adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails);
			itemOptions.setPath(RingtoneManager.getRingtone(this, receivedRingtoneUris.get(position - 2)).getTitle(this));

		}
		else if (position == 0)
		{
			settings.setReceivedEmails("None");
			receivedSound 						= "None";
			ItemOptions 			itemOptions 			= adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails);
			itemOptions.setPath(getResources().getString(R.string.settings_none));
		}
		else if (position == 1)
		{
			settings.setReceivedEmails("Default");
			receivedSound 						= "Default";;
			ItemOptions 			itemOptions 			= adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails);
			itemOptions.setPath(getResources().getString(R.string.settings_default));
		}

		// Only the received row is redrawn.
		adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails));

		// Saved on every call, even when the position matched no branch and settings are
		// unchanged.
		settingsWrapper.Update(settings);



	}

    /**
     * This method is used to handle the save sent ringtone
     * @param position the position of the sent ringtone
     */
    private void saveSentRingtone(int position) {
		NotificationSettingsDBWrapper 		settingsWrapper 		= new NotificationSettingsDBWrapper();

		// The sent picker has no Default entry: None at 0, then ringtones, so the offset is 1.
		if (position - 1 >= 0) {

			settings.setSentEmails(sentRingtoneUris.get(position - 1).toString());
			sentSound 	= sentRingtoneUris.get(position - 1).toString();
			ItemOptions 			itemOptions 			= adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.sentEmails);
			itemOptions.setPath(RingtoneManager.getRingtone(this, sentRingtoneUris.get(position - 1)).getTitle(this));
		}
		else if (position == 0)
		{
			settings.setSentEmails("None");
			sentSound 						= "None";

			ItemOptions 			itemOptions 			= adapter.findItemByType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.sentEmails);
			itemOptions.setPath(getResources().getString(R.string.settings_none));
		}

		adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.sentEmails));
		settingsWrapper.Update(settings);

	}



    /**
     * This method is used to load general system rington and store the returned uris
     */
    private void loadRingtones()
	{
		try {
            if (getRingtoneCursor().getCount() == 0) {
                return;
            }

			if (cursor.moveToFirst()) {
            	// The pickers walk the cursor with this same loop and null check, so picker
            	// positions line up with the URI lists; any change must be made in all three
            	// places.
            	while (!cursor.isAfterLast())
				{
                    int position 		= cursor.getPosition();
                    Uri ringtone 	= getRingtoneManager().getRingtoneUri(position);
                    if (ringtone != null) {
                        sentRingtoneUris.add(ringtone);
                        receivedRingtoneUris.add(ringtone);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the screen still opens.
            Logger.logVerbose("NotificationSoundSettingsActivity", e.getLocalizedMessage());
        }
    }

    /**
     * This method is used to display the ringtone picker for received emails
     */
    private void showReceivedPicker()
	{
		int 						selectedPosition 		= 0;
		int 						count 			= getRingtoneCursor().getCount();
		ArrayList<String> 			items  			= new ArrayList<String>();

		// With no ringtones, the list stays empty, without None or Default, and the dialog is
		// still shown.
		if (count == 0 || !cursor.moveToFirst())
		{
		}
		else
		{
			items.add(getResources().getString(R.string.settings_none));
			items.add(getResources().getString(R.string.settings_default));
			while (!cursor.isAfterLast())
			{
				int 					position 		= cursor.getPosition();
				Uri 					ringtone 		= getRingtoneManager().getRingtoneUri(position);
				if (ringtone != null)
				{
					// Column 1 is RingtoneManager.TITLE_COLUMN_INDEX, the ringtone title.
					items.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				}
				cursor.moveToNext();
			}
		}


		if (items.size() > 2)
		{
            // Preselection: None is 0, Default is 1, a URI is its list index plus 2, and an
            // unknown URI falls back to 0.
            switch (receivedSound) {
                case "None":
                    selectedPosition = 0;
                    break;
                case "Default":
                    selectedPosition = 1;
                    break;
                default:
                    selectedPosition = 0;
                    for (int i = 0; i < receivedRingtoneUris.size(); i++) {
                        if (receivedRingtoneUris.get(i).toString().equals(receivedSound)) {
                            selectedPosition = i + 2;
                            break;
                        }
                    }
                    break;
            }
		}

		Bundle 						bundle 			= new Bundle();
		ItemPickerDialogFragment 	dialogFragment 	= new ItemPickerDialogFragment();
		bundle.putString("ARGS_ITITLE", getResources().getString(R.string.sound_settings_item_received_emails));
		bundle.putStringArrayList("ARGS_ITEMS", items);
		// Type 7 marks the received dialog and 6 the sent one; onPositionChosen and onItemChosen
		// switch on these values.
		bundle.putInt("ARGS_TYPE", 7);
		bundle.putLong("ARGS_CHOSEN_POSITION", selectedPosition);

		dialogFragment.setArguments(bundle);

		dialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
	}

    /**
     * This method is used to display the ringtone picker for sent emails
     */
    private void showSentPicker()
	{
		int 						selectedPosition 			= 0;
		int 						count 				= getRingtoneCursor().getCount();
		ArrayList<String> 			items  				= new ArrayList<String>();

		if (count == 0 || !cursor.moveToFirst())
		{

		}
		else
		{
			items.add(getResources().getString(R.string.settings_none));
			while (!cursor.isAfterLast())
			{
				int 				position 			= cursor.getPosition();
				Uri 				ringtone 			= getRingtoneManager().getRingtoneUri(position);
				if (ringtone != null)
				{
					items.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				}
				cursor.moveToNext();
			}
		}

		// The sent dialog is shown only if at least one ringtone follows the None entry.
		if (items.size() > 1)
		{
			switch (sentSound)
			{
				case "None":
					selectedPosition = 0;
					break;
				default:
					selectedPosition = 0;
					for (int i = 0; i < sentRingtoneUris.size(); i++)
					{
						if (sentRingtoneUris.get(i).toString().equals(sentSound))
						{
							selectedPosition = i + 1;
							break;
						}
					}
					break;
			}

			Bundle 				bundle 				= new Bundle();
			ItemPickerDialogFragment dialogFragment = new ItemPickerDialogFragment();
			bundle.putString("ARGS_ITITLE", getResources().getString(R.string.sound_settings_item_sent_emails));
			bundle.putStringArrayList("ARGS_ITEMS", items);
			bundle.putInt("ARGS_TYPE", 6);
			bundle.putLong("ARGS_CHOSEN_POSITION", selectedPosition);

			dialogFragment.setArguments(bundle);
			dialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
		}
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
		if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.soundSwitch)
		{

			// Starts at 1 to skip the switch row itself.
			for (int i = 1; i < adapter.getItems().size(); i++)
			{
				ItemOptions item = adapter.getItems().get(i);
				item.setVisible(itemOptions.isActive());
				adapter.notifyItemChanged(i);
			}
			// The master switch is saved as soon as it is toggled.
			settings.setSound(itemOptions.isActive());
			NotificationSettingsDBWrapper 		settingsWrapper 		= new NotificationSettingsDBWrapper();
			settingsWrapper.Update(settings);

		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.receivedEmails)
		{
			showReceivedPicker();
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.sentEmails)
		{
			showSentPicker();
		}
		else if (itemOptions.getParentId() == ItemKinds.MenuIds.SettingsMenu.NotificationItemKind.SoundItems.specificSounds)
		{
			Intent intent = new Intent(this, SpecificSoundsSettingsActivity.class);
			// The member id is passed under "member_id_key".
			intent.putExtra("member_id_key", memberId);
			startActivity(intent);
		}

	}

	/**
	 * This method is used to handle the on position chosen callback
	 *
	 * @param position
	 * 	the chosen position
	 * @param type
	 * 	the type of the item picker dialog
	 */
	@Override
	public void onPositionChosen(int position, int type)
	{
		switch (type)
		{

			case 6 :
               if (position - 1 >= 0 && position <= receivedRingtoneUris.size()) {
                    if (previewRingtone != null) {
                        // Stops the previous preview so only one plays at a time.
                        previewRingtone.stop();
                    }
                    previewRingtone = RingtoneManager.getRingtone(getApplicationContext(), sentRingtoneUris.get(position - 1));
                    previewRingtone.play();
                }
				break;
			case 7 :
               // Same offset of 2 as saveReceivedRingtone, so the previewed sound matches the one
               // saved.
               if (position - 2 >= 0 && position - 2 < receivedRingtoneUris.size()) {
                    if (previewRingtone != null) {
                        previewRingtone.stop();
                    }

                    previewRingtone = RingtoneManager.getRingtone(getApplicationContext(), receivedRingtoneUris.get(position - 2));
                    previewRingtone.play();
                }
				break;
		}
	}

	/**
	 * This method is used to handle the on item chosen callback
	 *
	 * @param position
	 * 	the chosen position
	 * @param type
	 * 	the type of the item picker dialog
	 * @param item
	 * 	the chosen item
	 * @param itemId
	 * 	the chosen item id
	 */
	@Override
	public void onItemChosen(int position, int type, String item, long itemId)
	{
		switch (type)
		{
			case 6 :
               saveSentRingtone(position);
				break;
			case 7 :
               saveReceivedRingtone(position);
				break;
		}

	}

	/**************************************  Inherited framework functions ***************************************/

	/***********************************************************************************************************************
	 * @Method: 		onCreate
	 *
	 * @Description: 	This function is called when the sound Activity is first activated.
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

		Intent intent 						= getIntent();
		if (intent.hasExtra("EXTRA_KEY_ACC_MEMBER_ID"))
		{
			// Without the extra, memberId stays 0.
			memberId 						= intent.getLongExtra("EXTRA_KEY_ACC_MEMBER_ID", 0L);
		}
		// Runs once per creation, not on resume, so the URI lists are not filled twice.
		loadRingtones();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (previewRingtone != null) {
			previewRingtone.stop();
			previewRingtone = null;
		}
		if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Settings are re-read from the database on each resume, replacing the cached object that
		// the save methods write back.
		adapter.setItems(buildItems());
		adapter.setCompact(compactMode);
		adapter.notifyDataSetChanged();
	}

}
