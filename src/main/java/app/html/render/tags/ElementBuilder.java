/*
 * Base for builders that make one DOM element from a list of style runs. The constructor calls
 * initTagType, so subclasses set tagType there before their own constructors finish. element stays
 * null until appendTo or setElement.
 */
package app.html.render.tags;

import app.html.BlockType;
import app.html.parser.run.StyleRun;
import text.css.property.StyleAttribute;

import java.util.List;

import org.w3c.dom.Element;

public abstract class ElementBuilder {
	private DomDocument dom;
	private List<StyleRun> runs;
	private Element element;
	protected BlockType tagType;
	
	public ElementBuilder(DomDocument dom, List<StyleRun> runs) {
		this.dom = dom;
		this.runs = runs;
		initTagType();
	}
	
	protected Element createElement(String type) {
		return dom.createElement(type, null, null);
	}
	
	public List<StyleRun> getRuns() {
		return runs;
	}
	
	public Element getElement() {
		return element;
	}

	/**
	 * The style attribute is the concatenated text of the style run's attributes, or an empty
	 * string when getStyle returns null.
	 */
	public void appendTo(Element parent) {
		element = createElement(getTagName());
		StyleRun style = getStyle();
		
		if(style != null) {
			StringBuilder sb = new StringBuilder();;
			for(StyleAttribute att : style.getAttributes()) {
				sb.append(att.toString());
			}
			element.setAttribute("style", sb.toString());
		} else {
			element.setAttribute("style", "");
		}
		parent.appendChild(element);
	}

	public abstract StyleRun getStyle();

	protected abstract void initTagType();
	
	public abstract String getTagName();

	/**
	 * Lets a subclass make a child such as an li the current element.
	 */
	public void setElement(Element li) {
		this.element = li;
	}

	public abstract void mergeRuns(List<StyleRun> runs);

	public abstract boolean canMerge(List<StyleRun> runs);
}
