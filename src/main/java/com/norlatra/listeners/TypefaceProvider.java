/*
 * Supplies bold and normal typefaces and receives click and checked-change events for settings
 * rows; both event methods pass the row position and its SettingsItemHolder.
 */
package com.norlatra.listeners;

import android.graphics.Typeface;

import com.norlatra.Adapters.Settings.SettingsItemHolder;

public interface TypefaceProvider {
    Typeface getBoldTypeface();
    void onItemCheckedChange(int position, boolean isChecked, SettingsItemHolder holder);
    Typeface getNormalTypeface();
    void onItemClick(int position, SettingsItemHolder holder);
}
