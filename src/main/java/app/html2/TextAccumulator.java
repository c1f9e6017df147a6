/*
 * Collects the text of a style element across character chunks and parses it into a StyleRunList.
 */
package app.html2;

import app.html.StyleRunList;

public class TextAccumulator {

    private StringBuilder text;

    public void append(String str) {
        if (text == null) {
            text = new StringBuilder();
        }
        text.append(str);
    }

    public StyleRunList toDocument(HtmlOptions options) {
        // Text of three characters or fewer, or no text at all, gives an empty list.
        if (text != null && text.length() > 3) {
            return StyleRunList.parse(text.toString(), options);
        } else {
            return new StyleRunList();
        }
    }
}
