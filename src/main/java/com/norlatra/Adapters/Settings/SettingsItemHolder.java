/*
 * Base view holder that keeps the TypefaceProvider passed at construction in a protected field,
 * which subclasses use for typefaces and row callbacks.
 */
package com.norlatra.Adapters.Settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.listeners.TypefaceProvider;

public abstract class SettingsItemHolder extends RecyclerView.ViewHolder {
    protected TypefaceProvider listener;

    public SettingsItemHolder(View view, TypefaceProvider listener) {
        super(view);
        this.listener = listener;
    }
}
