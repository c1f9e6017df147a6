/*
 * Callback told whether a sender has become blocked or unblocked.
 */
package com.norlatra.listeners;

public interface VisibilityListener {
    void onSenderBlocked(boolean isBlocked);
}
