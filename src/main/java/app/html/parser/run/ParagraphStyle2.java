package app.html.parser.run;

import app.html.BlockType;

/**
 * Paragraph style of any block element, such as the body.
 */
public class ParagraphStyle2 extends StyleRun {
    public ParagraphStyle2(BlockType blockType, String name) {
        super(StyleType.PARAGRAPH, blockType, name);
    }
}
