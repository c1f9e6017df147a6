package app.html.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

/**
 * Left indent of a block ("margin-left", blockquote). A quote indent also draws a bar at the left
 * edge of its margin, as mail clients show quoted text.
 */
public class IndentSpan extends OffsetSpan {
    private static final int QUOTE_BAR_WIDTH = 4;
    private static final int QUOTE_BAR_COLOR = 0xffcccccc;

    private boolean quote;

    public IndentSpan(int margin) {
        super(margin);
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!quote) {
            return;
        }
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(QUOTE_BAR_COLOR);
        // The bar stands at the outer edge of the margin (the right edge in right-to-left text).
        int left = dir > 0 ? x : x - QUOTE_BAR_WIDTH;
        c.drawRect(left, top, left + QUOTE_BAR_WIDTH, bottom, p);
        p.setStyle(style);
        p.setColor(color);
    }
}
