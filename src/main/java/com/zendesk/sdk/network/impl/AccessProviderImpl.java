package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.storage.IdentityStorage;

import lib.core.service.ResultCallback;

/**
 * Requests an access token for the identity and stores it before the callback hears of it, so
 * later calls reuse it.
 */
class AccessProviderImpl implements AccessProvider {

    private final IdentityStorage identityStorage;
    private final AuthTokenClient authTokenClient;

    AccessProviderImpl(IdentityStorage identityStorage, AuthTokenClient authTokenClient) {
        this.identityStorage = identityStorage;
        this.authTokenClient = authTokenClient;
    }

    @Override
    public void getAndStoreAuthTokenViaAnonymous(AnonymousIdentity identity, ResultCallback<AccessToken> callback) {
        authTokenClient.requestAnonymousAuthToken(identity, storing(callback));
    }

    @Override
    public void getAndStoreAuthTokenViaJwt(JwtIdentity identity, ResultCallback<AccessToken> callback) {
        authTokenClient.requestAuthToken(identity, storing(callback));
    }

    private ResultCallback<AccessToken> storing(final ResultCallback<AccessToken> callback) {
        return new DelegatingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken accessToken) {
                identityStorage.storeAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(accessToken);
                }
            }
        };
    }
}
