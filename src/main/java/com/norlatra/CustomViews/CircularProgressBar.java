/*
 * Draws a countdown ring with the whole seconds left shown in its centre. setProgress starts an
 * animator that moves the arc's sweep angle from 0 to a full circle over the given number of
 * seconds, redrawing on each frame. onDraw then paints the arc and derives the label from the
 * current angle. One Paint is shared by both drawing steps, so each step sets its own style, width
 * and colour before drawing.
 */
package com.norlatra.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressBar extends View {
    private float progress = 0.0f;
    private float maxSweep = 360.0f;
    private int strokeWidth = 20;
    /**
     * Doubles as the total number of seconds: setProgress overwrites it, and the label is computed
     * from it.
     */
    private int maxProgress = 5;
    private boolean showText = true;
    private boolean roundCap = true;
    private int progressColor = Color.WHITE;
    private int textColor = Color.WHITE;

    private int width;
    private int height;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int angleToRemaining(float progress) {
        // Seconds still left at a given sweep angle, rounded up by truncating the elapsed part;
        // with 5 seconds, 180 degrees gives 5 - (int) 2.5 = 3, 0 degrees gives 5 and 360 gives 0.
        return maxProgress - (int) (progress * maxProgress / maxSweep);
    }

    private float valueToAngle(int value) {
        return (maxSweep / maxProgress) * value;
    }

    private void drawArc(Canvas canvas) {
        int smallestLength = Math.min(width, height);
        // Square box on the shorter side, anchored at the top-left and inset by half the stroke
        // width so a stroke centred on the box edge stays inside the view.
        RectF rect = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, smallestLength - strokeWidth / 2.0f, smallestLength - strokeWidth / 2.0f);

        paint.setColor(progressColor);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);

        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise by the animated angle.
        canvas.drawArc(rect, -90f, progress, false, paint);
    }

    private void drawLabel(Canvas canvas) {
        paint.setTextSize(Math.min(width, height) / 2.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);

        int centerX = canvas.getWidth() / 2;
        // Moves the baseline down by half of (ascent + descent) so the digits sit vertically
        // centred rather than standing on the centre line.
        int baseline = (int)(canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2));
        int remaining = angleToRemaining(progress);

        // At a full sweep the computed value reaches 0, so the label bottoms out at 1.
        if (remaining < 1) remaining = 1;

        canvas.drawText("" + remaining, centerX, baseline, paint);
    }

    private void updateSize() {
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSize();
        drawArc(canvas);
        if (showText) drawLabel(canvas);
    }

    public void setProgress(int duration) {
        maxProgress = duration;
        progress = 0;

        // Stops any running countdown first, so that two animators never write progress at the
        // same time.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, valueToAngle(duration));
        animator.setInterpolator(new DecelerateInterpolator());
        // The duration in seconds becomes milliseconds; with the decelerating interpolator the arc
        // moves fast at first and slows toward the end.
        animator.setDuration(duration * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.start();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }
}
