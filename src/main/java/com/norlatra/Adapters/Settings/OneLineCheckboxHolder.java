/*
 * Renders a settings row with a title, a second text line and a checkbox in a RecyclerView, and
 * styles it from the Bundle extras of an ItemOptions. bind sets background, padding, minimum
 * height, text color, text size and typeface, each from an extra or from a fallback resource. When
 * the extras are null, bind changes nothing. Row clicks and checkbox changes go to the inherited
 * listener with the holder's current adapter position, and a row click also flips the checkbox.
 */
package com.norlatra.Adapters.Settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

public class OneLineCheckboxHolder extends SettingsItemHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView firstLineView = null, secondLineView = null;
    public CheckBox checkBox = null;
    public boolean darkStyle = false;

    public OneLineCheckboxHolder(View itemView, TypefaceProvider listener, boolean darkStyle) {
        super(itemView, listener);
        this.darkStyle = darkStyle;
        this.firstLineView = (TextView) itemView.findViewById(R.id.TextViewSettingsItemOneLineWithCheckboxFirst);
        this.secondLineView = (TextView) itemView.findViewById(R.id.TextViewSettingsItemOneLineWithCheckboxSecond);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.CheckBoxSettingsItemOneLineWithCheckbox);
        // The listener is registered once here, so any setChecked call on this checkbox, including
        // one made while a recycled row is bound, reports onItemCheckedChange to the listener.
        this.checkBox.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * Only visual properties are set here; bind touches neither the checkbox state nor the text of
     * either line.
     */
    public void bind(ItemOptions itemOptions) {
        // Each extra below uses -1 (or null) to mean absent and then falls back to a fixed
        // resource, so every property is rewritten on each bind and a recycled row keeps nothing
        // from its previous item.
        if (itemOptions.getExtras() != null) {
            Bundle extras = itemOptions.getExtras();
            int commonPadding = this.itemView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            final int background = extras.getInt("ITEM_BACKGROUND", -1);
            if (background != -1) {
                this.itemView.setBackgroundResource(background);
            } else {
                this.itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }
            int paddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            if (paddingTop != -1) {
                int topPadding = this.itemView.getContext().getResources().getDimensionPixelSize(paddingTop);
                this.itemView.setPaddingRelative(commonPadding, topPadding, this.itemView.getPaddingEnd(),
                        this.itemView.getPaddingBottom());
            } else {
                // Without ITEM_ADD_PADDING_TOP the top padding becomes 0, not the layout's
                // original value, while start is always commonPadding and end keeps its current
                // value.
                this.itemView.setPaddingRelative(commonPadding, 0, this.itemView.getPaddingEnd(),
                        this.itemView.getPaddingBottom());
            }
            int paddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (paddingBottom != -1) {
                int bottomPadding = this.itemView.getContext().getResources().getDimensionPixelSize(paddingBottom);
                // getPaddingTop reads back the top value chosen just above, so this call changes
                // only the bottom edge.
                this.itemView.setPaddingRelative(commonPadding, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(),
                        bottomPadding);
            } else {
                this.itemView.setPaddingRelative(commonPadding, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), 0);
            }
            int height = extras.getInt("ITEM_HEIGHT", -1);
            if (height != -1) {
                int minHeight = this.itemView.getContext().getResources().getDimensionPixelSize(height);
                // The minimum height goes on the inner LinearLayoutSettingsTwoLinesItem rather
                // than on the row view itself, and the fallback reuses the one-line-with-switch
                // height dimension.
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(minHeight);
            } else {
                int minHeight = this.itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height);
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(minHeight);
            }
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            if (textColor != -1) {
                // An explicit ITEM_TEXT_COLOR resolves to one fixed color, while the fallbacks are
                // ColorStateLists chosen by darkStyle; all of them are read through the
                // application context rather than the item's context.
                this.firstLineView.setTextColor(
                        ContextCompat.getColor(Mail2WorldApplication.getAppContext(), textColor));
            } else {
                if (this.darkStyle) {
                    this.firstLineView.setTextColor(ContextCompat.getColorStateList(
                            Mail2WorldApplication.getAppContext(),
                            R.color.setting_item_first_line_text_color_selector_dark));
                } else {
                    this.firstLineView.setTextColor(ContextCompat.getColorStateList(
                            Mail2WorldApplication.getAppContext(),
                            R.color.setting_item_first_line_text_color_selector));
                }
            }
            int textSizeRes = extras.getInt("ITEM_TEXT_SIZE", -1);
            if (textSizeRes != -1) {
                // getDimension already returns pixels for the current density, so the size is
                // applied with COMPLEX_UNIT_PX to keep it from being scaled a second time.
                this.firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.firstLineView.getContext().getResources().getDimension(textSizeRes));
            } else {
                this.firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.firstLineView.getContext().getResources().getDimension(
                                R.dimen.activity_settings_item_first_line_text_size));
            }
            final String itemTextTypeface = extras.getString("ITEM_TEXT_TYPEFACE", null);
            // Only the presence of ITEM_TEXT_TYPEFACE matters: any non-null string selects the
            // bold typeface, and its content is never read.
            if (itemTextTypeface != null) {
                firstLineView.setTypeface(listener.getBoldTypeface());
            } else {
                firstLineView.setTypeface(listener.getNormalTypeface());
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is skipped when getAdapterPosition() yields RecyclerView.NO_POSITION.
        final int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemCheckedChange(position, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time instead of being stored during bind, so it follows
        // items that have moved.
        final int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, this);
        }
        // This toggle runs even when the listener was skipped. It fires onCheckedChanged, so
        // onItemClick is followed by onItemCheckedChange for one click.
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
