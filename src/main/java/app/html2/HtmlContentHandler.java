/*
 * SAX handler that builds a tree of HtmlBlocks on a stack, with the top of the stack as
 * currentBlock. No block is built until a NodeFactory exists. The body start tag creates a factory
 * with an empty style list, and the end of a style element creates one from the CSS collected in
 * between. startElement links each new block to the stack top, inherits the top's styles and
 * pushes the block. characters appends cleaned text to currentBlock, endElement renders and pops
 * the block a tag closes, and getResult renders the block that remains.
 */
package app.html2;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.html.BlockType;
import app.html.StyleRunList;
import html.span.CharacterSpanTag;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HtmlContentHandler extends DefaultHandler {

    private Stack<HtmlBlock> blockStack = new Stack<>();
    private HtmlBlock currentBlock;
    private HtmlOptions options;
    private NodeFactory factory;
    private TextAccumulator styleAccumulator;

    public HtmlContentHandler(HtmlOptions options) {
        this.options = options;
    }

    private void inheritStyles(HtmlBlock child, HtmlBlock parentBlock) {
        if (parentBlock != null) {
            child.mergeStyles(parentBlock.getStyles());
        }
    }

    public Spanned getResult() {
        // When every element was closed, the stack is already empty and currentBlock still holds
        // the last block popped. If no block was ever created, toSpanned is called on null and
        // throws a NullPointerException, which HtmlParser catches.
        if (!blockStack.isEmpty()) {
            blockStack.pop();
        }
        if (!blockStack.isEmpty()) {
            currentBlock = blockStack.peek();
        }
        return currentBlock.toSpanned();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String raw = new String(ch, start, length);

        // Style text is collected before the null check, since a style element never has a block.
        if (styleAccumulator != null) {
            styleAccumulator.append(raw);
        }

        if (currentBlock == null) {
            return;
        }

        // A chunk that is a single newline is dropped, except inside a character span without a
        // width attribute. There a space is appended and the chunk still goes through the steps
        // below.
        if (length == 1 && ch[start] == '\n') {
            if (currentBlock instanceof CharacterSpanTag && currentBlock.getAttribute("width") == null) {
                currentBlock.appendText(" ");
            }
            else {
                return;
            }
        }

        String escaped;
        // Newlines become spaces only when the chunk ends with one, and otherwise they are
        // removed: "a\n" gives "a " and "a\nb" gives "ab".
        if (raw.endsWith("\n")) {
            escaped = raw.replaceAll("\n", " ");
        }
        else {
            escaped = raw.replaceAll("\n", "");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Encoding the text before Html.fromHtml keeps characters such as < as literal text,
            // while fromHtml normalises the white space.
            currentBlock.appendText(keepLeadingSpace(raw, Html.fromHtml(TextUtils.htmlEncode(escaped), Html.FROM_HTML_MODE_LEGACY).toString()));
        }
        else {
            currentBlock.appendText(keepLeadingSpace(raw, Html.fromHtml(TextUtils.htmlEncode(escaped)).toString()));
        }
    }

    /**
     * Html.fromHtml drops the white space a chunk starts with, as in the " text" of
     * "<b>red</b> text". One space is kept when the text written so far (in this block, or else
     * in the nearest enclosing block that has text) ends with a visible character.
     */
    private String keepLeadingSpace(String raw, String decoded) {
        if (raw.isEmpty() || !Character.isWhitespace(raw.charAt(0))
                || (!decoded.isEmpty() && Character.isWhitespace(decoded.charAt(0)))) {
            return decoded;
        }
        HtmlBlock block = currentBlock;
        while (block != null && block.getText().length() == 0) {
            block = block.getParent();
        }
        if (block == null) {
            return decoded;
        }
        CharSequence written = block.getText();
        char last = written.charAt(written.length() - 1);
        return Character.isWhitespace(last) ? decoded : " " + decoded;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // The first end tag after a style start parses the collected CSS, which then serves as the
        // factory's document for all later elements.
        if (styleAccumulator != null) {
            StyleRunList document = styleAccumulator.toDocument(options);
            factory = new NodeFactory(document, options);
            styleAccumulator = null;
        }

        BlockType tagType = BlockType.fromTag(localName);

        if (tagType == null) {
            return;
        }

        // Pop 旧数据
        if (currentBlock != null && currentBlock.isBlockTag(tagType)) {
            // A block is rendered here with toSpanned only while another block stays below it, and
            // the last block is left for getResult. For <body><b>x</b></body>, </b> renders and
            // pops the b block, and </body> only pops the body.
            if (blockStack.size() > 1) {
                currentBlock.toSpanned();
            }
            if (!blockStack.isEmpty()) {
                currentBlock = blockStack.pop();
            }
        }

        // 重新载入栈顶数据
        if (!blockStack.isEmpty()) {
            // After a pop or an unmatched end tag, currentBlock goes back to the stack top. When
            // the stack is empty, currentBlock keeps the block just popped.
            currentBlock = blockStack.peek();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        BlockType tagType = BlockType.fromTag(localName);
        HtmlBlock parentBlock = null;

        if (BlockType.BODY == tagType && factory == null) {
            factory = new NodeFactory(new StyleRunList(), options);
        }

        // A style element never becomes a block; its text goes to the accumulator.
        if ("style".equals(localName)) {
            // 生成内部私有的TextAccumulator对象
            styleAccumulator = new TextAccumulator();
        }
        else if (factory != null) {
            if (tagType == null) {
                return;
            }
            HtmlBlock next = factory.createNode(tagType, attributes);

            // Types the factory returns null for are not pushed, so their children attach to the
            // nearest pushed ancestor.
            if (next == null) {
                return;
            }
            currentBlock = next;

            if (!blockStack.empty()) {
                parentBlock = blockStack.peek();
            }
            currentBlock.setParent(parentBlock);

            inheritStyles(currentBlock, parentBlock);

            blockStack.push(currentBlock);
        }
    }
}
