package app.html;

import java.util.Locale;

/**
 * The HTML elements the converter reads and writes. toString gives the tag name. LINK is the "a"
 * element as HtmlSerializer writes it; A is the same element as the parser reads it.
 */
public enum BlockType {
    BODY("body"),
    DIV("div"),
    P("p"),
    SPAN("span"),
    UL("ul"),
    LI("li"),
    A("a"),
    LINK("a"),
    B("b"),
    U("u"),
    I("i"),
    FONT("font"),
    BLOCKQUOTE("blockquote"),
    BR("br");

    private final String tag;

    BlockType(String tag) {
        this.tag = tag;
    }

    /**
     * The type for a tag name, ignoring case; "strong" reads as B and "em" as I. Unknown tags give
     * null. "a" gives A.
     */
    public static BlockType fromTag(String tagName) {
        if (tagName == null) {
            return null;
        }
        String name = tagName.toLowerCase(Locale.US);
        if (name.equals("strong")) {
            return B;
        }
        if (name.equals("em")) {
            return I;
        }
        for (BlockType type : values()) {
            if (type != LINK && type.tag.equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return tag;
    }
}
