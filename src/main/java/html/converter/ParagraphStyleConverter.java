package html.converter;

import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;

import java.util.ArrayList;
import java.util.List;

import text.css.property.MarginLeftProperty;
import text.css.property.StyleAttribute;
import text.css.property.TextAlignProperty;

/**
 * Writes paragraph spans as CSS: a leading margin as "margin-left", an alignment as "text-align".
 */
public class ParagraphStyleConverter implements StyleConverter<ParagraphStyle> {

    @Override
    public List<StyleAttribute> convert(ParagraphStyle style) {
        List<StyleAttribute> result = new ArrayList<>(1);
        if (style instanceof LeadingMarginSpan) {
            int margin = ((LeadingMarginSpan) style).getLeadingMargin(true);
            if (margin > 0) {
                result.add(new MarginLeftProperty(margin + "px"));
            }
        } else if (style instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) style).getAlignment();
            if (alignment != null) {
                result.add(new TextAlignProperty(alignment));
            }
        }
        return result;
    }
}
