package com.norlatra.cancalableoperation.tasks;

import android.content.Context;

import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;

/**
 * Snoozes the messages until the given time and sets their alarms.
 */
public class SnoozeOperation extends CancelableOperation {

    private final long timeToSnoozeTo;

    public SnoozeOperation(Context context, ArrayList<String> messageIds, long timeToSnoozeTo, CancelableOperationListener listener) {
        super(context, messageIds, listener);
        this.timeToSnoozeTo = timeToSnoozeTo;
    }

    @Override
    protected void perform(MessageManager messageManager) {
        // -1 means the intent carried no time.
        if (timeToSnoozeTo > 0L) {
            messageManager.snoozeMessages(timeToSnoozeTo, messageIds);
        }
    }
}
