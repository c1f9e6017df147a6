/*
 * Wraps a DOM Document created at construction with an html root containing head and then body.
 * The serializer appends its block elements to body and creates all elements and text nodes
 * through this class.
 */
package app.html.render.tags;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.html.parser.run.StyleRun;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DomDocument {
	private Document document;
	private Element htmlElement;
	private Element headElement;
	private Element bodyElement;

	public DomDocument() {
		initDocument();
	}

	private void initDocument() {
		document = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.newDocument();
			// head is appended before body, so the output has head first.
			document.setXmlVersion("1.0");
			htmlElement = document.createElement("html");
			headElement = document.createElement("head");
			htmlElement.appendChild(headElement);
			bodyElement = document.createElement("body");
			htmlElement.appendChild(bodyElement);
			document.appendChild(htmlElement);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cls supplies the class attribute from its text, and content becomes a single child text
	 * node; either may be null to skip it.
	 */
	public Element createElement(String tagName, StyleRun cls, String content) {
		Element result = document.createElement(tagName);
		if(cls != null) {
			result.setAttribute("class", cls.getText());
		}
		if(content != null) {
			result.appendChild(document.createTextNode(content));
		}
		return result;
	}
	
	public Text createTextNode(String nodeValue) {
		return document.createTextNode(nodeValue);
	}

	public Element getBodyElement() {
		return bodyElement;
	}

	public Document getDocument() {
		return document;
	}
	


}
