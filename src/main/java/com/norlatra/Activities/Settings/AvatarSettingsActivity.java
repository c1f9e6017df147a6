/*
 * Lists two plain rows for avatar settings, photo and color, and rebuilds them from scratch on
 * every resume. This activity registers no click listener on the adapter, so it has no handling of
 * its own for row clicks; it only builds the list and handles the up button.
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
import com.norlatra.Model.items.settings.ids.ItemKinds.ColorIds.SettingsItemType.AvatarItemId;
import com.telmex.R;

import java.util.ArrayList;

public class AvatarSettingsActivity extends BaseSettingsActivity
{
    //views
    private SettingsItemAdapter adapter = null;

    private void initViews(){
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,compactMode);
        mActionBar.setTitle( getResources().getString(R.string.avatar_settings_activity_name));
        mActionBar.setOnUpButtonClickListener(this::onUpButtonClicked);

        RecyclerView mRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Unlike the other settings screens, no listener is set here, so the rows are display
        // entries with no onItemClick in this class.
        adapter = new SettingsItemAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems(){
        ArrayList<ItemOptions> items = new ArrayList<>();

        Bundle photoExtras = new Bundle();
        // Only the first row gets the extra top padding; the color row carries no extras.
        photoExtras.putInt("ITEM_ADD_PADDING_TOP",R.dimen.activity_settings_item_first_padding);

        // row type 1: plain item
        ItemOptions photoConfig = new ItemOptions(AvatarItemId.PHOTO, 1,getString(R.string.avatar_settings_photo), "", false);
        photoConfig.setExtras(photoExtras);

        ItemOptions colorConfig = new ItemOptions(AvatarItemId.COLOR, 1,getString(R.string.avatar_settings_color), "", false);

        items.add(photoConfig);
        items.add(colorConfig);

        return items;
    }

    private void onUpButtonClicked(View v){
        onBackPressed();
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
        // buildItems makes new row objects each time and neither row holds stored state, so
        // refreshing on resume just redraws the same two rows.
        adapter.setItems(buildItems());
        adapter.setCompact(compactMode);
        adapter.notifyDataSetChanged();
    }
}
