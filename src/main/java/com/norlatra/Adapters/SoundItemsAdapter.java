/*
 * RecyclerView adapter for a settings screen built from TypedItems, where each item's getIndex
 * chooses the row layout and holder. Every holder gets the shared EntryView listener and the
 * darkTheme flag when it is created, and bindItem fills it from the item. addItem, replaceItem and
 * removeItem change the list and send the matching fine-grained notification, while setItems only
 * swaps the reference.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.settings.specific.viewholders.AddDomainViewHolder;
import com.norlatra.Adapters.settings.specific.viewholders.SenderSoundViewHolder;
import com.norlatra.Adapters.settings.specific.viewholders.SettingsViewHolder;
import com.norlatra.Adapters.settings.specific.viewholders.SignatureViewHolder;
import com.norlatra.Adapters.settings.specific.viewholders.SpecificSenderSwitchViewHolder;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.EntryView;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SoundItemsAdapter extends RecyclerView.Adapter<SettingsViewHolder>  {
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards, not rows
     * already on screen.
     */
    public boolean darkTheme = false;
    private List<TypedItem> items = new ArrayList<>();
    private EntryView listener;

    public SoundItemsAdapter(EntryView listener) {
        this.listener = listener;
    }

    public void addItem(TypedItem item){
        items.add(item);
        // The new item is last after the add, so with three items before the call the insertion is
        // reported at position 3.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        TypedItem item = items.get(position);
        holder.bindItem(item);
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingsViewHolder settingsViewHolder = null;
        // Index 0 builds the sender switch holder, 1 the signature holder, 2 the add-domain holder
        // and 3 the sender sound holder; any other index leaves the holder null.
        switch (viewType){
            case 0:
                settingsViewHolder = new SpecificSenderSwitchViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_settings_change_state, parent, false),listener,darkTheme);
                break;
            case 1:
                settingsViewHolder = new SignatureViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_specific_sedner, parent, false),listener,darkTheme);
                break;
            case 2:
                settingsViewHolder = new AddDomainViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_add_specific_sedner, parent, false),listener,darkTheme);
                break;
            case 3:
                settingsViewHolder = new SenderSoundViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_specific_sound, parent, false),listener,darkTheme);
                break;

        }
        return settingsViewHolder;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIndex();
    }

    public void setItems(List<TypedItem> items) {
        this.items = items;
    }
    /**
     * Removing then inserting at the same index keeps the list size and every other position, so a
     * single change notification covers it.
     */
    public void replaceItem(TypedItem item, int position) {
        items.remove(position);
        items.add(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        // Later items shift down one place; for example, removing position 1 of four moves the old
        // item 2 to position 1.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
