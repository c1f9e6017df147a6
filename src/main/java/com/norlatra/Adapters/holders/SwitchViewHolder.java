/*
 * A signature-list row whose switch mirrors and edits the presenter's signature-enabled flag. The
 * state is read from the presenter, and the change listener attached, only once in the
 * constructor. bind does nothing, so the switch is not refreshed from the presenter when the row
 * is bound again.
 */
package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.signature.list.SignatureListPresenter;
import com.telmex.R;

public class SwitchViewHolder extends BaseItemViewHolder {

    private SignatureListPresenter listener;

    public SwitchViewHolder(View itemView, SignatureListPresenter listener, boolean dark) {
        super(itemView);

        SwitchCompat switchCompat = (SwitchCompat)itemView.findViewById(R.id.switcher);
        TextView titleView = (TextView)itemView.findViewById(R.id.tv_title);

        if (dark){
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }

        this.listener = listener;
        // The state is set before the listener is attached, so seeding it does not call
        // setSignatureEnabled.
        switchCompat.setChecked(listener.isSignatureEnabled());
        switchCompat.setOnCheckedChangeListener((btn, checked) -> onSwitchChanged(btn, checked));
    }

    private void onSwitchChanged(CompoundButton button, boolean checked) {
        // Each toggle is written straight through to the presenter.
        listener.setSignatureEnabled(checked);
    }

    @Override
    public void bind(QueueItem item) {
        // nothing to do here
    }
}
