package com.norlatra.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.html.HtmlConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the converter between the editor's text and the HTML body that is sent and saved
 * (HtmlConverter.toHtml) and back when a draft reopens (HtmlConverter.fromHtml).
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlConverterTest {

    /** The body element's content, without the indentation (runs of spaces) the serializer adds. */
    private static String body(String html) {
        return html.substring(html.indexOf('>', html.indexOf("<body")) + 1, html.indexOf("</body>")).replaceAll(" {2,}", "");
    }

    @Test
    public void theBodyStyleIsWrittenBackAndTypedTextGetsAWhitePage() {
        String html = HtmlConverter.toHtml(HtmlConverter.fromHtml("<body style=\"background-color:#ffeecc\">Hi</body>"));
        assertTrue(html, html.matches("(?s).*<body style=\"[^\"]*background-color:#ffeecc;[^\"]*\">.*"));
        html = HtmlConverter.toHtml(new SpannableStringBuilder("Hi"));
        assertTrue(html, html.contains("<body style=\"background-color:#ffffff;\">"));
    }

    @Test
    public void boldItalicAndLinksSurviveTheRoundTrip() {
        Spanned text = HtmlConverter.fromHtml("Hi <b>bold</b>, <em>slanted</em> and <a href=\"https://example.org/a?b=1&amp;c=2\">a link</a>.");

        assertEquals("Hi bold, slanted and a link.", text.toString());
        assertEquals("<div style=\"margin-left:0px;\">Hi <span style=\"font-weight:bold;\">bold</span>, "
                        + "<span style=\"font-style:italic;\">slanted</span> and "
                        + "<a href=\"https://example.org/a?b=1&amp;c=2\" style=\"\">a link</a>.</div>",
                body(HtmlConverter.toHtml(text)));
    }

    @Test
    public void escapedMarkupStaysTextAndAnEmojiInALinkIsKept() {
        Spanned text = HtmlConverter.fromHtml("x &lt;b&gt; y <a href=\"https://example.org\">go \uD83D\uDE00</a>");

        assertEquals("x <b> y go \uD83D\uDE00", text.toString());
        assertEquals("<div style=\"margin-left:0px;\">x &lt;b&gt; y <a href=\"https://example.org\" style=\"\">go \uD83D\uDE00</a></div>",
                body(HtmlConverter.toHtml(text)));
    }

    @Test
    public void listItemsBecomeLinesOfTheirOwn() {
        Spanned text = HtmlConverter.fromHtml("<p>Buy:</p><ul><li>milk</li><li><b>eggs</b></li></ul>done");

        assertEquals("Buy:\nmilk\neggs\ndone", text.toString());
        assertEquals("<div style=\"margin-left:0px;\">Buy:</div><div style=\"margin-left:0px;\">milk</div>"
                        + "<div style=\"margin-left:0px;\"><span style=\"font-weight:bold;\">eggs</span></div>"
                        + "<div style=\"margin-left:0px;\">done</div>",
                body(HtmlConverter.toHtml(text)));
    }

    @Test
    public void editorLinesBecomeBlocksAndSpecialCharactersAreEscaped() {
        SpannableStringBuilder typed = new SpannableStringBuilder("a < b & c\n\nbye \uD83D\uDE00");

        String html = HtmlConverter.toHtml(typed);

        // An empty line keeps its place as a line break; an emoji (a surrogate pair) is kept whole.
        assertEquals("<div style=\"margin-left:0px;\">a &lt; b &amp; c</div><div style=\"margin-left:0px;\"><br></div>"
                + "<div style=\"margin-left:0px;\">bye \uD83D\uDE00</div>", body(html));
        assertTrue(html.startsWith("<html>"));
        assertEquals("a < b & c\n\nbye \uD83D\uDE00", HtmlConverter.fromHtml(html).toString().trim());
    }
}
