/*
 * Draws the image clipped to a square with corners of radius 10, taken from the top-left and sized
 * to the shorter side. It can also paint an optional overlay colour beneath the image content.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    /**
     * -1 is the marker for "no overlay"; the drawColor check below tests for it.
     */
    private int overlayColor = -1;
    private Path clipPath;
    private RectF bounds;
    private boolean boundsReady;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounds();
    }

    /**
     * The side is the shorter of width and height. For example, 300×180 gives bounds of 0,0 to
     * 180,180. When this runs in the constructor the size is still 0, so the bounds are empty.
     */
    private void initBounds() {
        int width = getWidth();
        int height = getHeight();
        int mActualWidth = width > height ? height : width;
        clipPath = new Path();
        bounds = new RectF(0, 0, mActualWidth, mActualWidth);
    }

    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Recomputes the bounds on the first draw that has a real width, then never again. Later
        // size changes keep the first square.
        if (width != 0 && !boundsReady) {
            initBounds();
            boundsReady = true;
        }

        clipPath.addRoundRect(bounds, 10, 10, Path.Direction.CW);
        canvas.clipPath(clipPath);


        if (overlayColor != -1) {
            // Drawn before super.onDraw, so the image covers the colour wherever the image is
            // opaque.
            canvas.drawColor(overlayColor);
        }

        super.onDraw(canvas);
    }


    public void setColor(int color) {
        // No invalidate here; the colour shows on the next redraw.
        overlayColor = color;
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidate();
    }

    public void setImageResource(int resource) {
        super.setImageResource(resource);
        invalidate();
    }
}
