package app.html.parser.run;

import app.html.BlockType;

/**
 * Style of a list (ul).
 */
public class UlRun extends StyleRun {
    public UlRun(String name) {
        super(StyleType.LIST, BlockType.UL, name);
    }
}
