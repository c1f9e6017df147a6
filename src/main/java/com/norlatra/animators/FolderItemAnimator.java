package com.norlatra.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the message and folder lists. Inserts, moves and removals animate as usual;
 * changed rows are redrawn in place without the cross-fade, so a row whose read state or flag
 * changes does not flicker.
 */
public class FolderItemAnimator extends DefaultItemAnimator {

    public FolderItemAnimator() {
        super();
        setSupportsChangeAnimations(false);
    }
}
