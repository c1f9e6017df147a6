package com.norlatra.task;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

import java.util.List;

/**
 * The result is the return value of the local update; the result of markMessagesRead is discarded.
 */
public class MessageBatchTask extends ObservableTask<Boolean> {
    private List<Message> messages;
    private final boolean flagged;

    public MessageBatchTask(List<Message> messages, boolean flagged) {
        this.messages = messages;
        this.flagged = flagged;
    }

    @Override
    public Boolean doInBackground() {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        // The array is built once so both calls receive the same messages.
        Message[] t = messages.toArray(new Message[messages.size()]);
        messageManager.markMessagesRead(Mail2WorldApplication.getAppContext(), flagged, t);
        return messageManager.markMessagesReadLocally(Mail2WorldApplication.getAppContext(), flagged, t);
    }
}
