// Local stand-in for firebase-auth (not Firebase Authentication): a credential from an identity provider.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }

    String getAccessToken() {
        return accessToken;
    }
}
