package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;

import java.util.Locale;

/**
 * Explains why no access token can be requested: the authentication type of the settings and the
 * stored identity do not match (or one of them is missing).
 */
class AuthFailureMessage {

    private final AuthenticationType type;
    private final Identity identity;

    AuthFailureMessage(AuthenticationType type, Identity identity) {
        this.type = type;
        this.identity = identity;
    }

    String getMessage() {
        String expected = type == null ? "no known" : type.getAuthenticationType();
        String actual = identity == null ? "no identity" : "a " + identity.getClass().getSimpleName();
        return String.format(Locale.US,
                "The Zendesk settings ask for %s authentication but %s is set. "
                        + "Call ZendeskConfig.INSTANCE.setIdentity(...) with a matching identity.",
                expected, actual);
    }
}
