// Local stand-in for the Zendesk SDK (not the SDK): fetches an access token for an identity and stores it.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.JwtIdentity;

import lib.core.service.ResultCallback;

public interface AccessProvider {

    void getAndStoreAuthTokenViaAnonymous(AnonymousIdentity identity, ResultCallback<AccessToken> callback);

    void getAndStoreAuthTokenViaJwt(JwtIdentity identity, ResultCallback<AccessToken> callback);
}
