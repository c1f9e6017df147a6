/*
 * Creates the HtmlBlock for an element type and fills in its styles and attributes. Styles first
 * come from the run that the style document finds for the element's class name, or for its tag
 * name when it has no class. Its inline style attribute is applied next and replaces styles of the
 * same class. Types outside the switch give null.
 */
package app.html2;

import java.util.HashMap;

import org.xml.sax.Attributes;

import app.html.BlockType;
import app.html.StyleRunList;
import html.block.BlockquoteTag;
import html.block.BrTag;
import html.block.DivTag;
import html.block.ListTag;
import html.block.ParagraphTag;
import app.html.parser.run.StyleRun;
import html.span.FontTag;
import html.span.LinkTag;
import html.span.SpanTag;
import html.span.StyleTag;

public class NodeFactory {

    private StyleRunList document;
    private HtmlOptions options;

    public NodeFactory(StyleRunList document, HtmlOptions options) {
        this.document = document;
        this.options = options;
    }

    /**
     * With no attributes, setAttributes is never called and getAttribute returns null for every
     * name, which the handler's width check relies on.
     */
    private void applyAttributeMap(HtmlBlock block, Attributes source) {
        if (source.getLength() > 0) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < source.getLength(); i++) {
                String localName = source.getLocalName(i);
                String value = source.getValue(localName);

                map.put(localName, value);
            }
            block.setAttributes(map);
            block.applyAttributes(map, options);
        }
    }

    private void applyStyleClass(HtmlBlock block, String style) {
        if (style == null) {
            return;
        }
        StyleRun run = document.findByText(style);
        if (run != null) {
            block.addStyles(run.getAttributes());
        }
    }

    public HtmlBlock createNode(BlockType type, Attributes map) {
        String className = null;

        // When map is given, type must not be null, since the fallback calls type.toString(); the
        // handler only calls this with a non-null type.
        if (map != null) {
            className = map.getValue("class");

            if (className == null) {
                className = type.toString();
            }
        }

        if (type == null) {
            return null;
        }

        HtmlBlock newBlock = null;

        switch (type) {
            case BODY:
                newBlock = new BodyBlock();
                break;
            case DIV:
                newBlock = new DivTag();
                break;
            case A:
                newBlock = new LinkTag();
                break;
            case B:
            case U:
            case I:
                newBlock = new StyleTag(type);
                break;
            case FONT:
                newBlock = new FontTag();
                break;
            case SPAN:
                newBlock = new SpanTag();
                break;
            case BLOCKQUOTE:
                newBlock = new BlockquoteTag();
                break;
            case BR:
                newBlock = new BrTag();
                break;
            case P:
                newBlock = new ParagraphTag();
                break;
            case UL:
            case LI:
                newBlock = new ListTag(type);
        }

        if (newBlock == null) {
            return null;
        }

        // The order matters: class styles go in through addStyle, and the inline styles applied
        // after them replace any style of the same class.
        applyStyleClass(newBlock, className);
        applyAttributeMap(newBlock, map);

        return newBlock;
    }
}
