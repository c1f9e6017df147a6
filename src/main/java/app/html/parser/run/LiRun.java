package app.html.parser.run;

import app.html.BlockType;

/**
 * Paragraph style of a list item (li).
 */
public class LiRun extends StyleRun {
    public LiRun(String name) {
        super(StyleType.PARAGRAPH, BlockType.LI, name);
    }
}
