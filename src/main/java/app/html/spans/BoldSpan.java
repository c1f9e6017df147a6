package app.html.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Bold text set from the editor toolbar or read from HTML.
 */
public class BoldSpan extends StyleSpan implements BreakSpan {
    public BoldSpan() {
        super(Typeface.BOLD);
    }
}
