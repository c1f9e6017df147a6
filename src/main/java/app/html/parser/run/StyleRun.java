package app.html.parser.run;

import java.util.ArrayList;
import java.util.List;

import app.html.BlockType;
import app.html2.HtmlUtils;
import html.converter.ConverterSet;
import text.css.property.StyleAttribute;

/**
 * A named set of style attributes: one CSS class rule such as ".div1{margin-left:0px;}". The
 * name is what elements carry in their class attribute. Two runs are equal when they are of the
 * same kind and hold the same attributes, whatever their names.
 */
public class StyleRun {

    /**
     * What a run styles: a whole paragraph, a list, or a span of text.
     */
    public enum StyleType {
        PARAGRAPH,
        LIST,
        SPAN
    }

    private final StyleType type;
    private final BlockType blockType;
    private String text;
    private final List<StyleAttribute> attributes = new ArrayList<>();

    public StyleRun(StyleType type, BlockType blockType, String text) {
        this.type = type;
        this.blockType = blockType;
        this.text = text;
    }

    /**
     * Reads one rule, e.g. "p.div1 { margin-left:10px; color:#ff0000 }". The class name is the part
     * after the last dot of the first selector, or the whole selector when it has no dot. The run
     * kind follows the tag or class name (ul, li, span, anything else a div). Text without "{"
     * gives null.
     */
    public static StyleRun parse(String rule, ConverterSet converters) {
        if (rule == null) {
            return null;
        }
        int open = rule.indexOf('{');
        if (open < 0) {
            return null;
        }
        int close = rule.lastIndexOf('}');
        if (close < open) {
            close = rule.length();
        }
        String selector = rule.substring(0, open).trim();
        // CSS comments before the selector are dropped.
        selector = selector.replaceAll("(?s)/\\*.*?\\*/", "").trim();
        int comma = selector.indexOf(',');
        if (comma >= 0) {
            selector = selector.substring(0, comma).trim();
        }
        String name = selector.contains(".") ? selector.substring(selector.lastIndexOf('.') + 1) : selector;
        String tag = selector.contains(".") ? selector.substring(0, selector.indexOf('.')) : selector;

        StyleRun run;
        if (tag.equalsIgnoreCase("ul") || name.startsWith("ul")) {
            run = new UlRun(name);
        } else if (tag.equalsIgnoreCase("li") || name.startsWith("li")) {
            run = new LiRun(name);
        } else if (tag.equalsIgnoreCase("span") || name.startsWith("span")) {
            run = new ContainerRun(name);
        } else {
            run = new DivRun(name);
        }

        String body = rule.substring(open + 1, close);
        List<StyleAttribute> parsed = HtmlUtils.parseStyleAttribute(body, converters != null ? converters.getOptions() : null);
        if (parsed != null) {
            for (StyleAttribute attribute : parsed) {
                if (attribute != null) {
                    run.addAttribute(attribute);
                }
            }
        }
        return run;
    }

    public StyleType getType() {
        return type;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    /**
     * The class name of the run.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The live list: callers may remove attributes from it.
     */
    public List<StyleAttribute> getAttributes() {
        return attributes;
    }

    /**
     * An attribute of a class already held is joined into it when the two can stand together
     * (text decorations); otherwise the newer one replaces the older.
     */
    public void addAttribute(StyleAttribute attribute) {
        if (attribute == null) {
            return;
        }
        for (int i = 0; i < attributes.size(); i++) {
            StyleAttribute present = attributes.get(i);
            if (present.getClass() == attribute.getClass()) {
                if (!present.merge(attribute)) {
                    attributes.set(i, attribute);
                }
                return;
            }
        }
        attributes.add(attribute);
    }

    /**
     * Runs of one kind of element share a key; ListBuilder only joins lists with equal keys.
     */
    public String getKey() {
        return type.name() + ":" + (blockType != null ? blockType.toString() : "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StyleRun)) {
            return false;
        }
        StyleRun other = (StyleRun) o;
        return type == other.type
                && attributes.size() == other.attributes.size()
                && attributes.containsAll(other.attributes)
                && other.attributes.containsAll(attributes);
    }

    @Override
    public int hashCode() {
        int hash = type.hashCode();
        for (StyleAttribute attribute : attributes) {
            // Order-independent, as equals is.
            hash += attribute.hashCode();
        }
        return hash;
    }

    /**
     * The rule as CSS text, e.g. ".div1{margin-left:0px;}"; StyleRunList.parse reads it back.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('.').append(getText()).append('{');
        for (StyleAttribute attribute : attributes) {
            sb.append(attribute.toString());
        }
        sb.append('}');
        return sb.toString();
    }
}
