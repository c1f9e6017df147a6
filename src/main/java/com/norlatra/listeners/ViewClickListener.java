/*
 * Reports a click on a child view, along with its position and the row view that holds it.
 */
package com.norlatra.listeners;

import android.view.View;

public interface ViewClickListener {

    void onChildClick(View clickedView, int position, View rowView);

}
