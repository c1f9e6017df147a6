package com.norlatra.Model.api.callbacks;

// Handler for a request that is answered through a StringHandler
public class RequestHandler {

    /**
     * Handle request
     * @param replier
     * Handler receiving the response.
     */
    public void handleRequest(final StringHandler replier) {
        // Override normally
    }
}
