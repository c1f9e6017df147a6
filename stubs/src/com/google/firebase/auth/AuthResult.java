// Local stand-in for firebase-auth (not Firebase Authentication): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
