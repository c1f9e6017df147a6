package com.norlatra.Model.api.callbacks;

// Callback receiving a string
public class StringHandler {
    /** The last string handled; it is what a request body built from this handler carries. */
    private String data;

    /**
     * Handle string
     * @param data
     * The received string.
     */
    public void handleString(String data) {
        this.data = data;
    }
}
