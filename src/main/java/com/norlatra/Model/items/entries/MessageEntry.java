/*
 * A type 3 entry holding a Message. It is named by the message id, so BaseEntry.equals matches
 * entries with the same id.
 */
package com.norlatra.Model.items.entries;

import com.norlatra.Model.Message;

public class MessageEntry extends BaseEntry {

    private Message message = null;

    public MessageEntry(Message message) {
        super(3);

        this.message = message;

        if(null != message)
            setName(message.getMessageId());
    }

    public Message getMessage() {
        return message;
    }
}
