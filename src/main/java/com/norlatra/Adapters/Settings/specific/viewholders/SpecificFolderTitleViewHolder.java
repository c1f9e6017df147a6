/*
 * Header row for the folder list, with a fixed title and a switch. The switch starts from
 * presenter.isAllSelected() and passes every later change to presenter.setAllEnabled. All wiring
 * happens in this constructor, since the holder has no bind method.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.base.notifications.folders.FolderSettingsView;
import com.telmex.R;

public class SpecificFolderTitleViewHolder extends RecyclerView.ViewHolder{

    public SpecificFolderTitleViewHolder(View itemView, FolderSettingsView presenter, boolean isDarkTheme) {
        super(itemView);
        SwitchCompat switcher = itemView.findViewById(R.id.switcher);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        tv_title.setText(itemView.getContext().getString(R.string.list_of_specific_folder_settings_activity_title));
        if(isDarkTheme)
            tv_title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else
            tv_title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        // setChecked runs before the listener is attached, so the initial state is not echoed to
        // setAllEnabled. This holder never refreshes the switch afterwards.
        switcher.setChecked(presenter.isAllSelected());
        switcher.setOnCheckedChangeListener((button, checked) -> presenter.setAllEnabled(checked));
    }
}
