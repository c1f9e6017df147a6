package app.html.parser.run;

import app.html.BlockType;

/**
 * Character style of a span of text.
 */
public class ContainerRun extends StyleRun {
    public ContainerRun(String name) {
        super(StyleType.SPAN, BlockType.SPAN, name);
    }
}
