/*
 * Marks a list of messages read or unread, first through markMessagesRead and then locally, and
 * returns the boolean from the local update.
 */
package com.norlatra.task;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

import java.util.List;

public class MessageBatchTask extends ObservableTask<Boolean> {
    private List<Message> messages;
    private final boolean read;

    public MessageBatchTask(List<Message> messages, boolean read) {
        this.messages = messages;
        this.read = read;
    }

    @Override
    public Boolean doInBackground() {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        // Both calls receive the same array built from the list. An empty list gives an empty
        // array.
        Message[] messageArray = messages.toArray(new Message[messages.size()]);
        messageManager.markMessagesRead(Mail2WorldApplication.getAppContext(), read, messageArray);
        return messageManager.markMessagesReadLocally(Mail2WorldApplication.getAppContext(), read, messageArray);
    }
}
