/*
 * A span node for a text range whose character styles were collected into a style run; the run may
 * be null and can be replaced later.
 */
package app.html.span;

import app.html.parser.run.StyleRun;

public class ContainerSpanNode extends SpanNode {

    private StyleRun container;

    public ContainerSpanNode(int start, int end, StyleRun container) {
        super(start, end);
        this.container = container;
    }

    public StyleRun getContainer() {
        return container;
    }

    public void setContainer(StyleRun container) {
        this.container = container;
    }
}
