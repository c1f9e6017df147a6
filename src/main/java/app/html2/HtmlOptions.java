/*
 * Holds an integer of flags that is passed on to style parsing.
 */
package app.html2;

public class HtmlOptions {
    private int flags;

    public int getFlags() {
        return flags;
    }
}
