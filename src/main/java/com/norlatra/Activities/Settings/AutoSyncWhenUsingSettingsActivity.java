/*
 * Shows the automatic sync settings for one network type, Wi-Fi (0) or mobile data (1), chosen by
 * an intent extra in onCreate. buildItems reads two AccountManager user data values for that
 * network: an "ON"/"OFF" enable flag and a decimal bit mask. It turns them into a main switch row
 * followed by five data type rows that are visible only while the main switch is on. onItemClick
 * writes clicks back to the same keys, and for a data type row it also tells AccountRepository
 * whether that type is on for either network. onCreate must run before onResume, because it sets
 * the account manager, the account and the adapter that the later calls use.
 */
package com.norlatra.Activities.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.ColorIds.SettingsItemType.AutoSyncItems.AutoSyncItemGroup.AutoSyncItemId;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.telmex.R;

import java.util.ArrayList;

public class AutoSyncWhenUsingSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener
{
    //data
    // 0: Wi-Fi, 1: mobile data
    private int settingsType = 0;

    //managers
    private AccountManager accountManager = null;
    /**
     * Built in onCreate from the selected account's email and the app's account type string; every
     * user data read and write in this class goes through it.
     */
    private Account account = null;

    //views
    private SettingsItemAdapter adapter = null;

    /**
     * Runs once from onCreate. It creates the adapter that onResume fills, so it must come before
     * the first onResume.
     */
    private void initViews(){
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,compactMode);
        String actionBarTitle = "";
        switch(settingsType){
            case 1:
                actionBarTitle = ( getResources().getString(R.string.auto_sync_settings_mobile));
                break;
            case 0:
                actionBarTitle = ( getResources().getString(R.string.auto_sync_settings_wifi));
                break;
            default:
                actionBarTitle = ("error");
                break;
        }
        mActionBar.setTitle(actionBarTitle);
        mActionBar.setOnUpButtonClickListener(this::onUpButtonClicked);

        RecyclerView mRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, the notifyItemChanged calls made when the main switch toggles the
        // child rows redraw those rows without a change animation.
        mRecyclerView.setItemAnimator(null);
        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems(){
        ArrayList<ItemOptions> items = new ArrayList<>();

        if(getSelectedAccount()==null){
            finish();
        }
        String title = "error";
        String isUsingAccountData = null;
        String usingObjectSettings = null;

        switch(settingsType){
            case 1:
                title = getResources().getString(R.string.auto_sync_settings_allow_mobile);
                isUsingAccountData = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                usingObjectSettings = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                break;

            case 0:
                title = getResources().getString(R.string.auto_sync_settings_allow_wifi);
                isUsingAccountData = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                usingObjectSettings = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                break;

            default:
                break;
        }

        boolean isAllOn = false;
        boolean isContactsOn = false;
        boolean isCalendarsOn = false;
        boolean isPhotosOn = false;
        boolean isVideosOn = false;
        boolean isDocumentsOn = false;

        // Both values must be present. If either key is missing, the main switch and every data
        // type row start off, and the children start hidden.
        if(isUsingAccountData!=null && usingObjectSettings!=null){
            isAllOn = isUsingAccountData.equals("ON");

            // mask bits: 1 contacts, 2 calendars, 4 photos, 8 videos, 16 documents
            int settings = Integer.valueOf(usingObjectSettings);
            // Worked example: a stored mask of "5" is 1|4, so contacts and photos start on and
            // calendars, videos and documents start off. A stored value that is not a decimal
            // integer makes Integer.valueOf throw NumberFormatException.
            isContactsOn = BitFlags.hasFlags(1,settings);
            isCalendarsOn = BitFlags.hasFlags(2,settings);
            isPhotosOn = BitFlags.hasFlags(4,settings);
            isVideosOn = BitFlags.hasFlags(8,settings);
            isDocumentsOn = BitFlags.hasFlags(16,settings);
        }

        // row type 4: main switch, 3: switch
        ItemOptions allConfig = new ItemOptions(AutoSyncItemId.ALL, 4,title, "", isAllOn);
        // Only the main row gets these extras: resource ids for extra padding above and below it
        // and for its switch background.
        Bundle allExtras = new Bundle();
        allExtras.putInt("ITEM_ADD_PADDING_TOP",R.dimen.activity_settings_item_first_padding);
        allExtras.putInt("ITEM_ADD_PADDING_BOTTOM",R.dimen.activity_settings_item_first_padding);
        allExtras.putInt("ITEM_BACKGROUND",R.drawable.settings_item_one_line_with_switch_bg_selector);
        allConfig.setExtras(allExtras);

        ItemOptions contactsConfig = new ItemOptions(AutoSyncItemId.CONTACTS, 3,getResources().getString(R.string.sync_settings_contacts), "", isContactsOn);
        // Each data type row's starting visibility follows the main switch's state, so with sync
        // off for this network only the main row shows.
        contactsConfig.setVisible(allConfig.isActive());
        ItemOptions calendarsConfig = new ItemOptions(AutoSyncItemId.CALENDARS, 3,getResources().getString(R.string.sync_settings_calendars), "", isCalendarsOn);
        calendarsConfig.setVisible(allConfig.isActive());

        // The order is relied on: onItemClick treats index 0 as the main switch and every later
        // index as a child.
        items.add(allConfig);
        items.add(contactsConfig);
        items.add(calendarsConfig);

        ItemOptions photosConfig = new ItemOptions(AutoSyncItemId.PHOTOS, 3,getResources().getString(R.string.sync_settings_photos), "", isPhotosOn);
        photosConfig.setVisible(allConfig.isActive());
        ItemOptions videosConfig = new ItemOptions(AutoSyncItemId.VIDEOS, 3,getResources().getString(R.string.sync_settings_videos), "", isVideosOn);
        videosConfig.setVisible(allConfig.isActive());
        ItemOptions documentsConfig = new ItemOptions(AutoSyncItemId.DOCUMENTS, 3,getResources().getString(R.string.sync_settings_documents), "", isDocumentsOn);
        documentsConfig.setVisible(allConfig.isActive());

        items.add(photosConfig);
        items.add(videosConfig);
        items.add(documentsConfig);

        return items;
    }

