/*
 * Shows one folder settings entry as a name and a checkbox, and keeps the entry's checked flag in
 * step with the box. Changes reach the presenter only through onCheckedChanged, whether they come
 * from the box itself or from a tap on the row, which onClick turns into a toggle.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.settings.adapter.SettingsItem;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.base.notifications.folders.FolderSettingsView;
import com.telmex.R;

public class SpecificFolderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private FolderSettingsView presenter;
    /**
     * The entry bound last. onCheckedChanged and onClick both write its checked flag, so both rely
     * on bindItem having run first.
     */
    private SettingsItem item;
    private TextView nameView = null;
    private CheckBox checkBox = null;

    public SpecificFolderItemViewHolder(View itemView, FolderSettingsView presenter, boolean isDarkTheme) {
        super(itemView);
        this.presenter = presenter;
        nameView = itemView.findViewById(R.id.tv_folder_name_specific_folder_item);
        checkBox = itemView.findViewById(R.id.cb_specific_folder_item);
        if(isDarkTheme)
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        itemView.setOnClickListener(this);
    }

    public void bindItem(SettingsItem item) {
        this.item = item;
        nameView.setText(item.getTitle());
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        // A disabled entry still shows its checked state, but the box stops handling taps itself
        // and the disabled row does not run onClick.
        checkBox.setClickable(item.isEnabled());
        itemView.setEnabled(item.isEnabled());
        // The listener is detached while setChecked above runs, so it does not reach
        // the presenter.
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The index sent to the presenter is one less than getAdapterPosition().
        item.setChecked(isChecked);
        // For example, the row at adapter position 3 sets presenter index 2.
        presenter.setItemChecked(getAdapterPosition()-1, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when getAdapterPosition() returns NO_POSITION. Toggling the box fires onCheckedChanged
        // before the item itself is updated.
        if (getAdapterPosition()!= RecyclerView.NO_POSITION) {
            checkBox.setChecked(!checkBox.isChecked());
            // The box has just been toggled, so this stores the same value that onCheckedChanged
            // already wrote.
            item.setChecked(checkBox.isChecked());
        }
    }
}
