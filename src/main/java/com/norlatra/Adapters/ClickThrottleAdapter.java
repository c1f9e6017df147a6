/*
 * RecyclerView adapter base whose isClickAllowed accepts a click only when more than 500 ms have
 * passed since the last accepted one. Example: clicks at 1000, 1300 and 1600 ms give accept,
 * refuse, accept.
 */
package com.norlatra.Adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickThrottleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private long lastClickTime = 0;

    public abstract Object getItem(int position);

    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) { // 500ms = 0.5sec
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
}
