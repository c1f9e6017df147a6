// Local stand-in for the Zendesk SDK (not the SDK): an anonymous identity, optionally with a name and an email.
// JSON (inside "user"): {"sdk_guid": "...", "name": "...", "email": "..."}
package com.zendesk.sdk.model.access;

import java.util.UUID;

public class AnonymousIdentity implements Identity {

    private String sdkGuid;
    private String name;
    private String email;

    public AnonymousIdentity() {
    }

    public String getSdkGuid() {
        return sdkGuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AnonymousIdentity)) {
            return false;
        }
        AnonymousIdentity other = (AnonymousIdentity) o;
        return eq(sdkGuid, other.sdkGuid) && eq(name, other.name) && eq(email, other.email);
    }

    @Override
    public int hashCode() {
        return (sdkGuid == null ? 0 : sdkGuid.hashCode()) * 31 + (email == null ? 0 : email.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static class Builder {
        private String name;
        private String email;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        /** Each built identity gets its own SDK guid, which names this install to the server. */
        public Identity build() {
            AnonymousIdentity identity = new AnonymousIdentity();
            identity.sdkGuid = UUID.randomUUID().toString().replace("-", "");
            identity.name = name;
            identity.email = email;
            return identity;
        }
    }
}
