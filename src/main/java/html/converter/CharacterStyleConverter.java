package html.converter;

import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

import app.html.BlockType;
import app.html.parser.run.ContainerRun;
import app.html.parser.run.DivRun;
import app.html.parser.run.StyleRun;
import app.html.spans.marker.BreakSpan;
import text.css.property.BackgroundColorProperty;
import text.css.property.ColorProperty;
import text.css.property.FontSizeProperty;
import text.css.property.FontStyleProperty;
import text.css.property.FontWeightProperty;
import text.css.property.StyleAttribute;
import text.css.property.TextDecorationProperty;

/**
 * Writes the editor's formatting spans as CSS. Only BreakSpan spans are written: the text is cut
 * into pieces at their edges, so other character styles (spell-check or composing marks of the
 * keyboard) could not be placed exactly and are left out.
 */
public class CharacterStyleConverter implements StyleConverter<CharacterStyle> {

    private final ConverterSet converters;

    public CharacterStyleConverter(ConverterSet converters) {
        this.converters = converters;
    }

    /**
     * An empty run to collect the attributes of one piece: a span container for SPAN, a div rule
     * otherwise.
     */
    public StyleRun createContent(BlockType type, String name) {
        if (type == BlockType.SPAN) {
            return new ContainerRun(name);
        }
        return new DivRun(name);
    }

    @Override
    public List<StyleAttribute> convert(CharacterStyle span) {
        List<StyleAttribute> result = new ArrayList<>(2);
        if (!(span instanceof BreakSpan)) {
            return result;
        }
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            if ((style & Typeface.BOLD) != 0) {
                result.add(new FontWeightProperty(true));
            }
            if ((style & Typeface.ITALIC) != 0) {
                result.add(new FontStyleProperty(true));
            }
        } else if (span instanceof UnderlineSpan) {
            result.add(new TextDecorationProperty(true, false));
        } else if (span instanceof StrikethroughSpan) {
            result.add(new TextDecorationProperty(false, true));
        } else if (span instanceof ForegroundColorSpan) {
            result.add(new ColorProperty(((ForegroundColorSpan) span).getForegroundColor()));
        } else if (span instanceof BackgroundColorSpan) {
            result.add(new BackgroundColorProperty(((BackgroundColorSpan) span).getBackgroundColor()));
        } else if (span instanceof AbsoluteSizeSpan) {
            result.add(new FontSizeProperty(((AbsoluteSizeSpan) span).getSize()));
        }
        if (converters != null && converters.getOptions() != null) {
            for (StyleAttribute attribute : result) {
                attribute.applyOptions(converters.getOptions());
            }
        }
        return result;
    }
}
