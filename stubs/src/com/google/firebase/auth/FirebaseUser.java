// Local stand-in for firebase-auth (not Firebase Authentication): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    /** Stable for the same provider account. */
    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }
}
