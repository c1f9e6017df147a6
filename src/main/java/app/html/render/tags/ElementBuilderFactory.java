/*
 * Creates element builders for the serializer and appends each new element to the given parent at
 * once. Blocks are chosen by BlockType, and segments by the span node's class.
 */
package app.html.render.tags;

import app.html.BlockType;
import app.html.span.ContainerSpanNode;
import app.html.span.SpanNode;
import app.html.span.StyleSpanNode;
import app.html.parser.run.StyleRun;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ElementBuilderFactory {
	private DomDocument dom;
	
	
	public ElementBuilderFactory(DomDocument dom) {
		this.dom = dom;
	}

	/**
	 * Only P, SPAN, UL, DIV and LI are handled; any other type returns null and appends nothing.
	 */
	public ElementBuilder create(BlockType type, List<StyleRun> runs, Element parent, Object...args) {
		ElementBuilder builder = null;
		switch(type) {
			case P: builder = new ParagraphBuilder(dom, runs); break;
			case SPAN: builder = new SpanBuilder(dom, runs); break;
			case UL: builder = new ListBuilder(dom, runs); break;
			case DIV: builder = new DivBuilder(dom, runs); break;
			case LI: builder = new ListItemBuilder(dom, runs); break;
		}
		if(builder != null) {
			builder.appendTo(parent);
		}
		return builder;
	}

	/**
	 * A container node gives a span styled from its single run; a style node gives a link appended
	 * through applyLink. Any other node returns null.
	 */
	public ElementBuilder createForSegment(SpanNode node, Element parent) {
		ElementBuilder result = null;
		if(node instanceof ContainerSpanNode) {
			ArrayList<StyleRun> list = new ArrayList<StyleRun>(1);
			list.add(((ContainerSpanNode)node).getContainer());
			result = new SpanBuilder(dom, list);
			result.appendTo(parent);
		} else if(node instanceof StyleSpanNode) {
			result = new LinkBuilder(dom);
			((LinkBuilder)result).applyLink(parent, ((StyleSpanNode) node).getStyle());
		}
		return result;
	}
	
	
}
