package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import f.c.a.c_2;

public class CircleCustomImageView extends c_2 {
    public CircleCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A solid color goes through setImageDrawable, so it is cropped and rounded like an image.
     */
    public void setColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Each image setter reapplies center crop and the 1000 corner radius before the base class
     * gets the image, so every new image is cropped and rounded the same way.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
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
