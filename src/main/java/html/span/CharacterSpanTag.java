package html.span;

import android.text.Spanned;

import java.util.List;

import app.html2.HtmlBlock;
import html.block.BlockSpanTag;
import text.css.property.StyleAttribute;
import text.css.property.StyleMarker;

/**
 * An inline element (span, b, i, u, font, a). Its character styles go on the text it appended
 * itself; text of inner elements was styled there. It only breaks lines when its own style says
 * "display: block".
 */
public abstract class CharacterSpanTag extends HtmlBlock {

    @Override
    public Spanned toSpanned() {
        if (BlockSpanTag.isDisplayedAsBlock(this)) {
            BlockSpanTag.breakLines(this);
        }
        List<StyleAttribute> styles = getStyles();
        if (styles != null) {
            for (StyleAttribute style : styles) {
                // Paragraph styles belong to the enclosing block.
                if (!(style instanceof StyleMarker)) {
                    BlockSpanTag.applyToOwnText(this, style);
                }
            }
        }
        onStylesApplied();
        flush();
        return getText();
    }

    /**
     * Runs after the styles are on the text and before it moves to the parent.
     */
    protected void onStylesApplied() {
    }
}
