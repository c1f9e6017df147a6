package com.norlatra.Model.state;

import com.norlatra.Model.SenderSetting;

/**
 * A row of the specific senders list. The sender is null for rows that show none; for an entry
 * being edited it is the sender that the duplicate check must not count against itself.
 */
public class XItem extends TypedItem {

    private final SenderSetting sender;

    public XItem(int index, SenderSetting sender) {
        super(index);
        this.sender = sender;
    }

    public SenderSetting getSender() {
        return sender;
    }

    @Override
    public Object getItem() {
        return sender;
    }
}
