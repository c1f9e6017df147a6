// Local stand-in for firebase-auth (not Firebase Authentication): makes a credential from a Google sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /** idToken from GoogleSignInAccount.getIdToken(); either token may be null, not both. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
