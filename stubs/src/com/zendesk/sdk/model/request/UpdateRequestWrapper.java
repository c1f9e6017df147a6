// Local stand-in for the Zendesk SDK (not the SDK): body and reply of adding a comment. JSON: {"request": {"comment": {...}}}
package com.zendesk.sdk.model.request;

public class UpdateRequestWrapper {

    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
