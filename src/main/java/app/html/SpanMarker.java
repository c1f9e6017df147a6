package app.html;

// INVISIBLE SEPARATOR Unicode: U+2063
public class SpanMarker {
	/**
	 * Stripped from paragraph text by HtmlSerializer.stripMarkers before the text is written out.
	 */
	public static char marker = '\u2063';

}
