package app.html.spans.marker;

/**
 * Marks the formatting spans of the rich-text editor (bold, italic, underline, colours, size,
 * links). HtmlUtils.buildSpanNodes cuts each paragraph at the edges of these spans, so every
 * piece it writes out is covered whole by the spans that style it. RichTextEditorImpl looks for
 * this type to find, split and clear formatting.
 */
public interface BreakSpan {
}
