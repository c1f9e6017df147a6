package html.block;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.List;

import app.html2.HtmlBlock;
import text.css.property.DisplayProperty;
import text.css.property.StyleAttribute;
import text.css.property.StyleMarker;

/**
 * A block element (div, p, blockquote, body). Its text stands on lines of its own: a line break
 * is put before it when the parent's text does not end with one, and after it. Character styles
 * go on the block's own text; paragraph styles (StyleMarker) go on all of its text that no inner
 * block has styled already, because the inner blocks carry the summed values themselves.
 */
public abstract class BlockSpanTag extends HtmlBlock {

    protected BlockSpanTag() {
        addStyle(new DisplayProperty("block"));
    }

    /**
     * Puts style on the text range the style names; a style without a range is left alone.
     */
    protected void applyRanges(SpannableStringBuilder builder, StyleAttribute style) {
        int[] range = style.getRange();
        if (range == null) {
            return;
        }
        int start = Math.max(0, Math.min(range[0], builder.length()));
        int end = Math.max(start, Math.min(range[1], builder.length()));
        if (start == end) {
            return;
        }
        for (Object span : style.createSpans()) {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public Spanned toSpanned() {
        SpannableStringBuilder text = getText();
        List<StyleAttribute> styles = getStyles();

        if (isDisplayedAsBlock(this)) {
            breakLines(this);
        }

        if (styles != null) {
            for (StyleAttribute style : styles) {
                if (style instanceof StyleMarker) {
                    applyToUnstyled(text, style);
                } else {
                    applyToOwnText(this, style);
                }
            }
        }
        onStylesApplied(text);
        flush();
        return text;
    }

    /**
     * Runs after the styles are on the text and before it moves to the parent.
     */
    protected void onStylesApplied(SpannableStringBuilder text) {
    }

    /**
     * True unless the block's own display style says otherwise; for inline tags, true only when
     * their style says "display: block".
     */
    public static boolean isDisplayedAsBlock(HtmlBlock block) {
        List<StyleAttribute> styles = block.getStyles();
        if (styles != null) {
            for (StyleAttribute style : styles) {
                if (style instanceof DisplayProperty) {
                    return ((DisplayProperty) style).isBlock();
                }
            }
        }
        return false;
    }

    /**
     * Ends the parent's current line before this block's text and ends the block's own text with
     * a line break. An empty block adds no line.
     */
    public static void breakLines(HtmlBlock block) {
        SpannableStringBuilder text = block.getText();
        // Spaces at the end of a line are not shown in HTML, so they are dropped.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        text.delete(end, text.length());
        if (text.length() == 0) {
            return;
        }
        if (!block.endsWithNewline()) {
            block.appendText("\n");
        }
        HtmlBlock parent = block.getParent();
        if (parent != null && parent.getText().length() > 0 && !parent.endsWithNewline()) {
            parent.appendText("\n");
        }
    }

    /**
     * Puts a character style on each range of text the block appended itself; text flushed in by
     * child elements was styled there already.
     */
    public static void applyToOwnText(HtmlBlock block, StyleAttribute style) {
        List<int[]> ranges = block.getSpanRanges();
        if (ranges == null) {
            return;
        }
        SpannableStringBuilder text = block.getText();
        for (int[] range : ranges) {
            int start = Math.max(0, Math.min(range[0], text.length()));
            int end = Math.max(start, Math.min(range[1], text.length()));
            if (start == end) {
                continue;
            }
            for (Object span : style.createSpans()) {
                text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Puts a paragraph style on every stretch of the text not yet covered by a span of the same
     * kind. For example a div with margin 10 around an inner div (margin 10 + 5) leaves the inner
     * text at 15 and gives 10 only to its own lines.
     */
    private static void applyToUnstyled(SpannableStringBuilder text, StyleAttribute style) {
        Object[] probe = style.createSpans();
        if (probe.length == 0) {
            return;
        }
        Class<?> kind = probe[0].getClass();
        int length = text.length();
        int position = 0;
        boolean firstUsed = false;
        while (position < length) {
            int next = text.nextSpanTransition(position, length, kind);
            if (!coversRange(text, kind, position, next)) {
                Object[] spans = firstUsed ? style.createSpans() : probe;
                firstUsed = true;
                for (Object span : spans) {
                    text.setSpan(span, position, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            position = next;
        }
    }

    private static boolean coversRange(Spanned text, Class<?> kind, int start, int end) {
        for (Object span : text.getSpans(start, end, kind)) {
            if (text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end) {
                return true;
            }
        }
        return false;
    }
}
