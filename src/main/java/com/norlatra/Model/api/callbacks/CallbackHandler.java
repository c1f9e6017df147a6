package com.norlatra.Model.api.callbacks;

// Callback receiving a request
public class CallbackHandler {
    /** The request last received; a request body carries it. */
    private RequestHandler request;

    /**
     * Handle callback
     * @param request
     * The received request.
     */
    public void handleCallback(RequestHandler request) {
        this.request = request;
    }
}
