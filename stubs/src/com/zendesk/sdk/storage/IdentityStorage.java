// Local stand-in for the Zendesk SDK (not the SDK): keeps the identity and the access token issued for it.
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.Identity;

public interface IdentityStorage {

    /** Null until an identity was stored. */
    Identity getIdentity();

    /** Storing a different identity drops the stored access token. */
    void storeIdentity(Identity identity);

    /** Null until a token was stored for the current identity. */
    AccessToken getStoredAccessToken();

    void storeAccessToken(AccessToken accessToken);

    void clearUserData();
}
