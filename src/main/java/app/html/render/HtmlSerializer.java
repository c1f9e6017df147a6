/*
 * Serializes Spanned text to an HTML string by building a DOM and transforming it to text. The
 * body first gets a style from the first StyleSpan2 over the whole text, then each line from
 * StyleUtils.splitLines becomes style runs placed in a block element, reusing the previous block
 * builder when it can merge. renderChildren and renderSegment then turn the line's spans into
 * nested span and link elements holding text nodes. Surrogate pairs in text are written as
 * placeholders carrying this instance's markerId, and after transformation and newline removal
 * each placeholder is replaced by its pair. dom, blocks and escapedSurrogates are filled during
 * serialize.
 */
package app.html.render;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.html.BlockType;
import app.html.SpanMarker;
import app.html.StyleRunList;
import app.html.span.ContainerSpanNode;
import app.html.span.EmptySpanNode;
import app.html.span.SpanNode;
import app.html.span.StyleSpanNode;
import app.html.render.tags.DomDocument;
import app.html.render.tags.ElementBuilder;
import app.html.render.tags.ElementBuilderFactory;
import app.html.render.tags.TagCounter;
import app.html.spans.StyleSpan2;
import app.html2.HtmlOptions;
import app.html2.HtmlUtils;
import app.html2.StyleUtils;
import app.html.parser.run.ParagraphStyle2;
import app.html.parser.run.StyleRun;
import app.html.parser.run.StyleRun.StyleType;
import html.converter.ConverterSet;
import text.css.property.BackgroundColorProperty;
import text.css.property.StyleAttribute;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HtmlSerializer {
	/**
	 * The serializer writes the "&" of this prefix as "&amp;", so the restore step searches for
	 * the escaped form. Keep both prefixes in step.
	 */
	public String placeholderPrefix = "&#smile(";
	public String escapedPlaceholderPrefix = "&amp;#smile(";
	private Spanned source;
	private DomDocument dom = new DomDocument();
	/**
	 * Registry of block and span runs shared across all lines, so equal runs resolve to one stored
	 * instance.
	 */
	private StyleRunList blocks = new StyleRunList();
	/**
	 * Receives only the root body paragraph run.
	 */
	private StyleRunList spanStyles = new StyleRunList();
	private ElementBuilderFactory builderFactory = new ElementBuilderFactory(dom);
	private final ConverterSet styleResolver = new ConverterSet(new HtmlOptions());
	/**
	 * One entry per written placeholder, in the form "high|low);", read back in serialize.
	 */
	private ArrayList<String> escapedSurrogates = new ArrayList<String>();
	/**
	 * A random id in each placeholder makes it unlikely to match text already in the document.
	 */
	private final String markerId = UUID.randomUUID().toString();
	
	/**
	 * The body style is set before any line is rendered; the lines are then appended to the body
	 * in order.
	 */
	private void convert() {
		Spanned[] segments = StyleUtils.splitLines(source);
		addRootParagraph(source, spanStyles, dom.getBodyElement());
		renderSpans(segments, dom, blocks, builderFactory, styleResolver);
	}

	/**
	 * Only the first StyleSpan2 over the whole text supplies the attributes. With none, a white
	 * background is the only attribute. The body element carries them in its style attribute.
	 */
	private static void addRootParagraph(Spanned text, StyleRunList spanStyles, Element body) {
		StyleSpan2[] spans = text.getSpans(0, text.length(), StyleSpan2.class);
		List<StyleAttribute> attributes;
		if (spans.length == 0) {
			attributes = new LinkedList<StyleAttribute>();
			BackgroundColorProperty background = new BackgroundColorProperty();
			background.setBackgroundColor(Color.WHITE);
			attributes.add(background);
		} else {
			attributes = spans[0].getAttributes();
		}
		StyleRun rootParagraph = new ParagraphStyle2(BlockType.BODY, null);
		for (StyleAttribute attribute : attributes) {
			rootParagraph.addAttribute(attribute);
		}
		StringBuilder style = new StringBuilder();
		for (StyleAttribute attribute : rootParagraph.getAttributes()) {
			style.append(attribute.toString());
		}
		body.setAttribute("style", style.toString());
		spanStyles.add(rootParagraph, false);
	}

	private static Spanned stripMarkers(Spanned text) {
		// text made only of markers keeps its spans as empty spans at position 0
		Object[] attrs = null;
		if (text.toString().equals(SpanMarker.marker + "")
				|| text.toString().equals(SpanMarker.marker + "" + SpanMarker.marker)) {
			attrs = text.getSpans(0, text.length(), Object.class);
		}
		

		final SpannableStringBuilder sp = new SpannableStringBuilder(
				text);
		int i = 0;
		// Removes every marker character from the copy.
		while (i < sp.length()) {
			if (sp.charAt(i) == SpanMarker.marker) {
				sp.replace(i, i + 1, "");
				// After a deletion the next character has moved into index i, so i is not
				// advanced; in "a" followed by two markers and "b", both markers are removed at
				// index 1.
				continue;
			}
			i++;
		}
		if (attrs != null) {
			for (Object o : attrs) {
				sp.setSpan(o, 0, 0, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		
		return sp;
	}
	
	/**
	 * A high surrogate followed by a low surrogate becomes placeholderPrefix, markerId, then
	 * "high|low);", and the pair is recorded in escapedSurrogates. A low surrogate alone, or a
	 * high surrogate not followed by a low one, is dropped from the output.
	 */
	private String escapeSurrogates(String text) {
		StringBuilder result = new StringBuilder();
		int len = text.length();
		for(int i=0; i < len; i++) {
			char ch = text.charAt(i);
			//check for surrogates
			if(ch >= '\uD800' && ch <= '\uDFFF' ) {
				if(ch < '\uDC00') {
					int next = i + 1;
					if(next < len) {
						char low = text.charAt(next);
						if(low >= '\uDC00' && low <= '\uDFFF' ) {
							// For U+1F600 the pair is 55357 and 56832, giving "55357|56832);".
							String unicodes = ((int) ch) + "|" + ((int) low) + ");";
							escapedSurrogates.add(unicodes);
							result.append(placeholderPrefix).append(markerId).append(unicodes);
							// Skips the low surrogate that was just encoded.
							i = next;
						}
					}
				}
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}

	/**
	 * Sets the source, builds the DOM, transforms it to text, then restores surrogate pairs and
	 * resets the shared TagCounter.
	 */
	public String serialize(Spanned text) {
		source = text;
		convert();
		// Removes every newline in the output, including the ones added by indentation.
		String serializedHtml = serializeDom().replaceAll("\\n", "");
		StringBuilder sb = new StringBuilder();
		sb.append(serializedHtml);
		// put the surrogate pairs back in place of their escaped placeholders
		for (String escapedPair : escapedSurrogates) {
			// Takes the first remaining placeholder; identical pairs give identical placeholders,
			// so each pass consumes the next occurrence.
			int pos = sb.indexOf(escapedPlaceholderPrefix + markerId + escapedPair);
			char unicodeA = Character.toChars(Integer.parseInt(escapedPair.substring(0,
			   escapedPair.indexOf('|'))))[0];
			// The low value lies between '|' and the final two characters ");".
			char unicodeB = Character.toChars(Integer.parseInt(escapedPair.substring(escapedPair.indexOf('|')+1, escapedPair.length()-2)))[0];
			String surrogatePairStr = ""+unicodeA+unicodeB;
			// The replaced length equals the escaped prefix, marker id and entry lengths, so the
			// whole placeholder becomes the two-character pair.
			sb.replace(pos, pos + escapedPlaceholderPrefix.length() + markerId.length() + escapedPair.length(), surrogatePairStr);
		}
		// TagCounter counts are static and shared, so they are cleared for the next serialization.
		TagCounter.reset();
		return sb.toString();
	}

	/**
	 * Each line is rendered as one block element under body; consecutive lines go into the same
	 * builder when canMerge accepts their runs.
	 */
	public void renderSpans(Spanned[] paragraphs, DomDocument dom, StyleRunList blocks, ElementBuilderFactory builderFactory, ConverterSet styleResolver) {
		Element root = dom.getBodyElement();
		ElementBuilder builder = null;
		for (Spanned paragraph : paragraphs) {
			List<StyleRun> runs = HtmlUtils.wrapInBlocks(HtmlUtils.extractStyles(paragraph, 0, paragraph.length()));
			StyleRun paragraphRun = null;
			// Without a break, the last PARAGRAPH run of the line is used.
			for(StyleRun run : runs) {
				if(run.getType().equals(StyleType.PARAGRAPH)) {
					paragraphRun = run;
				}
			}
			blocks.addAll(runs);
			// Swaps the line's runs for stored equal instances before they are passed to the
			// builders.
			blocks.replaceWithEquivalents(runs);
			Spanned spanText = stripMarkers(paragraph);
			// Only ListBuilder can merge, so for example a second list line with an equal LIST run
			// becomes a new li in the same list.
			if(builder == null || !builder.canMerge(runs)) { 
				builder = builderFactory.create(HtmlUtils.resolveTagType(runs), runs, root);
			} else {
				builder.mergeRuns(runs);
			}
			// For a list this is the current li, so the line's content goes inside it.
			Element parent = builder.getElement();	
			renderChildren(spanText, parent, styleResolver, dom, blocks, builderFactory, paragraphRun);
		}
	}

	/**
	 * Renders one node's range of text: plain text for an empty node, a span element for a
	 * container node, and a link element with recursively rendered children for a style node.
	 */
	public void renderSegment(Spanned span, SpanNode node, Element parent, StyleRunList blocks, DomDocument dom, ElementBuilderFactory builderFactory, ConverterSet styleResolver) {
		Spanned sp = (Spanned) span.subSequence(node.getStart(), node.getEnd());		
		// The count before escaping lets the entries added for this text be discarded if the text
		// node is dropped.
		int escapedCount = escapedSurrogates.size();
		Text content = dom.createTextNode(escapeSurrogates(sp.toString()));
		if(node instanceof EmptySpanNode) {
			parent.appendChild(content);
			return;
		} 

		if(node instanceof ContainerSpanNode) {
			ContainerSpanNode containerNode = (ContainerSpanNode) node;
			StyleRun run = containerNode.getContainer();
			// If the run is not stored, the already stored equal run is used in the node instead.
			if(!blocks.add(run, false)) {
				run = blocks.findEquivalent(run);
			}
			containerNode.setContainer(run);
		}
		
		ElementBuilder builder = builderFactory.createForSegment(node, parent);
		Element element = builder.getElement();
		element.appendChild(content);

		if(node instanceof StyleSpanNode) {
			// The link's content is rebuilt from child nodes, so this text node and its
			// placeholder entries are discarded; otherwise serialize would look for placeholders
			// that were never written.
			element.removeChild(content);
			escapedSurrogates.subList(escapedCount, escapedSurrogates.size()).clear();
			SpannableStringBuilder sb = new SpannableStringBuilder(sp);
			// The copy no longer carries the link's own span, so the child pass sees only the
			// spans nested inside it.
			sb.removeSpan(((StyleSpanNode) node).getStyle());
			renderChildren(sb, element, styleResolver, dom, blocks, builderFactory, null);
		}
	}

	public void renderChildren(Spanned text, Element parent, ConverterSet styleResolver, DomDocument dom, StyleRunList blocks, ElementBuilderFactory builderFactory, StyleRun paragraphRun) {
		if(text == null) return;
		List<SpanNode> nodes = HtmlUtils.buildSpanNodes(text, 0, text.length(), styleResolver, paragraphRun);
		// A line with no span nodes still produces a br, so empty lines keep their place.
		if(nodes.size() == 0) {
			Element br = dom.createElement("br", null, null);
			parent.appendChild(br);
		}
		for (SpanNode node : nodes) {
			renderSegment(text, node,parent, blocks, dom, builderFactory, styleResolver);
		}
	}

	/**
	 * Writes the whole document with the HTML output method and indentation.
	 */
	public String serializeDom() {
		String result = "";
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();

			Properties prop = new Properties();
			prop.setProperty(OutputKeys.INDENT, "yes");
			prop.setProperty(OutputKeys.METHOD, "html");
			prop.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			prop.setProperty(OutputKeys.VERSION, "1.0");
			prop.setProperty(OutputKeys.ENCODING, "UTF-8");

			transformer.setOutputProperties(prop);
			DOMSource source = new DOMSource(dom.getDocument());
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			StreamResult res = new StreamResult(os);
			transformer.transform(source, res);
			result = os.toString();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
