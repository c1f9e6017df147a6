package app.html.spans.marker;

/**
 * Marks a style attribute that shapes the paragraph break of its own element only (such as
 * "display"). HtmlBlock.mergeStyles never passes such attributes on to child elements.
 */
public interface ParagraphMarker {
}
