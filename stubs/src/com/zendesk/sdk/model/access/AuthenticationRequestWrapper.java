// Local stand-in for the Zendesk SDK (not the SDK): body of the token request. JSON: {"user": {identity fields}}
package com.zendesk.sdk.model.access;

public class AuthenticationRequestWrapper {

    private Identity user;

    public void setUser(Identity user) {
        this.user = user;
    }

    public Identity getUser() {
        return user;
    }
}
