package app.html.spans;

import android.text.style.ForegroundColorSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Text colour set from the editor toolbar or read from HTML.
 */
public class ForegroundColorSpan2 extends ForegroundColorSpan implements BreakSpan {
    public ForegroundColorSpan2(int color) {
        super(color);
    }
}
