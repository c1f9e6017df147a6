package com.norlatra.cancalableoperation.tasks;

/**
 * Host of delayed message operations: it is told when an operation has run, and can show a
 * message for it.
 */
public interface CancelableOperationListener {

    void showToast(int messageResource);

    void onTaskFinished();
}
