/*
 * Supplies the rows of a list of MenuItem, each row a TextView showing the item's label in Roboto
 * Regular. A row is inflated once and then reused through convertView, and its width is fixed when
 * it is first built.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

/**
 * Adapter for action menu items
 */

public class ActionMenuAdapter extends ArrayAdapter<MenuItem> {

    private final int itemWidth;
    private final Typeface typeface;

    public ActionMenuAdapter(Context context, int resource, MenuItem[] objects, final int itemWidth) {
        super(context, resource, objects);
        this.itemWidth = itemWidth;

        // Loaded once here and applied in every getView call, so no font is loaded per row.
        typeface = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        if (itemView == null) {
            itemView = View.inflate(parent.getContext(), R.layout.item_action_menu, null);

            // Width is set only on a freshly inflated row; a recycled convertView keeps the params
            // it got when it was created, which come from the same itemWidth.
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);

            itemView.setLayoutParams(params);
        }

        final String name = getItem(position).getLabel();

        final TextView nameTV = (TextView) itemView.findViewById(R.id.TextViewActionMenuItem);

        nameTV.setText(name);
        nameTV.setTypeface(this.typeface);

        return itemView;
    }
}
