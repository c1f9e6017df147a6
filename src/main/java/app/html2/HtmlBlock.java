/*
 * Base for the blocks that NodeFactory creates for elements. Each block collects its element's
 * text in a SpannableStringBuilder, along with the range of each appended chunk, the raw
 * attributes and a list of style attributes. Styles are kept one per exact class. addStyle keeps
 * the first style of a class and replaceStyle keeps the last. mergeStyles copies in the parent's
 * styles that the block lacks and adds margins together. flush moves the text into the parent once
 * and then clears the link; subclasses decide which tags they close and how toSpanned renders.
 */
package app.html2;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.html.BlockType;
import app.html.SpanMarker;
import text.css.property.BackgroundColorProperty;
import text.css.property.MarginProperty;
import text.css.property.StyleAttribute;
import text.css.property.StyleMarker;
import html.span.CharacterSpanTag;
import app.html.spans.marker.ParagraphMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class HtmlBlock {

    /**
     * Each entry is {start, end} into text, recorded by appendText; addIndent may create the first
     * entry or widen it.
     */
    private List<int[]> spanRanges;
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private HtmlBlock parent;
    private HashMap<String, String> attributes;
    private List<StyleAttribute> styles;

    /**
     * Matches by exact runtime class, so a subclass counts as a different style; styles must
     * already be non-null.
     */
    private int indexOfStyle(StyleAttribute other) {
        for (int i = 0; i < styles.size(); i++) {
            if (other.getClass().equals(styles.get(i).getClass())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts marker characters at the front of content, which may be a different builder from
     * this block's text, and then widens only the first range. Example: indent 2 with a first
     * range of {0, 5} inserts two markers and gives {0, 7}; later ranges are not shifted.
     */
    public void addIndent(int indent, SpannableStringBuilder content) {

        if (indent < 1) {
            return;
        }

        String marker = String.valueOf(SpanMarker.marker);
        for (int i = 0; i < indent; i++) {
            content.insert(0, marker);
        }

        if (spanRanges == null) {
            spanRanges = new ArrayList<>();
        }
        if (spanRanges.size() == 0) {
            spanRanges.add(new int[] { 0, 0 });
        }

        spanRanges.get(0)[1] += indent;
    }

    public void addStyle(StyleAttribute style) {
        if (styles == null) {
            styles = new LinkedList<>();
        }

        if (style != null && indexOfStyle(style) == -1) {
            styles.add(style);
        }
    }

    public void addStyles(List<StyleAttribute> styles) {
        for (StyleAttribute attribute : styles) {
            addStyle(attribute);
        }
    }

    public void appendText(String text) {
        if (spanRanges == null) {
            spanRanges = new ArrayList<>();
        }
        int[] range = new int[2];
        range[0] = this.text.length();

        if (text == null) {
            text = "";
        }

        this.text.append(text);
        range[1] = this.text.length();

        // A chunk that is exactly one newline is still appended to the text but gets no range
        // entry.
        if (!text.equals("\n")) {
            spanRanges.add(range);
        }
    }

    public void applyAttributes(HashMap<String, String> attributes, HtmlOptions options) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if ("style".equals(attribute.getKey())) {
                // Only the style attribute is read. Its parsed CSS replaces styles of the same
                // class, so inline styles win over those added earlier from a class.
                replaceStyles(HtmlUtils.parseStyleAttribute(attribute.getValue(), options));
            }
        }
    }

    public void flush() {
        if (parent != null) {
            parent.appendContent(text);
            // Clearing the parent makes any later flush do nothing, so the text is never appended
            // twice.
            this.parent = null;
        }
    }

    public void replaceStyle(StyleAttribute style) {
        if (styles == null) {
            styles = new LinkedList<>();
        }

        if (style != null) {
            int index = indexOfStyle(style);
            if (index >= 0) {
                styles.remove(index);
            }
            // Flag 1 marks styles set through replaceStyle, mergeStyles sets flag 0 on inherited
            // styles, and addStyle leaves the flag as it is.
            style.setFlag(1);

            styles.add(style);
        }
    }

    public void replaceStyles(List<StyleAttribute> styles) {
        for (StyleAttribute attribute : styles) {
            replaceStyle(attribute);
        }
    }

    protected String getAttribute(String name) {
        if (attributes != null) {
            return attributes.get(name);
        }
        return null;
    }

    public List<StyleAttribute> getStyles() {
        return styles;
    }

    public HtmlBlock getParent() {
        return parent;
    }

    public List<int[]> getSpanRanges() {
        return spanRanges;
    }

    public SpannableStringBuilder getText() {
        return text;
    }

    public abstract boolean isBlockTag(BlockType type);

    public void mergeStyles(List<StyleAttribute> styles) {
        if (styles == null) {
            return;
        }

        // getParent() is dereferenced, so a parent must already be set; the handler calls
        // setParent before it merges styles.
        boolean parentIsBody = getParent().getClass().equals(BodyBlock.class);

        if (this.styles == null) {
            this.styles = new LinkedList<>();
        }

        for (StyleAttribute style : styles) {
            if (style == null) {
                continue;
            }
            // Direct children of the body do not inherit its background colour, which the body
            // attaches to its own text.
            if (parentIsBody && style instanceof BackgroundColorProperty) {
                continue;
            }
            // 跳过 SpanTag 标记
            if (this instanceof CharacterSpanTag && style instanceof StyleMarker) {
                continue;
            }
            // 跳过 段落中的 break 换行 标记
            if (style instanceof ParagraphMarker) {
                continue;
            }

            boolean absent = true;

            for (StyleAttribute present: this.styles) {
                if (present == null) {
                    continue;
                }
                if (style.getClass().equals(present.getClass())) {
                    absent = false;
                    // Margins add up down the tree: a parent margin of 10 over a child margin of
                    // 20 leaves the child's margin at 30.
                    if (style instanceof MarginProperty && present instanceof MarginProperty) {
                        int value = ((MarginProperty) style).getMargin() + ((MarginProperty) present).getMargin();
                        ((MarginProperty) present).setMargin(value);
                    }
                }
            }
            if (absent) {
                style.setFlag(0);
                // The parent's own instance is added, so setting its flag to 0 also shows in the
                // parent's list.
                this.styles.add(style);
            }
        }
    }

    public void appendContent(SpannableStringBuilder content) {
        text.append(content);
    }

    public boolean endsWithNewline() {
        if (text.length() <= 0) {
            return false;
        } else {
            String temp = text.toString();
            return temp.charAt(text.length() - 1) == '\n';
        }
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setParent(HtmlBlock parent) {
        this.parent = parent;
    }

    public abstract Spanned toSpanned();
}
