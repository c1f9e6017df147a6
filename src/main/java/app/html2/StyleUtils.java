/*
 * Colour and span helpers. parseColor and toHexColor convert between colour ints and hex strings,
 * with "#00ffffff" standing for colour 0 in both directions. The other methods split text into
 * lines, set the quote state of IndentSpans and sort offset spans in ascending order.
 */
package app.html2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import app.html.spans.IndentSpan;
import app.html.spans.OffsetSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StyleUtils {

    private static final String TAG = StyleUtils.class.getName();

    public static int parseColor(String hex, boolean fixAlpha) {
        String colorCopy = hex;

        // With fixAlpha, a six-digit "#rrggbb" becomes "#ffrrggbb", so it is read as fully opaque.
        if (fixAlpha && colorCopy.length() == 7) {
            colorCopy = "#ff" + colorCopy.substring(1);
        }

        if (colorCopy.toLowerCase().contains("#00ffffff")) {
            return 0;
        } else {
            try {
                return Color.parseColor(colorCopy.toUpperCase());
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            } catch (NullPointerException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
        // Input that cannot be parsed is logged and falls back to white.
        return Color.WHITE;
    }

    public static Spanned[] splitLines(Spanned source) {
        int start = 0;
        List<Spanned> temp = new ArrayList<>();

        // Newline characters are dropped, and a trailing newline makes no empty last line:
        // "a\n\nb\n" gives "a", "" and "b", and empty text gives no lines.
        while (start < source.length()) {
            int end = TextUtils.indexOf(source, '\n', start, source.length());
            if (end == -1) {
                end = source.length();
            }
            temp.add((Spanned) source.subSequence(start, end));
            start = end + 1;
        }

        Spanned[] result = new Spanned[temp.size()];

        temp.toArray(result);

        return result;
    }

    public static void setQuoteMargin(Spannable builder, int start, int end, boolean isQuote) {
        LeadingMarginSpan[] spans = builder.getSpans(start, end, LeadingMarginSpan.class);
        for (LeadingMarginSpan span : spans) {
            if (span instanceof IndentSpan) {
                ((IndentSpan) span).setQuote(isQuote);
            }
        }
    }

    public static void sortByOffset(List<OffsetSpan> spans) {
        Collections.sort(spans, new Comparator<OffsetSpan>() {
            @Override
            public int compare(OffsetSpan lhs, OffsetSpan rhs) {
                return lhs.getOffset() - rhs.getOffset();
            }
        });
    }

    public static String toHexColor(int color) {
        if (color == 0) {
            return "#00ffffff";
        }

        // Adding 0x1000000 wraps an opaque colour's alpha byte to zero and leaves the RGB digits,
        // so Color.rgb(0, 0, 1) gives "1", padded to "#000001". When the sum prints as eight
        // digits, the first two are dropped.
        String hex = Integer.toHexString(16777216 + color);
        final int max = 6;

        while (hex.length() < max) {
            hex = "0" + hex;
        }
        return  "#" + (hex.length() == 8 ? hex.substring(2) : hex);
    }
}
