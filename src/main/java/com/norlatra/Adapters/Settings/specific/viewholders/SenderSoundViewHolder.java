/*
 * Shows one per-sender sound setting as the sender text and a sound name, and reports taps on the
 * row to the presenter with the bound setting and the row's adapter position. The stored names
 * "None" and "Default" are shown through localized string resources, and any other name is shown
 * as stored.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SenderSoundSetting;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.EntryView;
import com.telmex.R;

public class SenderSoundViewHolder extends SettingsViewHolder {
    private final EntryView presenter;
    private TextView senderView, soundNameView;
    /**
     * Set in bindItem and read by onSoundClicked. It stays null until a SenderSoundSetting has
     * been bound.
     */
    private SenderSoundSetting sound;

    public SenderSoundViewHolder(View itemView, EntryView presenter, boolean isDarkTheme) {
        super(itemView);
        this.presenter = presenter;
        senderView = itemView.findViewById(R.id.tv_sender);
        soundNameView = itemView.findViewById(R.id.tv_sound_name);
        if(isDarkTheme) {
            senderView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
            soundNameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        }
        else {
            senderView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
            soundNameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    private void onSoundClicked(View v) {
        // Passes getAdapterPosition() on as given, with no NO_POSITION check.
        presenter.onItemClick(v, sound, getAdapterPosition());
    }

    @Override
    public void bindItem(TypedItem item) {
        // Items wrapping anything else are ignored, which leaves the previous texts, setting and
        // click listener in place.
        if (item.getItem() instanceof SenderSoundSetting) {
            sound = (SenderSoundSetting) item.getItem();
            senderView.setText(sound.getSender());
            // equals is case-sensitive, so a stored "none" is shown unchanged rather than
            // localized.
            if(sound.getSoundName().equals("None"))
                soundNameView.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_none));
            else if(sound.getSoundName().equals("Default"))
                soundNameView.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_default));
            else
                soundNameView.setText(sound.getSoundName());
            itemView.setOnClickListener(v -> onSoundClicked(v));
        }
    }
}
