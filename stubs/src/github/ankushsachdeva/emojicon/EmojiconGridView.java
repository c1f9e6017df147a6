// A local stand-in for the emojicon library (github.ankushsachdeva.emojicon), which is not served:
// only the members the app calls.
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Holder of the click listener type of the emoji grid.
 */
public class EmojiconGridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
