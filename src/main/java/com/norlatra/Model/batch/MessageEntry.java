package com.norlatra.Model.batch;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

/**
 * Result of preparing a draft: the filled message, whether a read receipt is requested, and the
 * send action the draft was prepared for.
 */
public class MessageEntry {

    private final Message message;
    private final boolean selected;
    private final MessageManager.SendActionType sendActionType;

    public MessageEntry(Message message, boolean selected, MessageManager.SendActionType sendActionType) {
        this.message = message;
        this.selected = selected;
        this.sendActionType = sendActionType;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isSelected() {
        return selected;
    }

    public MessageManager.SendActionType getSendActionType() {
        return sendActionType;
    }
}
