package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Queues the delete events of the messages and starts the sync.
 */
public class DeleteOperation extends CancelableOperation {

    public DeleteOperation(Context context, ArrayList<String> messageIds, CancelableOperationListener listener) {
        super(context, messageIds, listener);
    }

    @Override
    protected void perform(MessageManager messageManager) {
        messageManager.deleteMessagesInBackground(messageIds.toArray(new String[0]));
    }
}
