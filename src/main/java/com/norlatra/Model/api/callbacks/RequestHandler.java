package com.norlatra.Model.api.callbacks;

// Handler for a request that is answered through a StringHandler
public class RequestHandler {
    /** The handler the request was last given; a request body carries it. */
    private StringHandler replier;

    /**
     * Handle request
     * @param replier
     * Handler receiving the response.
     */
    public void handleRequest(final StringHandler replier) {
        this.replier = replier;
    }
}
