package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress indicator. It either shows a fixed share of the circle
 * ({@link #setInstantProgress(float)}) or spins an arc until a progress value is set again
 * ({@link #spin()}).
 */
public class ProgressWheel extends View {

    private static final float SPIN_DEGREES_PER_SECOND = 230.0f;
    private static final float SPIN_ARC_DEGREES = 90.0f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private float progress = 0.0f;
    private boolean spinning = false;
    private float spinAngle = 0.0f;
    private long lastFrameTime = 0L;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF1E88E5);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Shows the given share, from 0 to 1, and stops spinning.
     */
    public void setInstantProgress(float progress) {
        spinning = false;
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    public float getProgress() {
        return spinning ? -1.0f : progress;
    }

    /**
     * Turns an arc around the circle until a progress value is set.
     */
    public void spin() {
        if (!spinning) {
            spinning = true;
            lastFrameTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void startSpinning() {
        spin();
    }

    public void stopSpinning() {
        spinning = false;
        progress = 0.0f;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = barPaint.getStrokeWidth() / 2 + 1;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            spinAngle = (spinAngle + (now - lastFrameTime) * SPIN_DEGREES_PER_SECOND / 1000.0f) % 360.0f;
            lastFrameTime = now;
            canvas.drawArc(circleBounds, spinAngle - 90, SPIN_ARC_DEGREES, false, barPaint);
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawArc(circleBounds, -90, progress * 360.0f, false, barPaint);
        }
    }
}
