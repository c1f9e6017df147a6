package text.css.property;

/**
 * Left margin read from a paragraph span, kept as written (e.g. "40px"). HtmlUtils.extractStyles
 * turns it into a MarginProperty before the text is written out.
 */
public class MarginLeftProperty extends StyleMarker {
    private String value;

    public MarginLeftProperty(String value) {
        super("margin-left");
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
