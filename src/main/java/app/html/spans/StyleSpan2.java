package app.html.spans;

import java.util.ArrayList;
import java.util.List;

import text.css.property.StyleAttribute;

/**
 * Carries the style list of the HTML body on the parsed text, as a zero-length span at 0, so
 * HtmlSerializer can write the same body style back.
 */
public class StyleSpan2 {
    private List<StyleAttribute> styles = new ArrayList<>();

    public void setStyles(List<StyleAttribute> styles) {
        this.styles = styles == null ? new ArrayList<StyleAttribute>() : new ArrayList<>(styles);
    }

    public List<StyleAttribute> getAttributes() {
        return styles;
    }
}
