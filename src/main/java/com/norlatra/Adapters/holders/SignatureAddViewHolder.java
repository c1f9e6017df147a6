/*
 * A signature-list row with a title and an add button for one account. bind applies the medium
 * font, sets the title from the QueueItem, and wires the button to ask the presenter to open the
 * editor for the item's member id. A disabled item hides the button but keeps its space. The title
 * colour is chosen once, from the dark flag given to the constructor.
 */
package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.signature.list.SignatureListPresenter;
import com.telmex.R;

public class SignatureAddViewHolder extends BaseItemViewHolder {

    private TextView titleView;
    private final SignatureListPresenter listener;

    public SignatureAddViewHolder(View itemView, SignatureListPresenter listener, boolean dark) {
        super(itemView);

        titleView = (TextView)itemView.findViewById(R.id.tv_item_signature_title);
        if (dark){
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            titleView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        this.listener = listener;
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void onAddClicked(QueueItem item, View view) {
        if (listener != null) {
            listener.openEditorForAccount(item.getMemberId());
        }
    }

    @Override
    public void bind(QueueItem item) {
        TypefaceHelper.applyTypeface(itemView, "fonts/roboto-medium.ttf", new int[]{R.id.tv_item_signature_title, R.id.tv_item_signature_add_button});

        setTitle(item.getTitle());
        // The lambda captures this item and replaces any earlier listener, so after a rebind a tap
        // opens the editor for the most recently bound item's member id.
        itemView.findViewById(R.id.tv_item_signature_add_button).setOnClickListener((v) -> onAddClicked(item, v));
        itemView.findViewById(R.id.tv_item_signature_add_button).setVisibility(item.isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }
}
