package text.css.property;

/**
 * Paragraph-level property (margins, alignment). It styles whole blocks, so inline tags do not
 * take it over from their parents and it is put on the text as a paragraph span.
 */
public abstract class StyleMarker extends StyleAttribute {

    protected StyleMarker(String name) {
        super(name);
    }
}