    private void onUpButtonClicked(View v){
        onBackPressed();
    }

    @Override
    public void onItemClick(final RecyclerView.ViewHolder holder, final ItemOptions model){

        String isAutoSyncingOn = null;

        String autoSyncSettings = null;

        switch(settingsType){
            case 1:
                autoSyncSettings = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                break;

            case 0:
                autoSyncSettings = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                break;

            default:
                break;
        }

        // If this network's mask is missing or empty, the click is dropped before any branch runs.
        // Nothing is stored, and even the main switch does not show or hide the child rows.
        if(autoSyncSettings==null || autoSyncSettings.isEmpty()){
            return;
        }

        int settings = Integer.parseInt(autoSyncSettings);
        // A data type row also sets the account flag its sync adapter reads: on while the type is
        // on for Wi-Fi or for mobile data, so the other network's mask counts too.
        String otherSettings = accountManager.getUserData(account, (settingsType==0)?"ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE":"ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
        // A missing or empty mask for the other network counts as 0, so only this network's bit
        // then decides the AccountRepository flag.
        int otherMask = (otherSettings==null || otherSettings.isEmpty())?0:Integer.parseInt(otherSettings);
        AccountRepository accountRepository = new AccountRepository();

        // The main switch shows or hides every row after index 0 and sets the value that is stored
        // as the enable flag. It leaves the mask bits unchanged.
        if(model.getParentId()== AutoSyncItemId.ALL){
            for(int i=1;i<adapter.getItems().size();i++){
                adapter.getItems().get(i).setVisible(model.isActive());
                adapter.notifyItemChanged(i);
            }
            isAutoSyncingOn = (model.isActive())?"ON":"OFF";
        }else if(model.getParentId()== AutoSyncItemId.CONTACTS){
            // Worked example: this mask is 5 (contacts and photos), the other mask is 2, and
            // contacts is switched off. settings becomes 4, and 4|2 has no bit 1, so
            // setSyncContacts gets false. Had the other mask been 1, the flag would stay true.
            settings = (model.isActive())?BitFlags.addFlags(1,settings):BitFlags.removeFlags(1,settings);
            accountRepository.setSyncContacts(getAccountMemberId(), BitFlags.hasFlags(1,settings|otherMask));
        }else if(model.getParentId()== AutoSyncItemId.CALENDARS){
            settings = (model.isActive())?BitFlags.addFlags(2,settings):BitFlags.removeFlags(2,settings);
            accountRepository.setSyncCalendar(getAccountMemberId(), BitFlags.hasFlags(2,settings|otherMask));
        }else if(model.getParentId()== AutoSyncItemId.PHOTOS){
            settings = (model.isActive())?BitFlags.addFlags(4,settings):BitFlags.removeFlags(4,settings);
            accountRepository.setSyncPhoto(getAccountMemberId(), BitFlags.hasFlags(4,settings|otherMask));
        }else if(model.getParentId()== AutoSyncItemId.VIDEOS){
            settings = (model.isActive())?BitFlags.addFlags(8,settings):BitFlags.removeFlags(8,settings);
            accountRepository.setSyncVideo(getAccountMemberId(), BitFlags.hasFlags(8,settings|otherMask));
        }
        else if(model.getParentId()== AutoSyncItemId.DOCUMENTS){
            settings = (model.isActive())?BitFlags.addFlags(16,settings):BitFlags.removeFlags(16,settings);
            accountRepository.setSyncDocument(getAccountMemberId(), BitFlags.hasFlags(16,settings|otherMask));
        }

        // The mask is written back for network 0 or 1 after every click that passed the early
        // return, unchanged after a main switch click. The enable flag is written only when the
        // main switch was clicked.
        switch(settingsType){
            case 1:
                accountManager.setUserData( account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE", String.valueOf(settings));
                if(isAutoSyncingOn!= null){
                    accountManager.setUserData( account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE", isAutoSyncingOn);
                }
                break;

            case 0:
                accountManager.setUserData( account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI", String.valueOf(settings));
                if(isAutoSyncingOn!= null){
                    accountManager.setUserData( account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE", isAutoSyncingOn);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        // A missing extra defaults to 0, the Wi-Fi settings.
        settingsType = getIntent().getIntExtra("EXTRA_KEY_USING_OBJECT",0);

        accountManager = AccountManager.get(this);
        // Needs a selected account, since getAccountEmail is called on the result directly.
        account = new Account(getSelectedAccount().getAccountEmail(), getString(R.string.account_type));

        initViews();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The rows are rebuilt from stored user data on every resume, so values changed while the
        // activity was in the background show on return.
        adapter.setItems(buildItems());
        adapter.setCompact(compactMode);
        adapter.notifyDataSetChanged();
    }
}
