// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: the tokens of a successful sign-in.
package com.microsoft.identity.client;

import java.util.Date;

public final class AuthenticationResult {

    private final TokenResult tokenResult;
    private final User user;

    AuthenticationResult(TokenResult tokenResult, User user) {
        this.tokenResult = tokenResult;
        this.user = user;
    }

    public String getAccessToken() {
        return tokenResult.getAccessToken();
    }

    public String getIdToken() {
        return tokenResult.getIdToken();
    }

    public Date getExpiresOn() {
        return tokenResult.getExpiresOn();
    }

    public String[] getScope() {
        String scope = tokenResult.getScope();
        return scope == null || scope.isEmpty() ? new String[0] : scope.split(" ");
    }

    public String getTenantId() {
        return user.getUtid();
    }

    public String getUniqueId() {
        return user.getUid();
    }

    public User getUser() {
        return user;
    }
}
