package html.block;

import app.html.BlockType;

/**
 * The div element.
 */
public class DivTag extends BlockSpanTag {
    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.DIV.equals(type);
    }
}
