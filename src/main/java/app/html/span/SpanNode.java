/*
 * Base for the span nodes: a start and an end offset into the text, both set once at construction.
 */
package app.html.span;

public abstract class SpanNode {
    private int start;
    private int end;

    public SpanNode(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
