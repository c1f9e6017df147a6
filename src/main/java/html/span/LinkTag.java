package html.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import app.html.BlockType;
import app.html.spans.LinkSpan;

/**
 * The a element: its whole text, inner elements included, becomes a link to its href.
 */
public class LinkTag extends CharacterSpanTag {

    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.A.equals(type);
    }

    /**
     * An anchor without href (a bookmark target) is plain text.
     */
    @Override
    protected void onStylesApplied() {
        String href = getAttribute("href");
        SpannableStringBuilder text = getText();
        if (href != null && text.length() > 0) {
            text.setSpan(new LinkSpan(href, getAttribute("title")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
