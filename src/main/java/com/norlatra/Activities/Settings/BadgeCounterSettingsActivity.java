/*
 * Shows the badge counter settings. The list holds a master switch, an "all accounts" switch, one
 * switch per enabled account, and a "new emails only" switch last. The account switches appear
 * only while "all accounts" is off. The global choices are stored through M2WUserSettingsWrapper,
 * and each account's choice is stored through AccountRepository keyed by its email. onItemClick
 * keeps the list's shape in step with the switches: toggleAccountItems removes or reinserts the
 * account rows at index 2, and setChildrenHidden shows or hides every row after the master switch.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds.BadgeCounterItemId;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class BadgeCounterSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener {
    //views
    private SettingsItemAdapter adapter = null;

    /**
     * Cleared and refilled by each buildItems call, then reused by toggleAccountItems to reinsert
     * the same row objects, so each account row keeps its switch state across hide and show.
     */
    private ArrayList<ItemOptions> accountItems = new ArrayList<>();

    /**
     * Stores the member id under "EXTRA_KEY_ACC_MEMBER_ID". A null member leaves the row's extras
     * unset.
     */
    private void setAccountMemberExtra(ItemOptions item, Member account){
        if(account!=null) {
            Bundle args = new Bundle();
            args.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
            item.setExtras(args);
        }
    }

    /**
     * Null members are skipped. The row title is the account email, which onItemClick later passes
     * on as the account name. The switch starts from isShowBadgeCounter().
     */
    private void addAccountItem(ArrayList<ItemOptions> itemsToAddTo,Member account){
        if(account==null){
            return;
        }
        // row type 3: switch
        ItemOptions accountItem = new ItemOptions( BadgeCounterItemId.ACCOUNT, 3,account.getAccountEmail(), "", account.isShowBadgeCounter());
        setAccountMemberExtra(accountItem,account);
        itemsToAddTo.add(accountItem);
    }

    /**
     * Index 0 is the master switch. Later rows are shown when hidden is false, so callers pass the
     * negated switch state.
     */
    private void setChildrenHidden(boolean hidden){
        for(int i = 1; i< adapter.getItems().size(); i++){
            adapter.getItems().get(i).setVisible(!hidden);
            adapter.notifyItemChanged(i);
        }
    }

    private void initViews(){
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,compactMode);
        mActionBar.setTitle(R.string.badge_counter_settings_activity_name);
        mActionBar.setOnUpButtonClickListener(this::onUpButtonClicked);

        RecyclerView mRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems(){
        accountItems.clear();
        ArrayList<ItemOptions> items = new ArrayList<>();

        // row type 4: main switch, 7: switch with description
        ItemOptions showBadgeCounterConfig = new ItemOptions(BadgeCounterItemId.SHOW_BADGE_COUNTER, 4,getString(R.string.badge_counter_settings_show_badge_counter), "",M2WUserSettingsWrapper.getIsShowBadgeCounter(this));
        // The same Bundle instance is given to both main switches, so they share the same
        // background extra.
        Bundle adjustMargins = new Bundle();
        adjustMargins.putInt("ITEM_BACKGROUND",R.drawable.settings_item_one_line_with_switch_bg_selector);
        showBadgeCounterConfig.setExtras(adjustMargins);
        items.add(showBadgeCounterConfig);


        ItemOptions allAccountBadgeCounterConfig = new ItemOptions(BadgeCounterItemId.ALL_ACCOUNTS, 4,getString(R.string.badge_counter_settings_all_account), "",M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this));
        allAccountBadgeCounterConfig.setExtras(adjustMargins);
        items.add(allAccountBadgeCounterConfig);

        AccountRepository accountRepository = new AccountRepository();
        List<Member> accounts = accountRepository.getEnabledAccounts();

        // Every enabled account gets a row in accountItems, even when those rows are not put into
        // the list below.
        for (int i = 0; i < accounts.size(); i++) {
            addAccountItem( accountItems,accounts.get(i));
        }

        // While "all accounts" is on, the list is just three rows: master, all accounts, and new
        // emails only. toggleAccountItems relies on that count.
        if(!allAccountBadgeCounterConfig.isActive()) {
            items.addAll(accountItems);
        }

        items.add(new ItemOptions( BadgeCounterItemId.NEW_EMAILS_ONLY, 7,getString(R.string.badge_counter_settings_new_emails_only), getString(R.string.badge_counter_settings_count_for_emails_you_have_not_seen),M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(this)));

        // Every row from index 1 on, including the account rows and the last row, is visible only
        // while the master switch is on.
        for(int i = 1;i<items.size();i++){
            items.get(i).setVisible(showBadgeCounterConfig.isActive());
        }

        return items;
    }

    private void onUpButtonClicked(View v){
        onBackPressed();
    }

    /**
     * Assumes the two main switches sit at indexes 0 and 1 and "new emails only" is last. Worked
     * example: with two account rows the list has 5 items, so index 2 is removed twice to leave 3.
     * If isActive is true, both rows go back at index 2, giving 5 items again with "new emails
     * only" at index 4.
     */
    private void toggleAccountItems(boolean isActive){
        // keep only the two main switches and the last item
        while(adapter.getItems().size()!=3){
            adapter.getItems().remove(2);
            adapter.notifyItemRemoved(2);
        }
        if(isActive) {
            adapter.getItems().addAll(2,accountItems);
            adapter.notifyItemRangeInserted(2,accountItems.size());
            boolean newEmailsOnlyFlag;
            AccountRepository accountRepository = new AccountRepository();
            // The "new emails only" row is shown only if at least one account currently has badges
            // on.
            newEmailsOnlyFlag = accountRepository.getAccountsForShowingBadges().size()>0;

            adapter.findItemByType(BadgeCounterItemId.NEW_EMAILS_ONLY).setVisible(newEmailsOnlyFlag);
            adapter.notifyItemChanged(adapter.indexOfType(BadgeCounterItemId.NEW_EMAILS_ONLY));
        }
        else{
            // When all accounts are counted, the last row is always shown.
            int lastItem = adapter.getItems().size() - 1;
            adapter.getItems().get(lastItem).setVisible(true);
            adapter.notifyItemChanged(lastItem);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions model) {
        if(model.getParentId()==BadgeCounterItemId.ALL_ACCOUNTS) {
            // Passes the negated state, so the account rows come back when "all accounts" turns
            // off and are removed when it turns on, matching buildItems.
            toggleAccountItems(!model.isActive());
            M2WUserSettingsWrapper.setIsAllAccountBageCounter(this, model.isActive());
        }
        else if(model.getParentId()==BadgeCounterItemId.SHOW_BADGE_COUNTER){
            setChildrenHidden(!model.isActive());
            if(!model.isActive()) {
                // Turning the master switch off also clears the launcher badge to 0.
                BadgeUtils.updateBadge(this, 0L);
            }
            M2WUserSettingsWrapper.setIsShowBageCounter(this,model.isActive());
            if(model.isActive()) {
                AccountRepository accountRepository = new AccountRepository();
                // The last row stays visible if all accounts are counted or any single account
                // shows badges. setChildrenHidden has just made it visible, and this narrows that.
                boolean newEmailsOnlyFlag = M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this) || accountRepository.getAccountsForShowingBadges().size() > 0;
                int newEmailsOnlyItemIndex = adapter.getItems().size() - 1;
                adapter.getItems().get(newEmailsOnlyItemIndex).setVisible(newEmailsOnlyFlag);
                adapter.notifyItemChanged(newEmailsOnlyItemIndex);
            }
        }
        else if(model.getParentId()==BadgeCounterItemId.ACCOUNT){
            // The row title is the account email set in addAccountItem, so it serves as the key
            // for the stored per-account choice.
            String accountName = model.getName();
            boolean isBadgeCountOn = model.isActive();
            AccountRepository accountRepository = new AccountRepository();
            accountRepository.setShowBadgeCountForAccount(accountName,isBadgeCountOn);

            // Checked after the store above, so the last row hides as soon as no account shows
            // badges.
            boolean newEmailsOnlyFlag = accountRepository.getAccountsForShowingBadges().size()>0;
            int itemIndex = adapter.getItems().size() - 1;
            adapter.getItems().get(itemIndex).setVisible(newEmailsOnlyFlag);
            adapter.notifyItemChanged(itemIndex);
            Logger.logVerbose("accountEngine", "accountEngine.getAccountsForShowingBadges().size()>0 ->"+ newEmailsOnlyFlag + "<<>>" + itemIndex);
        }
        else if(model.getParentId()==BadgeCounterItemId.NEW_EMAILS_ONLY){
            M2WUserSettingsWrapper.setIsShowNewEmailOnlyBageCounter(this,model.isActive());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initViews();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The list is rebuilt on each resume, so accountItems and all row states are reloaded from
        // storage.
        adapter.setItems(buildItems());
        adapter.setCompact(compactMode);
        adapter.notifyDataSetChanged();
    }
}
