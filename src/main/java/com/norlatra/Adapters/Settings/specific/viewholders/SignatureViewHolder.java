/*
 * Shows a sender setting's sender text in a row with a dots icon. Tapping the icon asks a
 * SpecificSenderView presenter to remove the bound setting at the row's current position. The
 * presenter is captured only by the dots listener and is not kept in a field.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SenderSetting;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.EntryView;
import com.norlatra.base.notifications.senders.SpecificSenderView;
import com.telmex.R;

public class SignatureViewHolder extends SettingsViewHolder {
    /**
     * Replaced each time a SenderSetting is bound, and passed to removeItem when the dots are
     * tapped.
     */
    private SenderSetting setting;
    private TextView nameView;

    /**
     * The dots listener is set once here, not in bindItem, and it reads setting and
     * getAdapterPosition() at tap time, so it acts on whatever was bound last.
     */
    public SignatureViewHolder(View itemView, EntryView presenter, boolean isDarkTheme) {
        super(itemView);
        ImageView dots = itemView.findViewById(R.id.iv_specific_sender_dots);
        dots.setOnClickListener(v -> onDotsClicked(presenter, v));
        nameView = itemView.findViewById(R.id.tv_signature_name);
        if(isDarkTheme)
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
    }

    /**
     * Other presenter types ignore the tap, as does getAdapterPosition() returning NO_POSITION. setting stays null
     * until a SenderSetting item is bound.
     */
    private void onDotsClicked(EntryView presenter, View v) {
        if (presenter instanceof SpecificSenderView)
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                ((SpecificSenderView)presenter).removeItem(setting, getAdapterPosition());
    }

    @Override
    public void bindItem(TypedItem item) {
        // Other item types leave the previous setting and name in place.
        if (item.getItem() instanceof SenderSetting) {
            setting = (SenderSetting) item.getItem();
            nameView.setText(setting.getSender());
        }
    }
}
