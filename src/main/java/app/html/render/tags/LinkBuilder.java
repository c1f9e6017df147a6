/*
 * Builds a link element from a LinkSpan with an empty style, since getStyle returns null and runs
 * are null. It never merges.
 */
package app.html.render.tags;

import android.text.TextUtils;

import app.html.BlockType;
import app.html.spans.LinkSpan;
import app.html.parser.run.StyleRun;

import java.util.List;

import org.w3c.dom.Element;

public class LinkBuilder extends ElementBuilder {

	public LinkBuilder(DomDocument dom) {
		super(dom, null);
	}

	
	
	@Override
	public StyleRun getStyle() {
		return null;
	}

	@Override
	public String getTagName() {
		return tagType.toString();
	}

	@Override
	protected void initTagType() {
		tagType = BlockType.LINK;
	}
	
	/**
	 * href is set whenever the URL is non-null, but title only when it is non-empty.
	 */
	public void applyLink(Element parent, LinkSpan linkSpan) {
		super.appendTo(parent);
		Element e = getElement();
		if(linkSpan.getURL() != null) {
			e.setAttribute("href", linkSpan.getURL());
		}
		if(!TextUtils.isEmpty(linkSpan.getTitle())) {
			e.setAttribute("title", linkSpan.getTitle());			
		}
	}



	@Override
	public void mergeRuns(List<StyleRun> runs) {
	}



	@Override
	public boolean canMerge(List<StyleRun> runs) {
		return false;
	}

}
