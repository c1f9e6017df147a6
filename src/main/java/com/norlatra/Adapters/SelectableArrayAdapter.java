/*
 * Lists menu items as text rows, each drawn in full or faded text colour depending on a parallel
 * list of checked flags at the same positions.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ui.menu.MenuItem;

import java.util.List;

public class SelectableArrayAdapter extends ArrayAdapter<MenuItem> {

    private List<Boolean> checkedStates = null;
    private int enabledColor = -1;
    private int disabledColor = -1;


    public SelectableArrayAdapter(Context context, int textViewResourceId,
                                  List<MenuItem> objects, List<Boolean> checkedStates) {
        super(context, textViewResourceId, objects);
        this.checkedStates = checkedStates;
    }

    /**
     * Looks up position in the checked-state list, which must have an entry for every item.
     */
    public boolean isChecked(int position) {
        return checkedStates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is cast straight to TextView, so the item layout must be a single TextView.
        View view = super.getView(position, convertView, parent);

        TextView tv = (TextView) view;

        if (AppUtils.isRightToLeftLanguage(getContext())) {
            tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            tv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);


        tv.setText(getItem(position).getLabel());


        // The text colour is read once from the first row drawn and cached. The faded colour keeps
        // its RGB but uses alpha 77 of 255, about 30 percent opacity.
        if (enabledColor == -1) {
            enabledColor = tv.getCurrentTextColor();
            disabledColor = Color.argb(
                    77,
                    Color.red(enabledColor),
                    Color.green(enabledColor),
                    Color.blue(enabledColor)
            );
        }

        // With no checked-state list, every row is drawn faded.
        if (checkedStates != null && checkedStates.get(position))
            tv.setTextColor(enabledColor);
        else
            tv.setTextColor(disabledColor);

        return tv;
    }
}
