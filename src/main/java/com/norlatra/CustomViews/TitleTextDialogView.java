/*
 * Dialog title view that inflates a layout and shows the given title in the given text colour.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmex.R;

public class TitleTextDialogView extends LinearLayout {


    public TitleTextDialogView(Context context, String title, int color) {
        super(context);
        bindTitle(context, title, color);
    }

    /**
     * The text view must exist in the inflated layout, or setText fails with a
     * NullPointerException.
     */
    private void bindTitle(Context context, String title, int color) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_text_title_list_dialog_view, this, true);
        TextView tvTitle = (TextView) findViewById(R.id.custom_text_title_text_view);
        tvTitle.setText(title);
        tvTitle.setTextColor(color);
    }
}
