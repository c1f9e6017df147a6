/*
 * A signature-list row that shows one signature's name and opens the editor for it when the name
 * is tapped. The constructor wires the click once. bind, or setSignature called directly, changes
 * which Signature that click passes to openSignatureEditor. The item's enabled flag controls
 * whether the row and the name respond.
 */
package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Signature;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.signature.list.SignatureListPresenter;
import com.telmex.R;

public class SignatureNameViewHolder extends BaseItemViewHolder {

    private Signature signature;
    private SignatureListPresenter listener;
    private TextView nameView;

    public SignatureNameViewHolder(View itemView, SignatureListPresenter listener, boolean dark) {
        super(itemView);

        this.listener = listener;
        nameView = (TextView) itemView.findViewById(R.id.tv_signature_name);
        if (dark){
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            nameView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        nameView.setOnClickListener((v) -> onNameClicked(v));
    }

    private void onNameClicked(View view) {
        // Uses the signature stored by the latest setSignature call; before any bind, this field
        // is null.
        listener.openSignatureEditor(signature);
    }

    @Override
    public void bind(QueueItem item) {
        setSignature(item.getSignature());
        itemView.setClickable(item.isEnabled());
        // A disabled view does not perform clicks, so a disabled item cannot open the editor from
        // its name.
        nameView.setEnabled(item.isEnabled());
    }

    public void setSignature(Signature signature) {
        this.signature = signature;

        nameView.setText(signature.getName());
    }
}
