package com.norlatra.listeners;

import android.graphics.Typeface;

import com.norlatra.Adapters.Settings.SettingsItemHolder;

public interface TypefaceProvider {
    Typeface getBoldTypeface();
    void loadFont(int weight, boolean silent, SettingsItemHolder holder);
    Typeface getNormalTypeface();
    void loadFontAsync(int weight, SettingsItemHolder holder);
}
