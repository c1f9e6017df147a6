package com.norlatra.Adapters.Settings;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.listeners.TypefaceProvider;
import com.telmex.R;

public class ImageItemViewHolder extends SettingsItemHolder implements View.OnClickListener {

    public ImageView icon = null;

    public ImageItemViewHolder(View view, TypefaceProvider typefaceProvider) {
        super(view, typefaceProvider);
        icon = (ImageView) view.findViewById(R.id.item_setting_image_imageview);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A value of -1 from getAdapterPosition() skips the callback, so a tap on the row in that case reports
        // nothing to the provider.
        int position = this.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, this);
        }
    }

    public void bind(ItemOptions itemOptions) {
    }

}
