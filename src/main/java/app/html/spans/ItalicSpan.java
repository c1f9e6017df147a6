package app.html.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Italic text set from the editor toolbar or read from HTML.
 */
public class ItalicSpan extends StyleSpan implements BreakSpan {
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
