package com.norlatra.handlers;

import android.content.Intent;

/**
 * Common interface to handle incoming intents.
 */
public interface IntentHandler {
    /**
     * Called with the incoming intent; each implementation reads its own extras.
     */
    void handle(Intent intent);
}
