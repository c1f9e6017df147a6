package app.html.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Moves the lines it covers right by a fixed number of pixels. StyleUtils.sortByOffset orders
 * such spans by that offset.
 */
public class OffsetSpan implements LeadingMarginSpan {
    private int offset;

    public OffsetSpan(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return offset;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
