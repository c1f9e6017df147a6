package text.css.property;

import java.util.Locale;

import app.html.spans.AbsoluteSizeSpan2;

/**
 * "font-size" in CSS pixels, which the text shows as density-independent pixels.
 */
public class FontSizeProperty extends StyleAttribute {
    private int size;

    public FontSizeProperty(int size) {
        super("font-size");
        this.size = size;
    }

    static FontSizeProperty parse(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        switch (v) {
            case "xx-small": return new FontSizeProperty(9);
            case "x-small": return new FontSizeProperty(10);
            case "small": return new FontSizeProperty(13);
            case "medium": return new FontSizeProperty(16);
            case "large": return new FontSizeProperty(18);
            case "x-large": return new FontSizeProperty(24);
            case "xx-large": return new FontSizeProperty(32);
            default:
                Integer px = parseLength(v);
                return (px == null || px <= 0) ? null : new FontSizeProperty(px);
        }
    }

    /**
     * Size for the legacy font tag attribute size="1".."7" (3 is the normal size).
     */
    public static FontSizeProperty fromFontTagSize(String size) {
        int[] sizes = {10, 13, 16, 18, 24, 32, 48};
        try {
            String s = size.trim();
            int n;
            if (s.startsWith("+") || s.startsWith("-")) {
                n = 3 + Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
            } else {
                n = Integer.parseInt(s);
            }
            n = Math.max(1, Math.min(7, n));
            return new FontSizeProperty(sizes[n - 1]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getSize() {
        return size;
    }

    @Override
    public String getValue() {
        return size + "px";
    }

    @Override
    public Object[] createSpans() {
        return new Object[]{new AbsoluteSizeSpan2(size)};
    }
}
