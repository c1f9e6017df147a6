package html.converter;

import app.html2.HtmlOptions;

/**
 * The converters used for one conversion, sharing its options.
 */
public class ConverterSet {
    private final HtmlOptions options;
    private final CharacterStyleConverter characterConverter;
    private final ParagraphStyleConverter paragraphConverter;

    public ConverterSet(HtmlOptions options) {
        this.options = options;
        this.characterConverter = new CharacterStyleConverter(this);
        this.paragraphConverter = new ParagraphStyleConverter();
    }

    public HtmlOptions getOptions() {
        return options;
    }

    public CharacterStyleConverter getCharacterConverter() {
        return characterConverter;
    }

    public ParagraphStyleConverter getParagraphConverter() {
        return paragraphConverter;
    }
}
