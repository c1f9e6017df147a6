package app.html.spans;

import android.text.style.UnderlineSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Underlined text set from the editor toolbar or read from HTML.
 */
public class UnderlineSpan2 extends UnderlineSpan implements BreakSpan {
    public UnderlineSpan2() {
        super();
    }
}
