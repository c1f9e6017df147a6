// Local stand-in for firebase-auth (not Firebase Authentication): a plain sign-in without network. A credential with a token
// signs in; the user id is derived from the token's subject ("sub" of a JWT id token) or, for
// other tokens, from the token itself, so the same account gets the same id.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null while nobody is signed in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A completed task: the signed-in user, or a FirebaseAuthException for a credential without token. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential == null ? null
                : credential.getIdToken() != null ? credential.getIdToken() : credential.getAccessToken();
        if (token == null || token.trim().isEmpty()) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The credential holds no token"));
        }
        final FirebaseUser user = new FirebaseUser(uidFor(credential.getProvider(), token), credential.getProvider());
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    static String uidFor(String provider, String token) {
        String subject = jwtSubject(token);
        String key = provider + ":" + (subject != null ? subject : token);
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
    }

    private static String jwtSubject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String sub = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("sub", null);
            return sub == null || sub.isEmpty() ? null : sub;
        } catch (Exception e) {
            return null;
        }
    }
}
