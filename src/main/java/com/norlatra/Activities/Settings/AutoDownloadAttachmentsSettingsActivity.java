/*
 * Shows the auto-download attachment options as three rows, for Wi-Fi, mobile data and roaming,
 * each with a fixed default label taken from string resources. onCreate sets up the action bar,
 * the list and the adapter, and onResume refills the adapter from buildItems. Only the Wi-Fi row
 * reacts to clicks: it opens ItemPickerDialogFragment with type 0. For request code 0,
 * onItemChosen writes the chosen label into that row.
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
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

public class AutoDownloadAttachmentsSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, ItemPickerDialogFragment.ItemActionListener {

    CustomActionBar actionBar = null;
    /**
     * Created in setupViews during onCreate. Every later method uses it, so it must exist before
     * onResume runs.
     */
    private SettingsItemAdapter adapter = null;

    private void setupViews() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        actionBar.setTitle(R.string.auto_download_attachments_settings_activity_name);
        actionBar.setOnUpButtonClickListener(this::onUpClicked);

        final RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems() {

        final ArrayList<ItemOptions> items = new ArrayList<>();
        {
            // The Wi-Fi row's second line is always the "everything" string; no stored setting is
            // read here.
            final ItemOptions item = new ItemOptions(ItemKinds.MenuIds.AttachmentIds.WHEN_USING_WIFI,
                                                     2,
                                                     getString(R.string.auto_download_attachments_settings_when_using_wifi),
                                                     getString(R.string.settings_everything),
                                                     true);
            final Bundle args = new Bundle();
            // Only the first row carries the extra top padding resource in its extras.
            args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            item.setExtras(args);
            items.add(item);
        }

        {
            // The mobile data and roaming rows start with the "none" label and get no extra
            // padding.
            final ItemOptions item = new ItemOptions(ItemKinds.MenuIds.AttachmentIds.MOBILE_DATA,
                                                     2,
                                                     getString(R.string.auto_download_attachments_settings_when_using_mobile_data),
                                                     getString(R.string.settings_none),
                                                     true);
            items.add(item);
        }


        {
            final ItemOptions item = new ItemOptions(ItemKinds.MenuIds.AttachmentIds.ROAMING,
                                                     2,
                                                     getString(R.string.auto_download_attachments_settings_when_roaming),
                                                     getString(R.string.settings_none),
                                                     true);
            items.add(item);
        }

        return items;
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }

    /**
     * Replaces only the Wi-Fi row's second line with the chosen label, then redraws the whole
     * list. The value is held in the adapter item itself.
     */
    private void saveAttachmentSetting(String item) {
        adapter.findItemByType(ItemKinds.MenuIds.AttachmentIds.WHEN_USING_WIFI).setPath(item);
        adapter.notifyDataSetChanged();
    }

    private void showAttachmentDialog() {

        final ArrayList<String> items = new ArrayList<>();
        // The order of these adds fixes the positions the picker works with: 0 none, 1 everything,
        // 2 photos, 3 documents.
        items.add(getString(R.string.settings_none));
        items.add(getString(R.string.settings_everything));
        items.add(getString(R.string.sync_settings_photos));
        items.add(getString(R.string.sync_settings_documents));

        final ItemPickerDialogFragment itemPickerDialogFragment = new ItemPickerDialogFragment();
        final Bundle args = new Bundle();
        args.putString("ARGS_ITITLE",
                       getResources().getString(R.string.auto_download_attachments_settings_when_using_wifi));
        args.putStringArrayList("ARGS_ITEMS", items);
        // Type 0 is the request code that onItemChosen matches.
        args.putInt("ARGS_TYPE", 0);
        // Position 1 preselects "everything", the same label the Wi-Fi row is built with.
        args.putLong("ARGS_CHOSEN_POSITION", 1);
        itemPickerDialogFragment.setArguments(args);
        itemPickerDialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {

        // The mobile data and roaming rows are listed, but clicks on them do nothing here.
        if (item.getParentId() == ItemKinds.MenuIds.AttachmentIds.WHEN_USING_WIFI) {
            showAttachmentDialog();
        }
    }

    @Override
    public void onItemChosen(int chosenPosition, int requestCode, String item, long userId) {
        // Only results with request code 0 are applied. The position is not used; only the label
        // string reaches the row.
        if (requestCode == 0) {
            saveAttachmentSetting(item);
        }
    }

    @Override
    public void onPositionChosen(int chosenPosition, int requestCode) {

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
        // Each resume replaces the rows with fresh ones from buildItems, carrying their fixed
        // labels.
        adapter.setItems(buildItems());
        adapter.setCompact(compact);
        adapter.notifyDataSetChanged();
    }
}
