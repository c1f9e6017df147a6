/*
 * Shows the snippet-size setting as a settings row and lets the user change it through a picker
 * dialog. setupViews reads the stored size from M2WUserSettingsWrapper and builds the adapter. A
 * click on the size row opens ItemPickerDialogFragment with type 0, and the choice comes back
 * through onItemChosen. onSnippetsSizeSelected then saves it, rewrites the row's text and calls
 * notifySettingsChanged. The click and selection callbacks use the adapter field, so onCreate must
 * run setupViews before any of them can fire.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.SettingIds;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

public class SnippetsSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, ItemPickerDialogFragment.ItemActionListener
{
    /**
     * Stays null until setupViews runs, so onItemClick and onSnippetsSizeSelected depend on
     * onCreate having finished.
     */
    private SettingsItemAdapter adapter = null;

    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkTheme);
        actionBar.setTitle(R.string.snippets_settings_activity_name);
        actionBar.setOnUpButtonClickListener(v -> onUpClick(v));

        RecyclerView rv_settings = findViewById(R.id.RecyclerViewSettingsList);
        rv_settings.setLayoutManager( new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));

        adapter = new SettingsItemAdapter(this);
        // Compact mode follows the dark-theme flag inherited from BaseSettingsActivity.
        adapter.setCompact(isDarkTheme);
        adapter.setListener(this);

        ArrayList<ItemOptions> items = new ArrayList<>();

        // Built hidden. Its active state is read below to decide whether the size row starts
        // visible.
        ItemOptions toggleItem = new ItemOptions(SettingIds.ItemKinds.SnippetItems.toggle, 4, getString(R.string.snippets_settings_item_on_off), "", true);
        toggleItem.setVisible(false);

        Bundle extra = new Bundle();
        extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extra.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extra.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        toggleItem.setExtras(extra);

        // Reads the persisted size so the row opens showing that size's display name as its second
        // text.
        AppPreferences2.SnippetLines snippetLines = M2WUserSettingsWrapper.getUserSnippetsSize(this);
        String sizeName = snippetLines.getName(this);
        ItemOptions sizeItem = new ItemOptions(SettingIds.ItemKinds.SnippetItems.size, 2,
                getString(R.string.snippets_settings_snippets), sizeName, false);
        // A fresh Bundle keeps the size row from sharing the toggle row's extras, which also carry
        // bottom padding and a switch background.
        extra = new Bundle();
        extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        sizeItem.setExtras(extra);
        // Ties the size row's visibility to the toggle's active state, the same rule onItemClick
        // applies when the toggle is clicked.
        sizeItem.setVisible(toggleItem.isActive());
        items.add(sizeItem);
        adapter.setItems(items);
        rv_settings.setAdapter(adapter);
    }

    private void onUpClick(View v)
    {
        onBackPressed();
    }

    private void onSnippetsSizeSelected(int which)
    {
        // Maps the tapped picker position back to an enum constant. The labels were listed in
        // values() order, so getByPositionInList must follow that order for the saved value to
        // match the tapped label.
        AppPreferences2.SnippetLines snippetLines = AppPreferences2.SnippetLines.getByPositionInList(which);
        M2WUserSettingsWrapper.setUserSnippetsSize(this, snippetLines);

        int type = SettingIds.ItemKinds.SnippetItems.size;
        String sizeName = snippetLines.getName(this);
        // Finds the size row by its kind and redraws only that position, so the list shows the new
        // name without a full refresh.
        adapter.findItemByType(type).setPath(sizeName);
        adapter.notifyItemChanged(adapter.indexOfType(type));
        notifySettingsChanged();
    }

    private void showSnippetsSizeDialog() {
        ArrayList<String> items = new ArrayList<>();
        for(AppPreferences2.SnippetLines item : AppPreferences2.SnippetLines.values())
        {
            items.add(item.getName(this));
        }
        // The stored constant's ordinal marks the preselected row, which lines up because the
        // labels follow values() order. For example, if the second enum constant is stored, the
        // ordinal is 1 and the second label starts checked.
        long chosen = M2WUserSettingsWrapper.getUserSnippetsSize(this).ordinal();
        ItemPickerDialogFragment dialog = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_snippets));
        args.putStringArrayList("ARGS_ITEMS", items);
        // This type comes back as dialogId in onItemChosen and is how the result is routed to
        // onSnippetsSizeSelected.
        args.putInt("ARGS_TYPE", 0);
        args.putLong("ARGS_CHOSEN_POSITION", chosen);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, ItemOptions item)
    {
        int type = item.getParentId();
        // Rows are dispatched by their kind id, and clicks on any other kind do nothing.
        if(type == SettingIds.ItemKinds.SnippetItems.toggle)
        {
            // Starts at index 1, so the row at index 0 is left alone. Each later row takes the
            // clicked item's active state as its visibility and is redrawn one by one.
            for(int i = 1; i < adapter.getItems().size(); i++)
            {
                adapter.getItems().get(i).setVisible(item.isActive());
                adapter.notifyItemChanged(i);
            }
        }
        else if(type == SettingIds.ItemKinds.SnippetItems.size)
        {
            showSnippetsSizeDialog();
        }
    }

    @Override
    public void onPositionChosen(int itemId, int dialogId) { }

    @Override
    public void onItemChosen(int pos, int dialogId, String item, long chosenId)
    {
        // 0 is the dialog type the snippet size picker is opened with
        if(dialogId == 0)
        {
            onSnippetsSizeSelected(pos);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // The layout must be inflated first because setupViews looks up the action bar and
        // RecyclerView by id.
        setupViews();
    }
}
