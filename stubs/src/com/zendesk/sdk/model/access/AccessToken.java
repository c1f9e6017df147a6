// Local stand-in for the Zendesk SDK (not the SDK): the SDK access token. JSON: {"access_token": "...", "user_id": "..."}
package com.zendesk.sdk.model.access;

public class AccessToken {

    private String accessToken;
    private String userId;

    public AccessToken() {
    }

    public AccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
