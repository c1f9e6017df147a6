package text.css.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.html.spans.StrikethroughSpan2;
import app.html.spans.UnderlineSpan2;

/**
 * "text-decoration": underline, line-through, both, or none.
 */
public class TextDecorationProperty extends StyleAttribute {
    private boolean underline;
    private boolean lineThrough;

    public TextDecorationProperty(boolean underline, boolean lineThrough) {
        super("text-decoration");
        this.underline = underline;
        this.lineThrough = lineThrough;
    }

    static TextDecorationProperty parse(String value) {
        String v = value.toLowerCase(Locale.US);
        boolean underline = v.contains("underline");
        boolean lineThrough = v.contains("line-through");
        if (!underline && !lineThrough && !v.contains("none")) {
            return null;
        }
        return new TextDecorationProperty(underline, lineThrough);
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isLineThrough() {
        return lineThrough;
    }

    /**
     * Both kinds add up: an underline joined with a line-through gives "underline line-through".
     */
    @Override
    public boolean merge(StyleAttribute other) {
        if (!(other instanceof TextDecorationProperty)) {
            return false;
        }
        TextDecorationProperty o = (TextDecorationProperty) other;
        underline |= o.underline;
        lineThrough |= o.lineThrough;
        return true;
    }

    @Override
    public String getValue() {
        if (underline && lineThrough) {
            return "underline line-through";
        } else if (underline) {
            return "underline";
        } else if (lineThrough) {
            return "line-through";
        }
        return "none";
    }

    @Override
    public Object[] createSpans() {
        List<Object> spans = new ArrayList<>(2);
        if (underline) {
            spans.add(new UnderlineSpan2());
        }
        if (lineThrough) {
            spans.add(new StrikethroughSpan2());
        }
        return spans.toArray();
    }
}
