package app.html.spans;

import android.text.style.BackgroundColorSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Highlight colour set from the editor toolbar or read from HTML.
 */
public class BackgroundColorSpan2 extends BackgroundColorSpan implements BreakSpan {
    public BackgroundColorSpan2(int color) {
        super(color);
    }
}
