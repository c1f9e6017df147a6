package com.norlatra.Model.api.callbacks;

// Callback receiving a string
public class StringHandler {
    /**
     * Handle string
     * @param data
     * The received string.
     */
    public void handleString(String data) {
        // Override normally
    }
}
