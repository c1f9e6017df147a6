package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round avatar: a photo cropped to a circle, or initials on a coloured circle. Besides drawing
 * itself it renders the same picture into a bitmap, for example for a notification icon.
 */
public class LetterAvatarView extends View {

    private static final int DEFAULT_SIZE_DP = 64;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private int color = Color.GRAY;
    private String text = "";

    public LetterAvatarView(Context context) {
        this(context, null);
    }

    public LetterAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * A photo shown instead of the initials; null goes back to the initials.
     */
    public void setImageBitmap(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /**
     * Colour of the circle behind the initials.
     */
    public void setColorAsImage(int color) {
        this.color = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        invalidate();
    }

    /**
     * The avatar as a bitmap of the view's size, or of 64 dp before the view was laid out.
     */
    public Bitmap getCurrentBitmap() {
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawAvatar(new Canvas(bitmap), size);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAvatar(canvas, Math.min(getWidth(), getHeight()));
    }

    private void drawAvatar(Canvas canvas, int size) {
        if (size <= 0) {
            return;
        }
        float radius = size / 2f;
        if (image != null) {
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max(size / (float) image.getWidth(), size / (float) image.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((size - image.getWidth() * scale) / 2f, (size - image.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            circlePaint.setShader(shader);
            canvas.drawCircle(radius, radius, radius, circlePaint);
            circlePaint.setShader(null);
            return;
        }
        circlePaint.setColor(color);
        canvas.drawCircle(radius, radius, radius, circlePaint);
        if (!text.isEmpty()) {
            textPaint.setTextSize(size * 0.4f);
            float baseline = radius - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, radius, baseline, textPaint);
        }
    }
}
