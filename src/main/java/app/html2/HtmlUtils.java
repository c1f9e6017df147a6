/*
 * Static helpers for moving between HTML and spans: CSS parsing, colour conversion, grouping
 * styles into runs, and cutting Spanned text into SpanNodes. buildSpanNodes is the main path. It
 * splits a range at BreakSpan boundaries and keeps only the character spans that cover each whole
 * piece. It then makes a node per piece through SpanNodes.create and removes attributes the
 * paragraph run already has. extractStyles reads paragraph-level spans and turns their margins
 * into MarginProperty.
 */
package app.html2;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import app.html.BlockType;
import html.converter.ConverterSet;
import html.converter.ParagraphStyleConverter;
import html.converter.StyleConverter;
import text.css.property.MarginLeftProperty;
import text.css.property.MarginProperty;
import text.css.property.StyleAttribute;
import app.html.parser.run.DivRun;
import app.html.parser.run.LiRun;
import app.html.parser.run.StyleRun;
import app.html.parser.run.UlRun;
import app.html.span.ContainerSpanNode;
import app.html.span.SpanNode;
import app.html.span.SpanNodes;
import app.html.render.tags.TagCounter;
import app.html.spans.marker.BreakSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HtmlUtils {

    public static String rgbToHex(String cssRgb) {
        // Keeps only digits and commas and reads the first three numbers, so at least three are
        // needed. Example: "rgb(74,74,255)" gives 74, 74 and 255, and then "#4a4aff".
        String stripped = cssRgb.replaceAll("[^0-9,]", "");
        String[] parts = stripped.split(",");
        int rr = Integer.valueOf(parts[0]);
        int gg = Integer.valueOf(parts[1]);
        int bb = Integer.valueOf(parts[2]);

        return StyleUtils.toHexColor(Color.rgb(rr, gg, bb));
    }

    /**
     * Every style goes into one DivRun, named from the DIV type plus the next TagCounter value. An
     * empty list gives an empty list and uses no counter value.
     */
    public static List<StyleRun> wrapInBlocks(List<StyleAttribute> styles) {
        List<StyleRun> denormalized = new ArrayList<>(2);

        StyleRun block = null;

        for (StyleAttribute style : styles) {
            if (block == null) {
                BlockType blockType = BlockType.DIV;
                block = new DivRun(blockType.toString() + TagCounter.increment(blockType));
            }
            block.addAttribute(style);
        }
        if (block != null) {
            denormalized.add(block);
        }

        return denormalized;
    }

    public static StyleRun findByType(StyleRun.StyleType type, List<StyleRun> from) {
        for (StyleRun run: from) {
            if (run != null && type.equals(run.getType())) {
                return run;
            }
        }
        return null;
    }

    public static BlockType resolveTagType(List<StyleRun> runs) {
        // Any UlRun gives UL whatever its position; failing that, any LiRun gives LI; otherwise
        // the result is DIV.
        BlockType type = BlockType.DIV;
        for (StyleRun run : runs) {
            if (run instanceof UlRun) {
                type = BlockType.UL;
            } else if (run instanceof LiRun && type == BlockType.DIV) {
                type = BlockType.LI;
            }
        }
        return type;
    }

    public static List<StyleAttribute> extractStyles(Spanned spanned, int start, int end) {
        List<StyleAttribute> styles = new ArrayList<>();
        StyleConverter<ParagraphStyle> paragraphConverter = new ParagraphStyleConverter();

        ParagraphStyle[] paragraphStyles = spanned.getSpans(start, end, ParagraphStyle.class);
        for (ParagraphStyle paragraphStyle : paragraphStyles) {
            for (StyleAttribute newStyle : paragraphConverter.convert(paragraphStyle)) {
                if (newStyle != null) {
                    styles.add(newStyle);
                }
            }
        }

        // Each MarginLeftProperty is replaced in place by a MarginProperty that holds only its
        // digits, so "20px" gives "20". When no margin was found, a margin of 0 is added at the
        // end, so the result always holds a margin.
        boolean found = false;
        for (int i = 0; i < styles.size(); i++) {
            StyleAttribute next = styles.get(i);

            if (next instanceof MarginLeftProperty) {
                String digits = next.getValue().replaceAll("\\D+", "");
                styles.remove(i);
                MarginProperty newProperty = new MarginProperty();
                newProperty.setMarginValue(digits);

                styles.add(i, newProperty);
                found = true;
            }

            if (next instanceof MarginProperty) {
                found = true;
            }
        }
        if (!found) {
            MarginProperty marginProperty = new MarginProperty();
            marginProperty.setMargin(0);
            styles.add(marginProperty);
        }
        return styles;
    }

    /**
     * 创建 SpanNode 列表
     *
     * @param spanned 文本
     * @param start 起始位置
     * @param end 结束位置
     * @param converters 转换器组合
     * @param paragraphRun 文档
     * @return 返回 SpanNode 列表
     */
    public static List<SpanNode> buildSpanNodes(Spanned spanned, int start, int end, ConverterSet converters, StyleRun paragraphRun) {
        int offset = start;
        List<SpanNode> nodes = new ArrayList<>();

        // nextSpanTransition returns where the next BreakSpan starts or ends, or end if there is
        // none. A BreakSpan over [5, 6] in [0, 10] gives the pieces [0, 5], [5, 6] and [6, 10].
        // When start equals end, the only piece is empty and the list stays empty.
        while (offset <= end) {
            int next = spanned.nextSpanTransition(offset, end, BreakSpan.class);
            CharacterStyle[] spans = filterSpansInRange(spanned, spanned.getSpans(offset, next, CharacterStyle.class), offset, next);
            SpanNode newNode = SpanNodes.create(spans, offset, next, converters);

            if (newNode.getStart() != newNode.getEnd()) {
                nodes.add(newNode);

                if (newNode instanceof ContainerSpanNode) {
                    // 去掉已存在的属性
                    StyleRun container = ((ContainerSpanNode) newNode).getContainer();
                    if (paragraphRun != null && container != null) {
                        // Attributes already set on the paragraph run are removed from the piece,
                        // so the piece keeps only its own.
                        for (StyleAttribute styleInList : paragraphRun.getAttributes()) {
                            List<StyleAttribute> attributes = container.getAttributes();
                            for (int i = 0; i < attributes.size(); i++) {
                                if (styleInList.equals(attributes.get(i))) {
                                    attributes.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }
            }

            if (next == end) {
                break;
            }

            offset = next;
        }
        return nodes;
    }

    /**
     * 解析 css 样式属性
     *
     * @param cssText 例如:
     *     background-color: rgb(74,74,255);
     *     color: white;
     *     margin-left: 0.3em;
     *     margin-right: 2em;
     * @param options 配置项: 用于定制 css 属性
     * @return 样式属性列表
     */
    public static List<StyleAttribute> parseStyleAttribute(String cssText, HtmlOptions options) {
        // String.split drops trailing empty pieces, so "a;b;" gives two entries and ";" gives
        // none, in which case null is returned. An entry that fromCss returns null for is added as
        // null, and addStyle and replaceStyle skip it.
        String[] styles = cssText.split(";");

        List<StyleAttribute> list = null;

        for (String style : styles) {
            style = style.trim();
            if (list == null) {
                list = new LinkedList<>();
            }
            final StyleAttribute attribute = StyleAttribute.fromCss(style);
            if (attribute != null && options != null) {
                attribute.applyOptions(options);
            }
            list.add(attribute);
        }
        return list;
    }

    /**
     * 从列表中过滤指定范围以外的对象
     *
     * @param spanned 被过滤的源
     * @param spans 需要过滤的列表
     * @param start 开始位置
     * @param end 结束位置
     * @return 返回 CharacterStyle[]
     */
    private static CharacterStyle[] filterSpansInRange(Spanned spanned, CharacterStyle[] spans, int start, int end) {
        ArrayList<CharacterStyle> result = new ArrayList<>(Arrays.asList(spans));

        for (int i = 0; i < result.size(); i++) {
            CharacterStyle next = result.get(i);
            // Keeps only spans that cover the whole piece: a span over [2, 8] is dropped for the
            // piece [0, 5] because it starts after 0.
            if (spanned.getSpanStart(next) > start
                || spanned.getSpanEnd(next) < end) {
                result.remove(i);
                i--;
            }
        }

        CharacterStyle[] filtered = new CharacterStyle[result.size()];
        result.toArray(filtered);

        return filtered;
    }
}
