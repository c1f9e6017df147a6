package app.html.spans;

import android.text.style.StrikethroughSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Struck-through text read from HTML ("text-decoration: line-through").
 */
public class StrikethroughSpan2 extends StrikethroughSpan implements BreakSpan {
    public StrikethroughSpan2() {
        super();
    }
}
