/*
 * A tappable row showing one quick-response text. bind stores the response so that a later tap
 * hands that same object to AttachmentActions.useQuickResponse. The click is wired once in the
 * constructor, and a tap before the first bind or with no listener does nothing.
 */
package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.composer2.AttachmentActions;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.telmex.R;

public class QuickResponseViewHolder extends RecyclerView.ViewHolder {

    private QuickResponse quickResponse;
    private TextView responseTextView;
    private AttachmentActions listener;

    public QuickResponseViewHolder(View itemView, AttachmentActions listener) {
        super(itemView);
        this.listener = listener;

        responseTextView = (TextView) itemView.findViewById(R.id.tv_quick_responce);
        RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl_quick_responce);
        rl.setOnClickListener((v) -> onResponseClicked(v));
    }

    private void onResponseClicked(View view) {
        if (listener != null && quickResponse != null) {
            listener.useQuickResponse(quickResponse);
        }
    }

    public void bind(QuickResponse quickResponse) {
        this.quickResponse = quickResponse;
        responseTextView.setText(quickResponse.getText());
    }

    public void setItemWidth(int width) {
        // The text width is clamped between a quarter and a half of the given width, with integer
        // division. For example, a width of 800 gives a range of 200 to 400 pixels.
        responseTextView.setMaxWidth(width/2);
        responseTextView.setMinWidth(width/4);
    }
}
