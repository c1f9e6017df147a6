/*
 * Span node for a text range covered by a link span; it holds that span.
 */
package app.html.span;

import app.html.spans.LinkSpan;

public class StyleSpanNode extends SpanNode {
    private LinkSpan style;

    public StyleSpanNode(int start, int end, LinkSpan style) {
        super(start, end);
        this.style = style;
    }

    public LinkSpan getStyle() {
        return style;
    }
}
