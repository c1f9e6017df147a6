/*
 * Converts HTML text to Spanned through HtmlParser and Spanned back to HTML through a new
 * HtmlSerializer.
 */
package app.html;

import android.text.Spanned;

import app.html.render.HtmlSerializer;
import app.html2.HtmlParser;

public class HtmlConverter {
	
	public static Spanned fromHtml(String html) {
		return new HtmlParser().parse(html);
	}
	
	public static String toHtml(Spanned spanned) {
		return new HtmlSerializer().serialize(spanned);
	}
	

}
