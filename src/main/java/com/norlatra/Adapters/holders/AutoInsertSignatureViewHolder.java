/*
 * A signature-list row whose checkbox mirrors and edits the presenter's auto-insert flag. The
 * constructor seeds the checkbox from listener.isAutoInsert() and sends every change back through
 * setAutoInsert. bind makes a tap anywhere on the row toggle the same checkbox, so row taps and
 * direct checkbox taps reach the presenter by one path.
 */
package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.signature.list.SignatureListPresenter;
import com.telmex.R;

public class AutoInsertSignatureViewHolder extends BaseItemViewHolder {

    private SignatureListPresenter listener;
    private RelativeLayout holderLayout;
    private CheckBox checkBox;

    public AutoInsertSignatureViewHolder(View itemView, SignatureListPresenter listener, boolean dark) {
        super(itemView);
        this.listener = listener;

        holderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_auto_insert_checker_holder);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_auto_insert_signatures);
        // The state is set before the change listener is attached, so seeding it does not call
        // setAutoInsert.
        checkBox.setChecked(listener.isAutoInsert());
        checkBox.setOnCheckedChangeListener((b, checked) -> onCheckChanged(b, checked));

        TextView titleView = (TextView) itemView.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        if (dark){
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    private void onRowClicked(View view) {
        // Flipping the checkbox fires onCheckChanged, which is how a row tap reaches the
        // presenter.
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onCheckChanged(CompoundButton button, boolean checked) {
        listener.setAutoInsert(checked);
    }

    @Override
    public void bind(QueueItem item) {
        holderLayout.setOnClickListener((v) -> onRowClicked(v));
    }
}
