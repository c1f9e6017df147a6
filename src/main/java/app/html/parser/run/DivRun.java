package app.html.parser.run;

import app.html.BlockType;

/**
 * Paragraph style of a div.
 */
public class DivRun extends StyleRun {
    public DivRun(String name) {
        super(StyleType.PARAGRAPH, BlockType.DIV, name);
    }
}
