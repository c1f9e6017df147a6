package text.css.property;

import app.html.spans.BackgroundColorSpan2;
import app.html2.StyleUtils;

/**
 * "background-color": the highlight behind text. On body it is the page colour, which the parser
 * keeps on the body and does not pass to the blocks inside.
 */
public class BackgroundColorProperty extends StyleAttribute {
    private int backgroundColor;

    public BackgroundColorProperty() {
        super("background-color");
    }

    public BackgroundColorProperty(int backgroundColor) {
        this();
        this.backgroundColor = backgroundColor;
    }

    static BackgroundColorProperty parse(String value) {
        Integer color = parseCssColor(value);
        return color == null ? null : new BackgroundColorProperty(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String getValue() {
        return StyleUtils.toHexColor(backgroundColor);
    }

    /**
     * A transparent background puts no span.
     */
    @Override
    public Object[] createSpans() {
        if (backgroundColor == 0) {
            return new Object[0];
        }
        return new Object[]{new BackgroundColorSpan2(backgroundColor)};
    }
}
