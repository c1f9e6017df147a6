package html.span;

import app.html.BlockType;

/**
 * The span element.
 */
public class SpanTag extends CharacterSpanTag {
    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.SPAN.equals(type);
    }
}
