package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Queues the move events of messages already moved locally from one folder to another.
 */
public class MoveOperation extends CancelableOperation {

    private final String toFolderId;
    private final String originalFolderId;

    public MoveOperation(Context context, String toFolderId, String originalFolderId, ArrayList<String> messageIds,
                         CancelableOperationListener listener) {
        super(context, messageIds, listener);
        this.toFolderId = toFolderId;
        this.originalFolderId = originalFolderId;
    }

    @Override
    protected void perform(MessageManager messageManager) {
        messageManager.queueMessageEvents(originalFolderId, toFolderId, messageIds, new ArrayList<>());
    }
}
