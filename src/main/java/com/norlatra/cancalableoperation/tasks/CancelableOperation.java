package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;
import com.norlatra.util.Logger;

import java.util.ArrayList;

/**
 * Base of the delayed operations. The local change was already made when the operation was
 * scheduled; running it hands the change to the server through the message manager. Whatever
 * happens, the listener is told that the operation is finished.
 */
public abstract class CancelableOperation extends Thread {

    protected final Context context;
    protected final ArrayList<String> messageIds;
    private final CancelableOperationListener listener;

    protected CancelableOperation(Context context, ArrayList<String> messageIds, CancelableOperationListener listener) {
        this.context = context;
        this.messageIds = messageIds != null ? messageIds : new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Does the work of the operation.
     */
    protected abstract void perform(MessageManager messageManager);

    @Override
    public void run() {
        try {
            if (!messageIds.isEmpty()) {
                perform(new MessageManager(context));
            }
        } catch (RuntimeException e) {
            Logger.logErrorWithCause(getClass().getSimpleName(), "operation failed", e);
        } finally {
            if (listener != null) {
                listener.onTaskFinished();
            }
        }
    }
}
