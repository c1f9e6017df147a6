package com.norlatra.Model.api.callbacks;

// Callback receiving a request
public class CallbackHandler {
    /**
     * Handle callback
     * @param request
     * The received request.
     */
    public void handleCallback(RequestHandler request) {
        // Override normally
    }
}
