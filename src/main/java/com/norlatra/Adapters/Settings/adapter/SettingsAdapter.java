/*
 * Shows a list of SettingsItem rows and uses each item's id as its view type to choose between a
 * title holder and a folder holder. Each holder receives the action handler and the dark-theme
 * flag when it is created. Only folder rows get item data in onBindViewHolder.
 */
package com.norlatra.Adapters.settings.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.settings.specific.viewholders.SpecificFolderItemViewHolder;
import com.norlatra.Adapters.settings.specific.viewholders.SpecificFolderTitleViewHolder;
import com.norlatra.base.notifications.folders.FolderSettingsView;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<SettingsItem> items = new ArrayList<>();
    public boolean darkTheme = false;
    private FolderSettingsView actionHandler;

    public SettingsAdapter(FolderSettingsView actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            // Rows of type 111 are never bound, so they show only what their holder set up at
            // creation.
            case 112: {
                SpecificFolderItemViewHolder viewHolder = (SpecificFolderItemViewHolder) holder;
                viewHolder.bindItem(this.items.get(position));
                break;
            }
        }
    }

    // 111: change-state row, 112: specific folder row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 111:
                return new SpecificFolderTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_change_state, parent, false),
                        actionHandler, darkTheme);
            case 112:
                return new SpecificFolderItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specific_folder, parent, false),
                        actionHandler, darkTheme);
        }
        return null;
    }

    public void setItems(List<SettingsItem> items) {
        // The list is copied, so later changes to the caller's list are not seen until setItems is
        // called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setDarkTheme(boolean darkTheme) {
        // Only holders created after this call get the new theme; the adapter is not notified, so
        // existing rows keep their old theme.
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, every item that SettingsItemFactory builds with type 112 yields view type
        // 112 and therefore a SpecificFolderItemViewHolder.
        return this.items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
