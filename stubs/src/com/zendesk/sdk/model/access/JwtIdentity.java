// Local stand-in for the Zendesk SDK (not the SDK): an identity proven by a JWT user token.
// JSON (inside "user"): {"token": "..."}
package com.zendesk.sdk.model.access;

public class JwtIdentity implements Identity {

    private String token;

    public JwtIdentity(String jwtUserIdentifier) {
        this.token = jwtUserIdentifier;
    }

    public String getJwtUserIdentifier() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JwtIdentity && (token == null ? ((JwtIdentity) o).token == null : token.equals(((JwtIdentity) o).token));
    }

    @Override
    public int hashCode() {
        return token == null ? 0 : token.hashCode();
    }
}
