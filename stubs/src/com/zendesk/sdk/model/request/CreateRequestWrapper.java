// Local stand-in for the Zendesk SDK (not the SDK): body of request creation. JSON: {"request": {CreateRequest}}
package com.zendesk.sdk.model.request;

public class CreateRequestWrapper {

    private CreateRequest request;

    public CreateRequest getRequest() {
        return request;
    }

    public void setRequest(CreateRequest request) {
        this.request = request;
    }
}
