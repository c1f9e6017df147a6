/*
 * Shows an image clipped to a rounded rectangle whose corner radius is limited by the view's size.
 * Each image setter switches to centre-crop and a very large radius, so any content set through
 * them is drawn with the largest possible rounding.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws its content inside a rounded rectangle; with the large radius the setters
 * apply, that is a circle.
 */
public class CircleCustomImageView extends AppCompatImageView {
    private float cornerRadius = 0.0f;
    private final Path clipPath = new Path();
    private final RectF clipBounds = new RectF();

    public CircleCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is capped at half the shorter side when drawing.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped before layout, when width or height is still 0, and when the radius
        // is 0 or less. In those cases the image draws unclipped.
        if (cornerRadius > 0.0f && getWidth() > 0 && getHeight() > 0) {
            // Example: a 200×120 view with radius 1000 gives min(1000, 60) = 60. That is a pill
            // shape; only a square view gives a circle.
            float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2.0f);
            clipBounds.set(0, 0, getWidth(), getHeight());
            // The path is reset on every draw so that outlines from earlier sizes do not pile up.
            clipPath.reset();
            clipPath.addRoundRect(clipBounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }


    public void setColor(int color) {
        // Goes through setImageDrawable, so a plain colour is also centre-cropped and rounded.
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This overrides any radius set earlier, so a custom radius must be set after the image,
        // not before.
        setCornerRadius(1000.0f);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setCornerRadius(1000.0f);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setCornerRadius(1000.0f);
        super.setImageResource(resId);
    }
}
