// A local stand-in for the emojicon library (github.ankushsachdeva.emojicon), which is not served:
// only the members the app calls.
package github.ankushsachdeva.emojicon.emoji;

/**
 * One emoji: the text that is inserted when it is picked.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** Builds the emoji for a Unicode code point. */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
