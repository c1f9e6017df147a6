package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Queues the events of messages moved to Junk Mail. The ids of those that sat in a Sent folder go
 * along as the extra ids.
 */
public class RemoveFromSentOperation extends CancelableOperation {

    private final String originalFolderName;
    private final ArrayList<String> messageIdsInSentFolder;

    public RemoveFromSentOperation(Context context, String originalFolderName, ArrayList<String> messageIds,
                                   ArrayList<String> messageIdsInSentFolder, CancelableOperationListener listener) {
        super(context, messageIds, listener);
        this.originalFolderName = originalFolderName;
        this.messageIdsInSentFolder = messageIdsInSentFolder != null ? messageIdsInSentFolder : new ArrayList<>();
    }

    @Override
    protected void perform(MessageManager messageManager) {
        messageManager.queueMessageEvents(originalFolderName, "Junk Mail", messageIds, messageIdsInSentFolder);
    }
}
