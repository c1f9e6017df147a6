/*
 * Renders a settings row with two text lines, a switch and a progress wheel, and styles it from
 * the Bundle extras of an ItemOptions. bind follows the same extra-or-fallback pattern as the
 * checkbox row, except that it sets no background, and it also shows or hides the progress wheel.
 * When the extras are null, bind changes nothing. Switch changes and row clicks go to the
 * inherited listener with the current adapter position, but a row click never moves the switch.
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

public class TwoLineSwitchHolder extends SettingsItemHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView firstLineView = null, secondLineView = null;
    public ProgressWheel progressWheel = null;
    public SwitchCompat switchView = null;
    public boolean darkStyle = false;

    public TwoLineSwitchHolder(View itemView, TypefaceProvider listener, boolean darkStyle) {
        super(itemView, listener);
        this.darkStyle = darkStyle;
        this.firstLineView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxFirst);
        this.secondLineView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxSecond);

        this.progressWheel = itemView.findViewById(R.id.progress);
        this.switchView = itemView.findViewById(R.id.SwitchSettingsItemTwoLineWithSwitch);
        // Because this listener is attached once, programmatic setChecked calls on the switch
        // reach onItemCheckedChange just as user toggles do.
        this.switchView.setOnCheckedChangeListener(this);

        itemView.setOnClickListener(this);
    }

    public void bind(ItemOptions itemOptions) {
        // Unlike in the checkbox row, no background is set here, so the row keeps whatever
        // background it already has.
        if (itemOptions.getExtras() != null) {
            Bundle extras = itemOptions.getExtras();

            int commonPadding = this.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            int paddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);

            // -1 means the extra is absent, and the top padding then drops to 0; the start padding
            // is always forced to commonPadding, so a recycled row never keeps a previous item's
            // spacing.
            if (paddingTop != -1) {
                int topPadding = this.itemView.getContext().getResources().getDimensionPixelSize(paddingTop);
                this.itemView.setPaddingRelative(commonPadding, topPadding, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            } else {
                this.itemView.setPaddingRelative(commonPadding, 0, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            }

            int paddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);

            if (paddingBottom != -1) {
                int bottomPadding = this.itemView.getContext().getResources().getDimensionPixelSize(paddingBottom);
                // The top value read back here is the one chosen just above, so only the bottom
                // edge changes.
                this.itemView.setPaddingRelative(commonPadding, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), bottomPadding);
            } else {
                this.itemView.setPaddingRelative(commonPadding, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), 0);
            }

            int height = extras.getInt("ITEM_HEIGHT", -1);

            if (height != -1) {
                int minHeight = this.itemView.getContext().getResources().getDimensionPixelSize(height);
                // As in the checkbox row, the minimum height targets the inner
                // LinearLayoutSettingsTwoLinesItem, and the default is the one-line-with-switch
                // height even for this two-line layout.
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(minHeight);
            } else {
                int minHeight = this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height);
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(minHeight);
            }

            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);

            if (textColor != -1) {
                // An explicit color resolves to one fixed color; the fallbacks are ColorStateLists
                // picked by darkStyle and resolved through the application context.
                this.firstLineView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), textColor));
            } else {
                if (this.darkStyle) {
                    this.firstLineView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
                } else {
                    this.firstLineView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
                }
            }

            int textSizeRes = extras.getInt("ITEM_TEXT_SIZE", -1);

            if (textSizeRes != -1) {
                // Dimensions come back in pixels, hence COMPLEX_UNIT_PX, which keeps the size from
                // being scaled again.
                this.firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineView.getContext().getResources().getDimension(textSizeRes));
            } else {
                this.firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String itemTextTypeface = extras.getString("ITEM_TEXT_TYPEFACE", null);

            // The typeface extra acts as a flag: any non-null value gives bold, and the string
            // itself is unused.
            if (itemTextTypeface != null) {
                firstLineView.setTypeface(this.listener.getBoldTypeface());
            } else {
                firstLineView.setTypeface(this.listener.getNormalTypeface());
            }

            boolean showProgress = extras.getBoolean("ITEM_SHOW_PROGRESS", false);

            // GONE rather than INVISIBLE, so a hidden wheel takes no space; the wheel stays hidden
            // when the extra is missing.
            progressWheel.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is skipped when getAdapterPosition() yields RecyclerView.NO_POSITION.
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION){
            listener.onItemCheckedChange(position, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = this.getAdapterPosition();

        if (position != RecyclerView.NO_POSITION){
            // Only the click is reported here. The switch changes only when it is tapped directly,
            // so unlike in the checkbox row, no onItemCheckedChange follows a row click.
            listener.onItemClick(position, this);
        }
    }
}
