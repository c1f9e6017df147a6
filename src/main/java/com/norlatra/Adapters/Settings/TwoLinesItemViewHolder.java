/*
 * Binds a settings row with a title and a subtitle, styling it from the optional extras bundle of
 * an ItemOptions and reporting row taps to the inherited listener as onItemClick. Unlike the
 * one-line rows, its top and bottom padding always include the common padding, with any
 * ITEM_ADD_PADDING_TOP or ITEM_ADD_PADDING_BOTTOM dimension added to it. Only the title is styled
 * by bind; the subtitle keeps its layout styling.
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

public class TwoLinesItemViewHolder extends SettingsItemHolder implements View.OnClickListener {

    public TextView titleText = null;
    public TextView subtitleText = null;
    /**
     * Selects the dark title color selector when no ITEM_TEXT_COLOR is given.
     */
    public boolean darkText = false;

    public TwoLinesItemViewHolder(View view, TypefaceProvider typefaceProvider, boolean darkText) {
        super(view, typefaceProvider);
        this.darkText = darkText;
        titleText = (TextView) view.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        subtitleText = (TextView) view.findViewById(R.id.TextViewSettingsTwoLinesItemSecond);
        view.setOnClickListener(this);
    }

    public void bind(ItemOptions itemOptions) {

        // With a null bundle every step is skipped, including the base top and bottom padding.
        if (itemOptions.getExtras() != null) {

            Bundle extras = itemOptions.getExtras();
            // getDimensionPixelOffset truncates while the padding steps below use
            // getDimensionPixelSize on the same resource, which rounds, so the start and top
            // insets can differ by a pixel.
            int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);

            //background
            int itemBackground = extras.getInt("ITEM_BACKGROUND", -1);
            if (itemBackground != -1) {
                itemView.setBackgroundResource(itemBackground);
            } else {
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }

            //padding top
            int addPaddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            // The base top inset; for example, if the common padding resolves to 16px and
            // ITEM_ADD_PADDING_TOP to 8px, the top padding becomes 24px, and 16px when the key is
            // absent.
            int additionalPaddingTop = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            if (addPaddingTop != -1) {
                int addPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingTop);
                itemView.setPaddingRelative(padding, additionalPaddingTop + addPixel, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else {
                itemView.setPaddingRelative(padding, additionalPaddingTop, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            }

            //padding bottom
            int addPaddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            int additionalPaddingBottom = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            if (addPaddingBottom != -1) {
                int addPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingBottom);
                // Reads back the top padding just set, so the bottom step must follow the top
                // step.
                itemView.setPaddingRelative(padding, itemView.getPaddingTop(), itemView.getPaddingEnd(), additionalPaddingBottom + addPixel);
            } else {
                itemView.setPaddingRelative(padding, itemView.getPaddingTop(), itemView.getPaddingEnd(), additionalPaddingBottom);
            }

            //min height
            int minItemHeight = extras.getInt("ITEM_HEIGHT", -1);
            if (minItemHeight != -1) {
                // The minimum height is set on the row itself and defaults to the two-line height.
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(minItemHeight));
            }
            else {
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_two_lines_height));
            }

            //text color
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            if(textColor != -1){
                // An explicit color is a single fixed color, so it has none of the pressed or
                // disabled variants of the default selectors.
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
                // getDimension gives pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
                // again.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(textSize));
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = extras.getString("ITEM_TEXT_TYPEFACE",null);
            // Only whether ITEM_TEXT_TYPEFACE is present decides bold versus normal; its text is
            // not read.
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
        // A value of -1 from getAdapterPosition() skips the callback.
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, this);
        }
    }
}
