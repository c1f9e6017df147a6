/*
 * Block for the body element, which renders the document's top-level text. When the body has
 * styles, the ones with a range are applied to the text through applyRanges. All of the styles are
 * then attached together as one StyleSpan2. The text is then flushed to any parent and returned.
 */
package app.html2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.html.BlockType;
import html.block.BlockSpanTag;
import text.css.property.StyleAttribute;
import app.html.spans.StyleSpan2;

import java.util.List;

public class BodyBlock extends BlockSpanTag {

    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.BODY.equals(type);
    }

    @Override
    public Spanned toSpanned() {

        List<StyleAttribute> styles = getStyles();

        if (styles != null) {
            SpannableStringBuilder builder = getText();

            for (StyleAttribute style: styles) {
                if (style.getRange() != null) {
                    applyRanges(builder, style);
                }
            }
            StyleSpan2 bodyStyleSpan = new StyleSpan2();
            bodyStyleSpan.setStyles(styles);

            // A zero-length span at offset 0 carries the body-wide styles without covering any
            // characters.
            builder.setSpan(bodyStyleSpan, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        flush();
        return getText();
    }
}
