// Local stand-in for the Zendesk SDK (not the SDK): the authentication kind named by the SDK settings.
package com.zendesk.sdk.model.access;

public enum AuthenticationType {
    JWT("jwt"),
    ANONYMOUS("anonymous");

    private final String authenticationType;

    AuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    /** The type for a settings value such as "anonymous" or "jwt"; null when unknown. */
    public static AuthenticationType getAuthType(String value) {
        for (AuthenticationType type : values()) {
            if (type.authenticationType.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
