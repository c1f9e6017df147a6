package html.converter;

import java.util.List;

import text.css.property.StyleAttribute;

/**
 * Turns one Android span into the CSS attributes that write it out.
 */
public interface StyleConverter<T> {
    /**
     * Never null; a span with nothing to write gives an empty list.
     */
    List<StyleAttribute> convert(T style);
}
