/*
 * Span node for a text range that has no character styles.
 */
package app.html.span;

public class EmptySpanNode extends SpanNode {
    public EmptySpanNode(int start, int end) {
        super(start, end);
    }
}
