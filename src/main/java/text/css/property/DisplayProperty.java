package text.css.property;

import java.util.Locale;

import app.html.spans.marker.ParagraphMarker;

/**
 * "display": whether an element breaks the line around itself ("block") or runs in the line
 * ("inline"). Block tags start with "block". Like in CSS it belongs to the element alone, so
 * HtmlBlock.mergeStyles never hands it to children.
 */
public class DisplayProperty extends StyleAttribute implements ParagraphMarker {
    private final String display;

    public DisplayProperty(String display) {
        super("display");
        this.display = display;
    }

    static DisplayProperty parse(String value) {
        return new DisplayProperty(value.trim().toLowerCase(Locale.US));
    }

    /**
     * block, list-item, table and flex boxes all start a new line.
     */
    public boolean isBlock() {
        return display.equals("block") || display.equals("list-item") || display.equals("table")
                || display.equals("flex") || display.equals("grid");
    }

    @Override
    public String getValue() {
        return display;
    }
}
