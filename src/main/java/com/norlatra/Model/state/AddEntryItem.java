package com.norlatra.Model.state;

import com.norlatra.Model.SenderSetting;

/**
 * The row holding the text field where a new address or domain is typed. Its holder sends what
 * is typed, with this item, to the presenter's validateEntry.
 */
public class AddEntryItem extends XItem {

    public AddEntryItem(int index, SenderSetting sender) {
        super(index, sender);
    }
}
