/*
 * Shows four switches that choose whether to ask for confirmation before sending, moving, deleting
 * and marking mail as spam. Each switch's starting state is read from M2WUserSettingsWrapper when
 * the list is built on resume. A click inverts the matching stored value rather than copying the
 * row's state.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds.ConfirmationItemId;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

import java.util.ArrayList;

public class ConfirmationSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener {
    //views
    private SettingsItemAdapter adapter = null;

    private void initViews(){
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,compactMode);
        mActionBar.setTitle( R.string.confirmations_settings_activity_name);
        mActionBar.setOnUpButtonClickListener(this::onUpButtonClicked);

        RecyclerView mRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems(){
        ArrayList<ItemOptions> items = new ArrayList<>();

        // row type 3: switch
        ItemOptions askBeforeSending = new ItemOptions( ConfirmationItemId.BEFORE_SENDING, 3,getString(R.string.confirmations_settings_item_before_sending), "",M2WUserSettingsWrapper.getIsConfBeforeSending(this));
        Bundle askBeforeSendingExtras = new Bundle();
        // Only the first row gets the extra top padding; the other three rows carry no extras.
        askBeforeSendingExtras.putInt("ITEM_ADD_PADDING_TOP",R.dimen.activity_settings_item_first_padding);
        askBeforeSending.setExtras(askBeforeSendingExtras);
        items.add(askBeforeSending);
        items.add(new ItemOptions(ConfirmationItemId.BEFORE_MOVING, 3,getString(R.string.confirmations_settings_item_before_moving), "",M2WUserSettingsWrapper.getIsConfBeforeMoving(this)));
        items.add(new ItemOptions(ConfirmationItemId.BEFORE_DELETION, 3,getString(R.string.confirmations_settings_item_before_deletion), "",M2WUserSettingsWrapper.getIsConfBeforeDeleting(this)));
        items.add(new ItemOptions(ConfirmationItemId.SPAM_MARK, 3,getString(R.string.confirmations_settings_ask_before_marking_as_spam), "",M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this)));

        return items;
    }

    private void onUpButtonClicked(View v){
        onBackPressed();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions model) {
        // The stored value is read and its negation written, and model.isActive() is not used.
        // Each click flips the stored setting once, whatever the row reports.
        if(model.getParentId()==ConfirmationItemId.BEFORE_SENDING) {
            boolean isBeforeSending = M2WUserSettingsWrapper.getIsConfBeforeSending(this);
            M2WUserSettingsWrapper.setIsConfBeforeSending(this, !isBeforeSending);
        }
        else if(model.getParentId()==ConfirmationItemId.BEFORE_MOVING){
            boolean isBeforeMoving = M2WUserSettingsWrapper.getIsConfBeforeMoving(this);
            M2WUserSettingsWrapper.setIsConfBeforeMoving(this, !isBeforeMoving);
        }
        else if(model.getParentId()==ConfirmationItemId.BEFORE_DELETION){
            boolean isBeforeDeleting = M2WUserSettingsWrapper.getIsConfBeforeDeleting(this);
            M2WUserSettingsWrapper.setIsConfBeforeDeleting(this, !isBeforeDeleting);
        }
        else if(model.getParentId()==ConfirmationItemId.SPAM_MARK){
            boolean isBeforeMarkingSpam = M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this);
            M2WUserSettingsWrapper.setIsConfBeforeMarkingSpam(this, !isBeforeMarkingSpam);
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
        // Rebuilding on resume reloads all four switches from storage, so the rows again match the
        // stored values.
        adapter.setItems(buildItems());
        adapter.setCompact(compactMode);
        adapter.notifyDataSetChanged();
    }
}
