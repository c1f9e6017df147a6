/*
 * Holds the header text view of a settings list; it registers no click or check listener of its
 * own, so nothing here reports taps on a header.
 */
package com.norlatra.Adapters.Settings;

import android.view.View;
import android.widget.TextView;

import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

public class TitleItemViewHolder extends SettingsItemHolder {

    public TextView titleText = null;

    public TitleItemViewHolder(View view, TypefaceProvider typefaceProvider) {
        super(view, typefaceProvider);
        titleText = (TextView) view.findViewById(R.id.TextViewSettingsItemTitle);
    }

}
