// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"user": {...}}
package com.zendesk.sdk.model.request;

public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
