/*
 * Converts an HTML string into Spanned text. It runs a TagSoup SAX reader with an
 * HtmlContentHandler and then deletes the marker characters that indenting inserted. One reader is
 * created per parser and reused, with a new handler for each parse call.
 */
package app.html2;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import app.html.SpanMarker;

import java.io.IOException;
import java.io.StringReader;

import org.ccil.cowan.tagsoup.jaxp.SAXParserImpl;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser {

    private XMLReader xmlReader;
    private HtmlOptions options;

    public static final String TAG = HtmlParser.class.getName();

    public HtmlParser() {
        initReader();
    }

    private Spanned removeMarkerChars(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        int index = 0;
        // The index advances only when nothing is removed, so every marker in a run is deleted:
        // two markers followed by x leave just x.
        while (index < builder.length()) {
            if (builder.charAt(index) == SpanMarker.marker) {
                builder.replace(index, index + 1, "");
            }else {
                index++;
            }
        }
        return builder;
    }

    private void initReader() {
        SAXParserImpl factory = null;

        try {
            factory = SAXParserImpl.newInstance(null);
        } catch (SAXException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        // If the reader cannot be created, the error is only logged and xmlReader stays null.
        if (factory != null) {
            xmlReader = factory.getXMLReader();
        }
    }

    public Spanned parse(String source) {
        HtmlContentHandler handler = new HtmlContentHandler(options);
        xmlReader.setContentHandler(handler);
        Spanned result;

        try {
            xmlReader.parse(new InputSource(new StringReader(source)));
            result = handler.getResult();
            result = removeMarkerChars(result);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = new SpannableString(source);
            result = removeMarkerChars(result);
        }
        return result;
    }
}
