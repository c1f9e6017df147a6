/*
 * Binds a settings row that shows only a title, styling it from the optional extras bundle of an
 * ItemOptions and reporting row taps to the inherited listener as onItemClick with the adapter
 * position. bind applies background, padding, minimum height, text color, size and typeface in
 * turn; each reads one key with -1 or null meaning absent and falls back to a fixed resource. The
 * top padding step runs before the bottom one because the bottom step reads the top padding back.
 */
package com.norlatra.Adapters.Settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

public class OneLineItemViewHolder extends SettingsItemHolder implements View.OnClickListener {

    public TextView titleText = null;
    /**
     * Chooses between the dark and regular title color selectors when the extras carry no
     * ITEM_TEXT_COLOR.
     */
    public boolean darkText = false;

    public OneLineItemViewHolder(View view, TypefaceProvider typefaceProvider, boolean darkText) {
        super(view, typefaceProvider);
        this.darkText = darkText;
        titleText = (TextView) view.findViewById(R.id.TextViewSettingsOneLineItemFirst);
        view.setOnClickListener(this);
    }

    public void bind(ItemOptions itemOptions) {

        // A null bundle skips every styling step, leaving the view as it was from its layout or a
        // previous bind.
        if (itemOptions.getExtras() != null) {

            Bundle extras = itemOptions.getExtras();
            int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);

            //background
            int itemBackground = extras.getInt("ITEM_BACKGROUND", -1);
            // ITEM_BACKGROUND holds a drawable resource id; without it the row gets the shared
            // selector drawable.
            if (itemBackground != -1) {
                itemView.setBackgroundResource(itemBackground);
            } else {
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }

            //padding top
            int addPaddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            // With the key absent the top padding is forced to 0, not left unchanged, so a row
            // rebound without ITEM_ADD_PADDING_TOP loses any top inset it had.
            if (addPaddingTop != -1) {
                int addPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingTop);
                itemView.setPaddingRelative(padding, addPixel, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else {
                itemView.setPaddingRelative(padding, 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            }

            //padding bottom
            int addPaddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (addPaddingBottom != -1) {
                int addPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingBottom);
                itemView.setPaddingRelative(padding, itemView.getPaddingTop(), itemView.getPaddingEnd(), addPixel);
            } else {
                itemView.setPaddingRelative(padding, itemView.getPaddingTop(), itemView.getPaddingEnd(), 0);
            }

            //min height
            int minItemHeight = extras.getInt("ITEM_HEIGHT", -1);
            // Unlike the checkbox and switch rows, the minimum height is set on the row view
            // itself, defaulting to the one-line height.
            if (minItemHeight != -1) {
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(minItemHeight));
            }
            else {
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_height));
            }

            //text color
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            if(textColor != -1){
                // ContextCompat.getColor yields one fixed color, so a row with ITEM_TEXT_COLOR
                // does not change title color when pressed or disabled as the selector defaults
                // can.
                titleText.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), textColor));
            }
            else{
                if(darkText){
                    titleText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
                }
                else{
                    titleText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
                }
            }

            int textSize = extras.getInt("ITEM_TEXT_SIZE", -1);
            if(textSize != -1){
                // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it unscaled.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(textSize));
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = extras.getString("ITEM_TEXT_TYPEFACE",null);
            // Any non-null string selects bold; the string's value is never read.
            if(textTypeface != null){
                titleText.setTypeface(listener.getBoldTypeface());
            }
            else{
                titleText.setTypeface(listener.getNormalTypeface());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A value of -1 from getAdapterPosition() skips the callback, so nothing reaches the provider.
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, this);
        }
    }
}
