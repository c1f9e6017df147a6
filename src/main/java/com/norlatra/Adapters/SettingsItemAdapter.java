/*
 * Renders a settings list in which each ItemOptions row's getKind() picks one of eight holder
 * layouts: plain one- or two-line rows, checkbox and switch rows, title rows and image rows.
 * Holders report back through this adapter. It lets through at most one click per 500 ms, writes
 * checkbox or switch state into the item, and forwards both kinds of event to a single
 * SettingsItemListener. It also serves the bold and regular Roboto typefaces to holders. During
 * binding it maps isVisible() to the enabled state and isEnabled() to visibility.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.Settings.ImageItemViewHolder;
import com.norlatra.Adapters.Settings.OneLineCheckboxHolder;
import com.norlatra.Adapters.Settings.OneLineCheckboxViewHolder;
import com.norlatra.Adapters.Settings.OneLineItemViewHolder;
import com.norlatra.Adapters.Settings.OneLineSwitchViewHolder;
import com.norlatra.Adapters.Settings.SettingsItemHolder;
import com.norlatra.Adapters.Settings.TitleItemViewHolder;
import com.norlatra.Adapters.Settings.TwoLineSwitchHolder;
import com.norlatra.Adapters.Settings.TwoLinesItemViewHolder;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsItemAdapter extends RecyclerView.Adapter implements TypefaceProvider {
    private final Typeface boldFont;
    private final Typeface regularFont;
    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Read only when a holder is created, so changing it affects only holders built afterwards;
     * title and image holders never receive it.
     */
    public boolean isCompact = false;

    /**
     * Receives both clicks and checked changes; while it is null, both are ignored.
     */
    private SettingsItemListener listener = null;
    /**
     * Must stay an ArrayList, because setItems casts to it.
     */
    private ArrayList<ItemOptions> items = new ArrayList<>();

    public SettingsItemAdapter(Context context) {
        super();
        boldFont = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        regularFont = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }

    // Ignores clicks that follow the previous one within 500 ms
    private boolean shouldHandleClick() {
        // Example: with lastClickTime 1000, a click at 1300 gives 300 and is rejected, leaving
        // lastClickTime at 1000; a click at 1501 gives 501 and is accepted and stored. A rejected
        // click does not extend the window.
        long now = System.currentTimeMillis();
        boolean bResult = false;

        if ((now - lastClickTime) > 500L) {
            bResult = true;
            lastClickTime = now;
        }

        return bResult;
    }

    private void bindImageItem(ImageItemViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        // getPosition() is used as the drawable resource id for the icon.
        holder.icon.setImageResource(item.getPosition());
    }

    private void bindOneLine(OneLineItemViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.titleText.setText(item.getName());
        // isVisible() controls the enabled state here, while visibility itself comes from
        // isEnabled() in onBindViewHolder.
        holder.itemView.setEnabled(item.isVisible());
    }

    private void bindOneLineCheckbox(OneLineCheckboxViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.titleText.setText(item.getName());
        holder.titleText.setEnabled(item.isVisible());
        // The listener is detached before setChecked so that a programmatic change while binding a
        // reused row does not call onItemCheckedChange and fire the settings listener. It is
        // reattached afterwards so user taps are still reported.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isActive());
        holder.checkBox.setOnCheckedChangeListener(holder);
        holder.checkBox.setEnabled(item.isVisible());
        holder.itemView.setEnabled(item.isVisible());
    }

    private void bindOneLineSwitch(OneLineSwitchViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.titleText.setText(item.getName());
        holder.titleText.setEnabled(item.isVisible());
        // Detached around setChecked for the same reason as in bindOneLineCheckbox.
        holder.toggleSwitch.setOnCheckedChangeListener(null);
        holder.toggleSwitch.setChecked(item.isActive());
        holder.toggleSwitch.setOnCheckedChangeListener(holder);
        holder.toggleSwitch.setEnabled(item.isVisible());
        holder.itemView.setEnabled(item.isVisible());
    }

    /**
     * Title rows skip holder.bind, so the holder is not given the item.
     */
    private void bindTitle(TitleItemViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.titleText.setText(item.getName());
        holder.itemView.setEnabled(item.isVisible());
    }

    private void bindTwoLines(TwoLinesItemViewHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.titleText.setText(item.getName());
        holder.titleText.setEnabled(item.isVisible());
        // getPath() supplies the second line text.
        holder.subtitleText.setText(item.getPath());
        holder.subtitleText.setEnabled(item.isVisible());
        holder.itemView.setEnabled(item.isVisible());
    }

    private void bindTwoLineCheckbox(OneLineCheckboxHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.firstLineView.setText(item.getName());
        holder.firstLineView.setEnabled(item.isVisible());
        holder.secondLineView.setText(item.getPath());
        holder.secondLineView.setEnabled(item.isVisible());
        // Detached around setChecked so binding does not report a change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isActive());
        holder.checkBox.setOnCheckedChangeListener(holder);
        holder.checkBox.setEnabled(item.isVisible());
        holder.itemView.setEnabled(item.isVisible());
    }

    private void bindTwoLineSwitch(TwoLineSwitchHolder holder, int position) {
        ItemOptions item = getItemAt(position);
        holder.bind(item);
        holder.firstLineView.setText(item.getName());
        holder.firstLineView.setEnabled(item.isVisible());
        holder.secondLineView.setText(item.getPath());
        holder.secondLineView.setEnabled(item.isVisible());
        // Same detach, set and reattach order as the checkbox rows.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(item.isActive());
        holder.switchView.setOnCheckedChangeListener(holder);
        holder.switchView.setEnabled(item.isVisible());
        holder.itemView.setEnabled(item.isVisible());
    }

    private ImageItemViewHolder createImageViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_image, parent, false);
        // Holders get the adapter itself as their TypefaceProvider, which also carries the
        // onItemClick and onItemCheckedChange callbacks.
        return new ImageItemViewHolder(itemView, this);
    }

    private OneLineItemViewHolder createOneLineViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_one_line, parent, false);
        // isCompact is passed in at creation only.
        return new OneLineItemViewHolder(itemView, this, isCompact);
    }

    private OneLineCheckboxViewHolder createOneLineCheckboxViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_one_line_with_checkbox, parent, false);
        return new OneLineCheckboxViewHolder(itemView, this, isCompact);
    }

    private OneLineSwitchViewHolder createOneLineSwitchViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_one_line_with_switch, parent, false);
        return new OneLineSwitchViewHolder(itemView, this, isCompact);
    }

    private TitleItemViewHolder createTitleViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_title, parent, false);
        return new TitleItemViewHolder(itemView, this);
    }

    private TwoLinesItemViewHolder createTwoLinesViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_two_lines, parent, false);
        return new TwoLinesItemViewHolder(itemView, this, isCompact);
    }

    private OneLineCheckboxHolder createTwoLineCheckboxViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_two_line_with_checkbox, parent, false);
        // Two-line checkbox rows use the OneLineCheckboxHolder class with the two-line checkbox
        // layout.
        return new OneLineCheckboxHolder(itemView, this, isCompact);
    }

    private TwoLineSwitchHolder createTwoLineSwitchViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_settings_two_line_with_switch, parent, false);
        return new TwoLineSwitchHolder(itemView, this, isCompact);
    }

    @Override
    public Typeface getBoldTypeface() {
        return boldFont;
    }

    @Override
    public void onItemCheckedChange(int id, boolean active, SettingsItemHolder holder) {
        // Checked changes are not click-throttled. The new state is written into the item first,
        // so the listener sees the updated isActive(); with no listener set, the item is left
        // unchanged.
        if (id != RecyclerView.NO_POSITION && getListener() != null) {
            items.get(id).setActive(active);
            getListener().onItemClick(holder, getItemAt(id));
        }
    }

    @Override
    public Typeface getNormalTypeface() {
        return regularFont;
    }

    @Override
    public void onItemClick(int id, SettingsItemHolder holder) {
        // NO_POSITION is tested first. Because shouldHandleClick runs before the listener check, a
        // click while no listener is set still uses up the 500 ms window.
        if (id != RecyclerView.NO_POSITION && shouldHandleClick() && getListener() != null) {
            getListener().onItemClick(holder, getItemAt(id));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kinds 1 to 8 pick the bind method for the holder type built in onCreateViewHolder; any
        // other kind binds nothing but still gets visibility and background set below.
        switch (holder.getItemViewType()) {
            case 1:
                OneLineItemViewHolder oneLineHolder = (OneLineItemViewHolder) holder;
                bindOneLine(oneLineHolder, position);
                break;
            case 2:
                TwoLinesItemViewHolder twoLinesHolder = (TwoLinesItemViewHolder) holder;
                bindTwoLines(twoLinesHolder, position);
                break;

            case 3:
                OneLineCheckboxViewHolder oneLineCheckboxViewHolder = (OneLineCheckboxViewHolder) holder;
                bindOneLineCheckbox(oneLineCheckboxViewHolder, position);
                break;

            case 4:
                OneLineSwitchViewHolder oneLineSwitchViewHolder = (OneLineSwitchViewHolder) holder;
                bindOneLineSwitch(oneLineSwitchViewHolder, position);
                break;

            case 5:
                TwoLineSwitchHolder twoLineSwitchViewHolder = (TwoLineSwitchHolder) holder;
                bindTwoLineSwitch(twoLineSwitchViewHolder, position);
                break;

            case 6:
                TitleItemViewHolder titleHolder = (TitleItemViewHolder) holder;
                bindTitle(titleHolder, position);
                break;

            case 7:
                OneLineCheckboxHolder twoLineCheckboxViewHolder = (OneLineCheckboxHolder) holder;
                bindTwoLineCheckbox(twoLineCheckboxViewHolder, position);
                break;

            case 8:
                ImageItemViewHolder imageViewHolder = (ImageItemViewHolder) holder;
                bindImageItem(imageViewHolder, position);
                break;
        }


        // isEnabled() false collapses the row with GONE; the row still counts in getItemCount and
        // in the index lookups.
        if(getItemAt(position).isEnabled())
            holder.itemView.setVisibility(View.VISIBLE);
        else
            holder.itemView.setVisibility(View.GONE);

        // The background is reset on every bind, replacing whatever a holder set.
        holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getKind() must be 1 to 8; any other value leaves holder null and null is returned.
        switch (viewType) {
            case 1:
                holder = createOneLineViewHolder(parent);
                break;
            case 2:
                holder = createTwoLinesViewHolder(parent);
                break;


            case 3:
                holder = createOneLineCheckboxViewHolder(parent);
                break;

            case 4:
                holder = createOneLineSwitchViewHolder(parent);
                break;

            case 5:
                holder = createTwoLineSwitchViewHolder(parent);
                break;

            case 6:
                holder = createTitleViewHolder(parent);
                break;

            case 7:
                holder = createTwoLineCheckboxViewHolder(parent);
                break;

            case 8:
                holder = createImageViewHolder(parent);
                break;
        }

        return holder;
    }

    public ItemOptions getItemAt(int position) {
        // No bounds check; a position outside the list throws from ArrayList.get.
        return getItems().get(position);
    }

    /**
     * Returns the first item whose getParentId() equals type, or null; later items with the same
     * type are never returned.
     */
    public ItemOptions findItemByType(int type) {
        for (ItemOptions option : getItems()) {
            if (option.getParentId() == type) {
                return option;
            }
        }
        return null;
    }

    /**
     * getMemberId serves as the id. Returns the first match, or null.
     */
    public ItemOptions findItemByTypeAndId(int type, long id) {
        for (ItemOptions option : getItems()) {
            if (option.getParentId() == type && option.getMemberId() == id) {
                return option;
            }
        }
        return null;
    }

    /**
     * Same match as findItemByType, but returns the index, or -1 when nothing matches.
     */
    public int indexOfType(int type) {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).getParentId() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first item matching both getParentId() and getMemberId(), or -1.
     */
    public int indexOfTypeAndId(int type, long id) {
        for (int i = 0; i < getItems().size(); i++) {
            ItemOptions option = getItems().get(i);
            if (option.getParentId() == type && option.getMemberId() == id) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<ItemOptions> getItems() {
        return items;
    }

    public void setItems(List<ItemOptions> items) {
        // Any List that is not an ArrayList throws ClassCastException here; the list is kept by
        // reference and every row is redrawn.
        this.items = (ArrayList<ItemOptions>) items;
        notifyDataSetChanged();
    }

    public void setCompact(boolean compact) {
        this.isCompact = compact;
    }

    @Override
    public int getItemCount() {
        // The null check lets setItems(null) show an empty list.
        return getItems() != null ? getItems().size() : 0;
    }

    public SettingsItemListener getListener() {
        return listener;
    }

    public void setListener(SettingsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // This kind is the viewType that onCreateViewHolder and onBindViewHolder switch on.
        return getItemAt(position).getKind();
    }

    public interface SettingsItemListener {
        /**
         * Called with the holder and its item for accepted clicks and for every checked change.
         */
        void onItemClick(RecyclerView.ViewHolder holder, ItemOptions settingItem);
    }
}
