package text.css.property;

import java.util.Locale;

import app.html.spans.ItalicSpan;

/**
 * "font-style": "italic" (or "oblique") or "normal".
 */
public class FontStyleProperty extends StyleAttribute {
    private boolean italic;

    public FontStyleProperty(boolean italic) {
        super("font-style");
        this.italic = italic;
    }

    static FontStyleProperty parse(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        if (v.equals("italic") || v.equals("oblique")) {
            return new FontStyleProperty(true);
        }
        if (v.equals("normal")) {
            return new FontStyleProperty(false);
        }
        return null;
    }

    public boolean isItalic() {
        return italic;
    }

    @Override
    public String getValue() {
        return italic ? "italic" : "normal";
    }

    @Override
    public Object[] createSpans() {
        return italic ? new Object[]{new ItalicSpan()} : new Object[0];
    }
}
