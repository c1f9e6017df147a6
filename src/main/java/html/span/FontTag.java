package html.span;

import java.util.HashMap;

import app.html.BlockType;
import app.html2.HtmlOptions;
import text.css.property.ColorProperty;
import text.css.property.FontSizeProperty;
import text.css.property.StyleAttribute;

/**
 * The legacy font element: its color and size attributes style the text like CSS would. A style
 * attribute on the same element wins over them.
 */
public class FontTag extends CharacterSpanTag {

    @Override
    public boolean isBlockTag(BlockType type) {
        return BlockType.FONT.equals(type);
    }

    @Override
    public void applyAttributes(HashMap<String, String> attributes, HtmlOptions options) {
        String color = attributes.get("color");
        if (color != null) {
            Integer value = StyleAttribute.parseCssColor(color);
            if (value != null) {
                replaceStyle(new ColorProperty(value));
            }
        }
        String size = attributes.get("size");
        if (size != null) {
            FontSizeProperty property = FontSizeProperty.fromFontTagSize(size);
            if (property != null) {
                replaceStyle(property);
            }
        }
        super.applyAttributes(attributes, options);
    }
}
