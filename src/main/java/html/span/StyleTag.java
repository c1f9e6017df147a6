package html.span;

import app.html.BlockType;
import text.css.property.FontStyleProperty;
import text.css.property.FontWeightProperty;
import text.css.property.TextDecorationProperty;

/**
 * The b, i and u elements: bold, italic or underlined text. A class or inline style of the same
 * property still wins over the tag's own.
 */
public class StyleTag extends CharacterSpanTag {
    private final BlockType type;

    public StyleTag(BlockType type) {
        this.type = type;
        switch (type) {
            case B:
                addStyle(new FontWeightProperty(true));
                break;
            case I:
                addStyle(new FontStyleProperty(true));
                break;
            case U:
                addStyle(new TextDecorationProperty(true, false));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isBlockTag(BlockType type) {
        return this.type.equals(type);
    }
}
