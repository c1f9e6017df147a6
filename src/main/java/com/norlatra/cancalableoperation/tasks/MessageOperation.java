package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Takes the messages out of snooze and cancels their alarms. Ids no longer stored are skipped.
 */
public class MessageOperation extends CancelableOperation {

    public MessageOperation(Context context, ArrayList<String> messageIds, CancelableOperationListener listener) {
        super(context, messageIds, listener);
    }

    @Override
    protected void perform(MessageManager messageManager) {
        ArrayList<Message> messages = new ArrayList<>();
        for (String messageId : messageIds) {
            Message message = messageManager.getMessageById(messageId);
            if (message != null) {
                messages.add(message);
            }
        }
        messageManager.unsnoozeMessages(messages);
    }
}
