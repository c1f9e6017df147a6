package html.block;

import app.html.BlockType;

/**
 * The ul and li elements: the list and each of its items stand on lines of their own.
 */
public class ListTag extends BlockSpanTag {
    private final BlockType type;

    public ListTag(BlockType type) {
        this.type = type;
    }

    @Override
    public boolean isBlockTag(BlockType type) {
        return this.type.equals(type);
    }
}
