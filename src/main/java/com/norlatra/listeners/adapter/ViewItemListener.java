/*
 * Reports item clicks with the item object, and view clicks with a position.
 */
package com.norlatra.listeners.adapter;

import android.view.View;

public interface ViewItemListener {
    void onItemClick(View view, Object item);

    void onViewClick(View view, int position);
}
