/*
 * Text span that puts a View inline in a line of text. It measures the view at most `width` pixels
 * wide, reports the view's width as its own, widens the line's font metrics when the view is
 * taller than the text, and draws the view centred vertically in the line.
 */
package com.norlatra.CustomViews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewReplacementSpan extends ReplacementSpan{

    private int width = 0;
    private View view = null;

    public ViewReplacementSpan(View view, int width) {
        this.width = width;
        this.view = view;
        // Gives the view wrap-content layout params before it is ever measured.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Layout at the origin makes getRight and getBottom equal the measured width and height.
     */
    private void measureAndLayout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public View getView() {
        return view;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        // The view is measured again on every draw, so size changes since getSize are picked up.
        measureAndLayout();

        canvas.save();
        //center vertically
        int transY = bottom - top - view.getBottom();
        transY /= 2;
        // For a line from top 0 to bottom 40 and a 30 px view, transY is 5, so the view is drawn
        // from y 40 - 30 - 5 = 5.
        canvas.translate(x, bottom - view.getBottom() - transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        measureAndLayout();

        if (fontMetricsInt != null) {
            // For an 11 px excess the ascent grows by 5 and the descent by 6, with the odd pixel
            // going below the baseline.
            int adjust = view.getMeasuredHeight() - (fontMetricsInt.descent - fontMetricsInt.ascent);
            //grow the line metrics so the view fits
            if (adjust > 0) {
                int halfAdjust = adjust / 2;
                int restAdjust = adjust - halfAdjust;
                fontMetricsInt.descent += restAdjust;
                fontMetricsInt.ascent -= halfAdjust;

                fontMetricsInt.bottom += restAdjust;
                fontMetricsInt.top -= halfAdjust;
            }
        }

        // The span's width is the view's measured width, capped at `width` by the AT_MOST spec.
        return view.getRight();
    }
}
