/*
 * Binds a settings row with a title, a switch and a progress indicator, styling them from the
 * optional extras bundle of an ItemOptions. A tap on the row and a flip of the switch are reported
 * separately to the inherited listener, as onItemClick and onItemCheckedChange, each with the
 * adapter position. Unlike the checkbox row, the row tap does not change the switch. bind leaves
 * the background alone and keeps the current left padding as the start value.
 */
package com.norlatra.Adapters.Settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

public class OneLineSwitchViewHolder extends SettingsItemHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView titleText = null;
    /**
     * Shown or hidden on each bind that has extras, according to ITEM_SHOW_PROGRESS.
     */
    public ProgressWheel progressWheel = null;
    public SwitchCompat toggleSwitch = null;
    public boolean darkText = false;

    public OneLineSwitchViewHolder(View view, TypefaceProvider typefaceProvider, boolean darkText) {
        super(view, typefaceProvider);
        this.darkText = darkText;
        titleText = (TextView) view.findViewById(R.id.TextViewSettingsItemOneLineWithSwitchFirst);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        toggleSwitch = (SwitchCompat) view.findViewById(R.id.SwitchSettingsItemOneLineWithSwitch);
        toggleSwitch.setOnCheckedChangeListener(this);
        view.setOnClickListener(this);
    }

    public void bind(ItemOptions itemOptions) {

        if (itemOptions.getExtras() != null) {

            // Without extras, the styling and the progress visibility stay as the view last had
            // them.
            Bundle extras = itemOptions.getExtras();

            //padding top
            int addPaddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            // getInt returns -1 for a missing key; in that case the top padding becomes 0.
            if (addPaddingTop != -1) {
                int topPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingTop);
                // The current left padding is passed as the start value, so the start inset the
                // view already has is carried through each bind.
                itemView.setPaddingRelative(itemView.getPaddingLeft(), topPixel, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else {
                itemView.setPaddingRelative(itemView.getPaddingLeft(), 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            }

            //padding bottom
            int addPaddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (addPaddingBottom != -1) {
                int bottomPixel = itemView.getContext().getResources().getDimensionPixelSize(addPaddingBottom);
                // Reads back the top padding set just above, so the two padding steps must keep
                // this order.
                itemView.setPaddingRelative(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingEnd(), bottomPixel);
            } else {
                itemView.setPaddingRelative(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingEnd(), 0);
            }

            //min height
            int minItemHeight = extras.getInt("ITEM_HEIGHT", -1);
            if (minItemHeight != -1) {
                // The minimum height is applied to the inner LinearLayoutSettingsTwoLinesItem
                // layout, defaulting to the one-line-with-switch height.
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(minItemHeight));
            }
            else {
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height));
            }

            //text color
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            // A given ITEM_TEXT_COLOR is one fixed color; the defaults below are state-dependent
            // selectors.
            if(textColor != -1){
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
                // getDimension returns pixels, hence COMPLEX_UNIT_PX so the size is not scaled
                // again.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(textSize));
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = extras.getString("ITEM_TEXT_TYPEFACE",null);
            // The presence of any non-null ITEM_TEXT_TYPEFACE string selects bold, regardless of
            // its content.
            if(textTypeface != null){
                titleText.setTypeface(listener.getBoldTypeface());
            }
            else{
                titleText.setTypeface(listener.getNormalTypeface());
            }

            // A missing key reads as false, so the wheel is GONE and takes no space in the row.
            boolean showProgress = extras.getBoolean("ITEM_SHOW_PROGRESS",false);
            progressWheel.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // Any change to toggleSwitch with a valid position is reported, including one made by
            // code rather than by a tap, since the listener stays registered.
            listener.onItemCheckedChange(position, isChecked, this);
        }
    }
}
