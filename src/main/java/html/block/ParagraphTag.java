package html.block;

import app.html.BlockType;

/**
 * The p element.
 */
public class ParagraphTag extends BlockSpanTag {
    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.P.equals(type);
    }
}
