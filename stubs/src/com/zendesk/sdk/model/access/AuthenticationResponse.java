// Local stand-in for the Zendesk SDK (not the SDK): reply of the token request. JSON: {"authentication": {"access_token": "...", "user_id": "..."}}
package com.zendesk.sdk.model.access;

public class AuthenticationResponse {

    private AccessToken authentication;

    public AccessToken getAuthentication() {
        return authentication;
    }
}
