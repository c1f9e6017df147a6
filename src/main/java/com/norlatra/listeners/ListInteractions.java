/*
 * Start and stop hooks, plus setters for the delete button, busy state and pane icon.
 */
package com.norlatra.listeners;

public interface ListInteractions {
    void onStart();

    void setDeleteButtonVisible(boolean visible);

    void setKeyboardPaneIcon(int drawableRes);

    void onStop();

    void setBusy(boolean enabled);
}
