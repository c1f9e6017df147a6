package app.html.spans;

import android.text.style.AbsoluteSizeSpan;

import app.html.spans.marker.BreakSpan;

/**
 * Font size read from HTML, in density-independent pixels.
 */
public class AbsoluteSizeSpan2 extends AbsoluteSizeSpan implements BreakSpan {
    public AbsoluteSizeSpan2(int size) {
        super(size, true);
    }
}
