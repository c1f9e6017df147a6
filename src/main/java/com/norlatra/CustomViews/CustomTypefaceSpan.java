/*
 * Span that draws and measures text with a given Typeface, simulating bold or italic when the
 * surrounding paint asks for a style the new face lacks. Both measure and draw use the same
 * routine, so widths and rendering agree.
 */
package com.norlatra.CustomViews;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    public static final Parcelable.Creator<CustomTypefaceSpan> CREATOR = new Parcelable.Creator<CustomTypefaceSpan>() {
        @Override
        public CustomTypefaceSpan createFromParcel(Parcel in) {
            return new CustomTypefaceSpan(in);
        }

        @Override
        public CustomTypefaceSpan[] newArray(int size) {
            return new CustomTypefaceSpan[size];
        }
    };

    private final Typeface typeface;

    /**
     * Faked styles are those present on the old paint but missing from the new face; for example,
     * old BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2, so italic is faked with a skew.
     */
    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldStyle = paint.getTypeface();
        // A paint with no typeface counts as NORMAL, so nothing is faked.
        int oldStyleValue = oldStyle == null ? Typeface.NORMAL : oldStyle.getStyle();
        int newStyle = typeface.getStyle();
        int fakeStyle = oldStyleValue & ~newStyle;
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        // A -0.25 skew slants glyphs to the right like italic.
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    public CustomTypefaceSpan(Typeface typeface) {
        super("Roboto");
        this.typeface = typeface;
    }

    /**
     * Restores the span from a parcel, reading the family through the superclass and then the
     * typeface from the same parcel.
     */
    private CustomTypefaceSpan(Parcel parcel) {
        super(parcel);
        this.typeface = (Typeface) parcel.readParcelable(Typeface.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
