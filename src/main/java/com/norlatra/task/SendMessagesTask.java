/*
 * Applies the given flag color to one or more messages through MessageManager. It first sets the
 * color and then changes the flag status with the same target. The task yields no result.
 */
package com.norlatra.task;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

public class SendMessagesTask extends ObservableTask {

    private Message[] messages;
    private MessageManager.FlagColor target;

    /**
     * When called with no messages, the varargs array is empty.
     */
    public SendMessagesTask(MessageManager.FlagColor target, Message... messages) {
        this.messages = messages;
        this.target = target;
    }

    @Override
    public Object doInBackground() {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());

        messageManager.setFlagColor(Mail2WorldApplication.getAppContext(), target, messages);
        messageManager.changeFlagStatus(Mail2WorldApplication.getAppContext(), target, messages);

        return null;
    }
}
