package text.css.property;

import app.html.spans.ForegroundColorSpan2;
import app.html2.StyleUtils;

/**
 * "color": the text colour.
 */
public class ColorProperty extends StyleAttribute {
    private int color;

    public ColorProperty() {
        super("color");
    }

    public ColorProperty(int color) {
        this();
        this.color = color;
    }

    static ColorProperty parse(String value) {
        Integer color = parseCssColor(value);
        return color == null ? null : new ColorProperty(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String getValue() {
        return StyleUtils.toHexColor(color);
    }

    @Override
    public Object[] createSpans() {
        return new Object[]{new ForegroundColorSpan2(color)};
    }
}
