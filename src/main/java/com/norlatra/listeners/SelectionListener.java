/*
 * Reports an error by resource id, the end of a task, and a count of messages not found.
 */
package com.norlatra.listeners;

public interface SelectionListener {
    void showError(int messageRes);

    void onTaskFinished();

    void onMessagesNotFound(int count);
}
