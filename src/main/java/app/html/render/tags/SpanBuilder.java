/*
 * Builds a span element styled from the SPAN run in its runs; the factory passes a single
 * container run. It never merges.
 */
package app.html.render.tags;

import app.html.BlockType;
import app.html2.HtmlUtils;
import app.html.parser.run.StyleRun;
import app.html.parser.run.StyleRun.StyleType;

import java.util.List;

public class SpanBuilder extends ElementBuilder {

	public SpanBuilder(DomDocument dom, List<StyleRun> runs) {
		super(dom, runs);
	}
 
	@Override
	public StyleRun getStyle() {
		List<StyleRun> runs = getRuns();
		return HtmlUtils.findByType(StyleType.SPAN, runs);
	}

	@Override
	public String getTagName() {
		return tagType.toString();
	}

	@Override
	protected void initTagType() {
		tagType = BlockType.SPAN;			
	}

	@Override
	public void mergeRuns(List<StyleRun> runs) {
	}

	@Override
	public boolean canMerge(List<StyleRun> runs) {
		return false;
	}

	

}
