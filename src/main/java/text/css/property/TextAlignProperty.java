package text.css.property;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import java.util.Locale;

/**
 * "text-align": left, center or right.
 */
public class TextAlignProperty extends StyleMarker {
    private Layout.Alignment alignment;

    public TextAlignProperty(Layout.Alignment alignment) {
        super("text-align");
        this.alignment = alignment;
    }

    static TextAlignProperty parse(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        switch (v) {
            case "left":
            case "start":
            case "justify":
                return new TextAlignProperty(Layout.Alignment.ALIGN_NORMAL);
            case "center":
                return new TextAlignProperty(Layout.Alignment.ALIGN_CENTER);
            case "right":
            case "end":
                return new TextAlignProperty(Layout.Alignment.ALIGN_OPPOSITE);
            default:
                return null;
        }
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    @Override
    public String getValue() {
        switch (alignment) {
            case ALIGN_CENTER: return "center";
            case ALIGN_OPPOSITE: return "right";
            default: return "left";
        }
    }

    @Override
    public Object[] createSpans() {
        return new Object[]{new AlignmentSpan.Standard(alignment)};
    }
}
