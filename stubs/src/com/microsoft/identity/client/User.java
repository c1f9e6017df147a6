// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: a signed-in account.
package com.microsoft.identity.client;

public class User {

    private final String displayableId;
    private final String name;
    private final String identityProvider;
    private final String uid;
    private final String utid;

    User(String displayableId, String name, String identityProvider, String uid, String utid) {
        this.displayableId = displayableId;
        this.name = name;
        this.identityProvider = identityProvider;
        this.uid = uid;
        this.utid = utid;
    }

    /** The sign-in address, e.g. user@outlook.com. */
    public String getDisplayableId() {
        return displayableId;
    }

    public String getName() {
        return name;
    }

    public String getIdentityProvider() {
        return identityProvider;
    }

    /** "uid.utid", unique per account and tenant. */
    public String getUserIdentifier() {
        return uid + "." + utid;
    }

    String getUid() {
        return uid;
    }

    String getUtid() {
        return utid;
    }
}
