package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Queues the events of messages taken out of Junk Mail into the Inbox.
 */
public class NotSpamOperation extends CancelableOperation {

    public NotSpamOperation(Context context, ArrayList<String> messageIds, CancelableOperationListener listener) {
        super(context, messageIds, listener);
    }

    @Override
    protected void perform(MessageManager messageManager) {
        messageManager.queueMessageEvents("Junk Mail", "Inbox", messageIds, new ArrayList<>());
    }
}
