/*
 * Shows MenuItem labels in a list and sets each row's layout direction from the app's language
 * direction. The base ArrayAdapter inflates or reuses the row, and getView then overwrites its
 * text with the item's label.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ui.menu.MenuItem;

import java.util.List;

public class AlignedTextArrayAdapter extends ArrayAdapter<MenuItem>{


    public AlignedTextArrayAdapter(Context context, int rId, List<MenuItem> items) {
        super(context, rId, items);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast requires the row resource passed to the constructor as rId to be a TextView.
        TextView v = (TextView) super.getView(position, convertView, parent);
        if(AppUtils.isRightToLeftLanguage(getContext()))
        {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        else
        {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // VIEW_START follows the direction set just above, so text sits on the left in LTR and on
        // the right in RTL.
        v.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        // Replaces the toString() text that the base class set with the item's label.
        v.setText(getItem(position).getLabel());
        return v;
    }
}
