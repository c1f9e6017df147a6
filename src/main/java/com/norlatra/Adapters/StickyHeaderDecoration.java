package com.norlatra.Adapters;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of every section of a {@link StickyHeaderAdapter}; the
 * header of the section at the top stays pinned until the next one pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsSection(position)) {
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousHeaderId = -1L;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            if (headerId < 0 || headerId == previousHeaderId) {
                continue;
            }
            previousHeaderId = headerId;
            View header = getHeaderView(parent, position);
            int top = Math.max((int) child.getY() - header.getHeight(), 0);
            // The next section's header pushes the pinned one up.
            if (layoutPos == 0 || startsSection(position)) {
                int nextTop = nextSectionTop(parent, layoutPos, headerId);
                if (nextTop >= 0 && nextTop - header.getHeight() < top + header.getHeight()) {
                    top = nextTop - 2 * header.getHeight();
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Drops the measured headers, so they are built again for changed data.
     */
    public void invalidateHeaders() {
        headerCache.clear();
    }

    private boolean startsSection(int position) {
        long headerId = adapter.getHeaderId(position);
        return headerId >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != headerId);
    }

    private int nextSectionTop(RecyclerView parent, int fromLayoutPos, long headerId) {
        for (int i = fromLayoutPos + 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(next);
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()
                    && adapter.getHeaderId(position) != headerId && startsSection(position)) {
                return (int) next.getY();
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            holder = adapter.createTitleHolder(parent);
            headerCache.put(headerId, holder);
        }
        adapter.bindTitleHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
