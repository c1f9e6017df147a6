package html.block;

import android.text.Spanned;

import app.html.BlockType;

/**
 * The br element: a line break in its parent's text.
 */
public class BrTag extends BlockSpanTag {
    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.BR.equals(type);
    }

    @Override
    public Spanned toSpanned() {
        appendText("\n");
        flush();
        return getText();
    }
}
