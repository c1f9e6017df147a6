/*
 * Builds a div block styled from the PARAGRAPH run in its runs. canMerge is always false, so each
 * line gets its own div and mergeRuns does nothing.
 */
package app.html.render.tags;

import app.html.BlockType;
import app.html2.HtmlUtils;
import app.html.parser.run.StyleRun;
import app.html.parser.run.StyleRun.StyleType;

import java.util.List;

public class DivBuilder extends ElementBuilder {

	public DivBuilder(DomDocument dom, List<StyleRun> runs) {
		super(dom, runs);
	}
 
	@Override
	public StyleRun getStyle() {
		List<StyleRun> runs = getRuns();
		return HtmlUtils.findByType(StyleType.PARAGRAPH, runs);
	}

	@Override
	public String getTagName() {
		// The tag name is the text of BlockType.DIV.
		return tagType.toString();
	}

	@Override
	protected void initTagType() {
		tagType = BlockType.DIV;			
	}

	@Override
	public void mergeRuns(List<StyleRun> runs) {
	}

	@Override
	public boolean canMerge(List<StyleRun> runs) {
		return false;
	}

	

}
