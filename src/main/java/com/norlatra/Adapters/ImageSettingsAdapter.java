/*
 * Feeds a list of ItemOptions to an AdapterView, drawing each row either as a bold text heading or
 * as an image, and forwards row clicks to a SettingsItemAdapter.SettingsItemListener. setItems
 * swaps the list reference without notifying, so the caller has to call notifyDataSetChanged for
 * the view to refresh.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

import java.util.ArrayList;

public class ImageSettingsAdapter extends BaseAdapter {
    private SettingsItemAdapter.SettingsItemListener listener = null;
    private ArrayList<ItemOptions> items = new ArrayList<>();

    /**
     * The click is reported through onItemClick with a null first argument. Without a listener the
     * click is dropped.
     */
    private void dispatchClick(final ItemOptions item, View view) {
        if (listener != null) {
            listener.onItemClick(null, item);
        }
    }

    public void setItems(ArrayList<ItemOptions> items) {
        this.items = items;
    }

    public void setListener(SettingsItemAdapter.SettingsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_settings_image only when no recycled view is supplied. A recycled view
        // keeps the visibility of its last row, which is why both branches below set the
        // visibility of the text and the image.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_settings_image, parent, false);
        }
        ItemOptions item = (ItemOptions) getItem(position);
        TextView txt = convertView.findViewById(R.id.item_settings_text_textview);
        ImageView im = convertView.findViewById(R.id.item_setting_image_imageview);
        // kind 1 is a title row shown as bold text instead of an image
        if (item.getKind() == 1) {
            im.setVisibility(View.GONE);
            txt.setTypeface(TypefaceHelper.getTypeface(parent.getContext(),"fonts/roboto-bold.ttf"));
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
            im.setVisibility(View.VISIBLE);
            // Here getPosition supplies a drawable resource id, not a list index.
            im.setImageResource(item.getPosition());
        }
        // A new listener is set on every call so that a recycled view reports the item now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(view -> {
            dispatchClick(item,view);
        });
        return convertView;
    }
}
