package text.css.property;

import app.html.spans.IndentSpan;

/**
 * Left margin of a block in pixels ("margin-left"). Nested blocks add their margins up, and the
 * parsed text gets one IndentSpan with the total.
 */
public class MarginProperty extends StyleMarker {
    private int margin;

    public MarginProperty() {
        super("margin-left");
    }

    public MarginProperty(int margin) {
        this();
        this.margin = margin;
    }

    static MarginProperty parse(String value) {
        Integer px = parseLength(value);
        return px == null ? null : new MarginProperty(Math.max(0, px));
    }

    /**
     * "margin: a", "margin: a b", "margin: a b c" and "margin: a b c d": the left value is the
     * 1st, 2nd, 2nd and 4th value.
     */
    static MarginProperty parseShorthand(String value) {
        String[] parts = value.trim().split("\\s+");
        String left;
        switch (parts.length) {
            case 1: left = parts[0]; break;
            case 2:
            case 3: left = parts[1]; break;
            default: left = parts[3]; break;
        }
        if ("auto".equalsIgnoreCase(left)) {
            return new MarginProperty(0);
        }
        return parse(left);
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Digits only, as HtmlUtils.extractStyles passes them; empty text gives 0.
     */
    public void setMarginValue(String digits) {
        if (digits == null || digits.isEmpty()) {
            margin = 0;
        } else {
            try {
                margin = Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                margin = 0;
            }
        }
    }

    @Override
    public String getValue() {
        return margin + "px";
    }

    /**
     * A margin of 0 or less puts no span.
     */
    @Override
    public Object[] createSpans() {
        return margin > 0 ? new Object[]{new IndentSpan(margin)} : new Object[0];
    }
}
