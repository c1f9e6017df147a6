package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Works out how many cells of an item layout fit side by side across the screen, at least one.
 */
public class SpanCountCalculator {

    private final Context context;
    private final int itemLayoutRes;

    public SpanCountCalculator(Context context, int itemLayoutRes) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    public int calculateSpanCount() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        View item = LayoutInflater.from(context).inflate(itemLayoutRes, null, false);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(unspecified, unspecified);
        int itemWidth = item.getMeasuredWidth();
        if (item.getLayoutParams() != null && item.getLayoutParams().width > 0) {
            itemWidth = item.getLayoutParams().width;
        }
        if (itemWidth <= 0) {
            return 1;
        }
        return Math.max(1, screenWidth / itemWidth);
    }
}
