// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"request": {...}}
package com.zendesk.sdk.model.request;

public class RequestResponse {

    private Request request;

    public Request getRequest() {
        return request;
    }
}
