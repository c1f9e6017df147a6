/*
 * Header row with a switch that starts from presenter.isSettingEnabled() and passes each change to
 * presenter.setEnabledState. The title depends on the presenter's type: a SoundSettingsPresenter
 * gets the sender-sound title, and any other presenter gets the specific-sender notifications
 * title.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.EntryView;
import com.norlatra.sounds.SoundSettingsPresenter;
import com.telmex.R;

public class SpecificSenderSwitchViewHolder extends SettingsViewHolder {

    public SpecificSenderSwitchViewHolder(View itemView, EntryView presenter, boolean isDarkTheme) {
        super(itemView);
        SwitchCompat switcher = itemView.findViewById(R.id.switcher);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        if (presenter instanceof SoundSettingsPresenter) {
            tv_title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_sound));
        }
        else {
            tv_title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_settings_activity_notifications_from_specific_sender));
        }
        if(isDarkTheme)
            tv_title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else
            tv_title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        // The state is read once, before the listener exists, so construction does not call
        // setEnabledState.
        switcher.setChecked(presenter.isSettingEnabled());
        switcher.setOnCheckedChangeListener((button, checked) -> presenter.setEnabledState(checked));
    }

    /**
     * Empty because all of this row's content comes from the presenter in the constructor, so the
     * bound item is not used.
     */
    @Override
    public void bindItem(TypedItem item) {
    }
}
