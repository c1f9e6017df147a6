package text.css.property;

import android.graphics.Color;

import app.html2.HtmlOptions;
import app.html2.HtmlUtils;
import app.html2.StyleUtils;

import java.util.Locale;

/**
 * One CSS declaration ("name:value;"). Parsing builds it from inline style text or a stylesheet
 * through fromCss; writing builds it from spans through the converters. Subclasses turn the value
 * into spans for the parsed text.
 */
public abstract class StyleAttribute {

    private final String name;
    /**
     * 1 when set by the element itself (class or inline style), 0 when inherited from a parent.
     */
    private int flag;
    private int optionFlags;
    /**
     * Explicit text range {start, end} this attribute covers, or null when it follows the ranges
     * of the block that holds it.
     */
    private int[] range;

    protected StyleAttribute(String name) {
        this.name = name;
    }

    /**
     * Builds the attribute for one declaration such as "color: #ff0000" or
     * "margin-left:12px !important". Unknown properties and unreadable values give null.
     */
    public static StyleAttribute fromCss(String declaration) {
        if (declaration == null) {
            return null;
        }
        int colon = declaration.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String property = declaration.substring(0, colon).trim().toLowerCase(Locale.US);
        String value = declaration.substring(colon + 1).trim();
        value = value.replaceAll("(?i)!\\s*important", "").trim();
        if (value.isEmpty()) {
            return null;
        }

        switch (property) {
            case "color":
                return ColorProperty.parse(value);
            case "background-color":
            case "background":
                return BackgroundColorProperty.parse(value);
            case "font-weight":
                return FontWeightProperty.parse(value);
            case "font-style":
                return FontStyleProperty.parse(value);
            case "text-decoration":
            case "text-decoration-line":
                return TextDecorationProperty.parse(value);
            case "font-size":
                return FontSizeProperty.parse(value);
            case "margin-left":
                return MarginProperty.parse(value);
            case "margin":
                return MarginProperty.parseShorthand(value);
            case "text-align":
                return TextAlignProperty.parse(value);
            case "display":
                return DisplayProperty.parse(value);
            default:
                return null;
        }
    }

    /**
     * Reads a CSS colour: "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(...)", "transparent"
     * or a colour name Android knows. Anything else gives null.
     */
    public static Integer parseCssColor(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.US);
        // "background" may carry more than a colour, e.g. "#fff url(x.png)": the first word is used.
        if (!v.startsWith("rgb") && v.indexOf(' ') > 0) {
            v = v.substring(0, v.indexOf(' '));
        }
        if (v.isEmpty()) {
            return null;
        }
        if (v.equals("transparent")) {
            return 0;
        }
        try {
            if (v.startsWith("rgb")) {
                return StyleUtils.parseColor(HtmlUtils.rgbToHex(v), true);
            }
            if (v.startsWith("#") && v.length() == 4) {
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            // Checked first, so an unknown name gives null instead of StyleUtils' white fallback.
            Color.parseColor(v.length() == 7 && v.startsWith("#") ? "#ff" + v.substring(1) : v);
            return StyleUtils.parseColor(v, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads a CSS length as pixels: "12px", "12", "9pt", "1.5em" (16 px per em), "50%" of 16.
     * Returns null when no number can be read.
     */
    public static Integer parseLength(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.US);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(-?[0-9]*\\.?[0-9]+)\\s*(px|pt|em|rem|%)?").matcher(v);
        if (!m.find()) {
            return null;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        if ("pt".equals(unit)) {
            number = number * 4f / 3f;
        } else if ("em".equals(unit) || "rem".equals(unit)) {
            number = number * 16f;
        } else if ("%".equals(unit)) {
            number = number * 16f / 100f;
        }
        return Math.round(number);
    }

    public String getName() {
        return name;
    }

    /**
     * The CSS value as written out, e.g. "#ff0000" or "12px".
     */
    public abstract String getValue();

    /**
     * The spans this attribute puts on parsed text; an empty array when it has no visible effect.
     */
    public Object[] createSpans() {
        return new Object[0];
    }

    /**
     * Joins other (an attribute of the same class) into this one when both can stand together,
     * as "underline" and "line-through" do. Returns false when other should replace this one.
     */
    public boolean merge(StyleAttribute other) {
        return false;
    }

    public void applyOptions(HtmlOptions options) {
        this.optionFlags = options.getFlags();
    }

    public int getOptionFlags() {
        return optionFlags;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int[] getRange() {
        return range;
    }

    public void setRange(int start, int end) {
        this.range = new int[]{start, end};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        StyleAttribute other = (StyleAttribute) o;
        String value = getValue();
        return name.equals(other.name) && (value == null ? other.getValue() == null : value.equals(other.getValue()));
    }

    @Override
    public int hashCode() {
        String value = getValue();
        return 31 * name.hashCode() + (value == null ? 0 : value.hashCode());
    }

    /**
     * The declaration as written into a style attribute, e.g. "color:#ff0000;".
     */
    @Override
    public String toString() {
        return name + ":" + getValue() + ";";
    }
}
