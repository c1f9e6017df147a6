/*
 * Turns the character styles found over one text range into a span node. A link style takes
 * priority and gives a StyleSpanNode. Otherwise the ConverterSet's character converter turns the
 * styles into a named container run. A range with no styles gives an EmptySpanNode.
 */
package app.html.span;

import android.text.style.CharacterStyle;

import app.html.BlockType;
import html.converter.CharacterStyleConverter;
import html.converter.ConverterSet;
import text.css.property.StyleAttribute;
import app.html.parser.run.ContainerRun;
import app.html.parser.run.StyleRun;
import app.html.render.tags.TagCounter;
import app.html.spans.LinkSpan;

import java.util.List;

public class SpanNodes {
    public static SpanNode create(CharacterStyle[] spans, int start, int end, ConverterSet converters) {
        SpanNode node;
        // Only the first link in the array is kept, and the other styles over the same range are
        // then not converted.
        LinkSpan link = (LinkSpan) findStyle(LinkSpan.class, spans);

        if (link != null) {
            node = new StyleSpanNode(start, end, link);
        } else {
            if (spans.length > 0) {
                BlockType type = BlockType.SPAN;
                // Each container gets a new name: the span type's text followed by the next
                // TagCounter value. An array that holds only nulls still takes this branch.
                String name = type.toString() + TagCounter.increment(type);
                ContainerRun container = createContainer(spans, name, converters);
                node = new ContainerSpanNode(start, end, container);
            } else {
                node = new EmptySpanNode(start, end);
            }
        }
        return node;
    }

    public static ContainerRun createContainer(CharacterStyle[] spans, String name, ConverterSet converters) {
        CharacterStyleConverter converter = converters.getCharacterConverter();
        StyleRun container = converter.createContent(BlockType.SPAN, name);

        for (CharacterStyle span: spans) {
            if (span != null) {
                List<StyleAttribute> attributes = converter.convert(span);

                for (StyleAttribute attribute : attributes) {
                    if (attribute != null && attribute.getValue() != null) {
                        container.addAttribute(attribute);
                    }
                }
            }
        }
        // Returns null unless at least one converted attribute with a non-null value was added, so
        // a ContainerSpanNode can hold a null container.
        if (container.getAttributes().size() > 0) {
            return (ContainerRun) container;
        } else {
            return null;
        }
    }

    /**
     * Returns the first non-null element whose class is classType or a subclass of it, or null if
     * there is none.
     */
    private static <T> CharacterStyle findStyle(Class<T> classType, CharacterStyle[] values) {
        for (CharacterStyle value: values) {
            if (value != null && classType.isAssignableFrom(value.getClass())) {
                return value;
            }
        }
        return null;
    }
}
