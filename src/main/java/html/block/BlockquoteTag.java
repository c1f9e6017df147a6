package html.block;

import android.text.SpannableStringBuilder;

import app.html.BlockType;
import app.html2.StyleUtils;
import text.css.property.MarginProperty;

/**
 * The blockquote element: its text is indented by 40 pixels (added to the indent of enclosing
 * blocks) and marked as a quote, which draws a bar beside it.
 */
public class BlockquoteTag extends BlockSpanTag {
    public static final int QUOTE_MARGIN = 40;

    public BlockquoteTag() {
        super();
        addStyle(new MarginProperty(QUOTE_MARGIN));
    }

    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.BLOCKQUOTE.equals(type);
    }

    /**
     * Every indent inside the quote, its own and those of inner blocks, is marked as quoted.
     */
    @Override
    protected void onStylesApplied(SpannableStringBuilder text) {
        StyleUtils.setQuoteMargin(text, 0, text.length(), true);
    }
}
