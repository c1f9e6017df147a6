package text.css.property;

import java.util.Locale;

import app.html.spans.BoldSpan;

/**
 * "font-weight": "bold" (also "bolder" and 600 to 900) or "normal".
 */
public class FontWeightProperty extends StyleAttribute {
    private boolean bold;

    public FontWeightProperty(boolean bold) {
        super("font-weight");
        this.bold = bold;
    }

    static FontWeightProperty parse(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        if (v.equals("bold") || v.equals("bolder")) {
            return new FontWeightProperty(true);
        }
        if (v.equals("normal") || v.equals("lighter")) {
            return new FontWeightProperty(false);
        }
        try {
            return new FontWeightProperty(Integer.parseInt(v) >= 600);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isBold() {
        return bold;
    }

    @Override
    public String getValue() {
        return bold ? "bold" : "normal";
    }

    @Override
    public Object[] createSpans() {
        return bold ? new Object[]{new BoldSpan()} : new Object[0];
    }
}
