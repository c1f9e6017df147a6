/*
 * Lays a RecyclerView out as a grid whose number of columns follows the view's measured width. A
 * fixed column width is read from the layout attributes once at construction, and each measure
 * pass divides the width by it to reset the span count.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager gridLayoutManager;
    /**
     * Column width in pixels from android:columnWidth; it stays -1 when the attribute is absent,
     * which leaves the grid at one column.
     */
    private int columnWidthPx = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidthPx = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidthPx > 0) {
            // Whole columns that fit, never fewer than one; for example, 1080 px wide with 300 px
            // columns gives 3, and 200 px wide gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidthPx);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}
