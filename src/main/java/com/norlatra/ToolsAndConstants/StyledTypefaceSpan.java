package com.norlatra.ToolsAndConstants;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that changes the typeface of text.
 */

public class StyledTypefaceSpan extends TypefaceSpan {
    public static final Parcelable.Creator<StyledTypefaceSpan> CREATOR =
            new Parcelable.Creator<StyledTypefaceSpan>() {
                public StyledTypefaceSpan createFromParcel(Parcel source) {
                    return new StyledTypefaceSpan(source);
                }

                public StyledTypefaceSpan[] newArray(int size) {
                    return new StyledTypefaceSpan[size];
                }
            };

    /**
     * The same typeface is applied when measuring and when drawing, so measured widths match the
     * rendered text.
     */
    private final Typeface typeface;

    /**
     * Changes the typeface family of the text to which the span is attached.
     */

    public StyledTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private StyledTypefaceSpan(Parcel src) {
        super(src);
        // Reads the typeface after super has read the family from the same parcel, so this order
        // must match the writing order.
        typeface = (Typeface) src.readParcelable(Typeface.class.getClassLoader());
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    /**
     * Apply the specified typeface to the given Paint, simulating the requested style if necessary
     */
    private static void applyTypeface(Paint paint, Typeface typeface) {
        int oldStyle = 0;
        Typeface old = paint.getTypeface();
        if (old != null) {
            oldStyle = old.getStyle();
        }
        // only emulate style that doesn't end up on the final typeface, if any
        int fake = oldStyle & ~typeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A horizontal shear of -0.25 imitates italic on a typeface that has no italic style.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

}
