/*
 * Builds a list element styled from the LIST run and keeps an li as its current element, so line
 * content goes into the item. Consecutive lines whose LIST run matches are added as new li
 * elements through mergeRuns. getRuns keeps the first line's runs, so every later line is compared
 * with the first line's LIST run.
 */
package app.html.render.tags;

import app.html.BlockType;
import app.html2.HtmlUtils;
import app.html.parser.run.StyleRun;
import app.html.parser.run.StyleRun.StyleType;

import java.util.List;

import org.w3c.dom.Element;

public class ListBuilder extends ElementBuilder {
	public ListBuilder(DomDocument dom, List<StyleRun> runs) {
		super(dom, runs);
	}

	/**
	 * Appends the list, then its first li, which becomes the current element.
	 */
	@Override
	public void appendTo(Element parent) {
		super.appendTo(parent);
		Element li = createElement("li");
		getElement().appendChild(li);
		setElement(li);
		//for list item set class name
		StyleRun styleRun = HtmlUtils.findByType(StyleType.PARAGRAPH, getRuns());
		if(styleRun != null) {
			// Here the class is set whenever a PARAGRAPH run exists, while mergeRuns also requires
			// that run to have attributes.
			li.setAttribute("class", styleRun.getText());
		}
		
	}
 
	@Override
	public StyleRun getStyle() {
		List<StyleRun> runs = getRuns();
		return HtmlUtils.findByType(StyleType.LIST, runs);
	}

	@Override
	public String getTagName() {
		return tagType.toString();
	}

	@Override
	public void mergeRuns(List<StyleRun> runs) {
		Element list = getElement();
		// After appendTo or a merge the current element is an li, so its parent is the list
		// itself.
		if(list.getTagName().equals("li")) { 
			list = (Element) list.getParentNode();
		}
        Element li = createElement("li");
        list.appendChild(li);
        setElement(li);
		//for list item set class name
		StyleRun styleRun = HtmlUtils.findByType(StyleType.PARAGRAPH, runs);
		if(styleRun != null && styleRun.getAttributes().size() > 0) {
			li.setAttribute("class", styleRun.getText());
		}

	}

	@Override
	public boolean canMerge(List<StyleRun> runs) {
		StyleRun runA = HtmlUtils.findByType(StyleType.LIST, runs);
		StyleRun runB = HtmlUtils.findByType(StyleType.LIST, getRuns());
		// Both lines need a LIST run, and the runs must have equal keys and be equal.
		return (	runA != null &&
					runB != null && 
					runA.getKey().equals(runB.getKey()) && 
					runA.equals(runB));
	}

	@Override
	protected void initTagType() {
		tagType = BlockType.UL;			
	}
	

	

}
