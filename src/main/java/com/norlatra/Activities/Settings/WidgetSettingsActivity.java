/*
 * Shows the widget settings list with a sync row and a colour row. setupViews creates the adapter
 * in onCreate, and each onResume refills it with freshly built rows, so setupViews must run first
 * or the adapter is null. No click listener is registered on the adapter.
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
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.telmex.R;

import java.util.ArrayList;

public class WidgetSettingsActivity extends BaseSettingsActivity {

    private SettingsItemAdapter adapter = null;

    private void setupViews() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.widget_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(v -> onUpClicked(v));

        RecyclerView rvSetting = findViewById(R.id.RecyclerViewSettingsList);
        rvSetting.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettingsItemAdapter(this);

        rvSetting.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildSettingsItems() {

        Bundle extras = null;
        ArrayList<ItemOptions> items = new ArrayList<ItemOptions>();

        ItemOptions widgetSyncItem = new ItemOptions(ItemKinds.MenuIds.WidgetIds.WIDGET_SYNC, 3, getString(R.string.widget_settings_widget_sync), "", true);
        extras = new Bundle();
        // Only the first row gets the extra top padding.
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        widgetSyncItem.setExtras(extras);
        items.add(widgetSyncItem);

        // The colour summary is always the blue label string here.
        ItemOptions widgetColor = new ItemOptions(ItemKinds.MenuIds.WidgetIds.WIDGET_COLOR, 2, getString(R.string.widget_settings_widget_color), getString(R.string.color_blue), true);
        items.add(widgetColor);

        return items;
    }

    /**
     * The up button acts the same as the back button.
     */
    private void onUpClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rows are rebuilt on every resume, and setCompact receives the dark mode flag.
        adapter.setItems(buildSettingsItems());
        adapter.setCompact(isDarkMode);
        adapter.notifyDataSetChanged();
    }
}
