package app.html.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import app.html.spans.marker.BreakSpan;

/**
 * A link read from an "a" element, drawn underlined in the link colour. HtmlSerializer writes it
 * back as an "a" element with its href and title.
 */
public class LinkSpan extends CharacterStyle implements BreakSpan {
    private final String url;
    private final String title;

    public LinkSpan(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getURL() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(true);
    }
}
