/*
 * Turns an Identity into an AccessToken by sending it to one of two token endpoints of
 * AccessService. Both request methods wrap the identity the same way and queue the call. They
 * share the static tokenConverter, so the callback receives only the token taken from the
 * response.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AuthenticationRequestWrapper;
import com.zendesk.sdk.model.access.AuthenticationResponse;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.AccessService;

import lib.core.service.ResultCallback;
import lib.core.service.RetrofitCallback;

class AuthTokenClient {

    private final AccessService accessService;

    public AuthTokenClient(AccessService accessService) {
        this.accessService = accessService;
    }

    /**
     * Sends the identity to getAuthToken; enqueue returns at once and the result reaches callback
     * later.
     */
    void requestAuthToken(Identity identity, ResultCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequestWrapper = new AuthenticationRequestWrapper();
        authenticationRequestWrapper.setUser(identity);
        accessService.getAuthToken(authenticationRequestWrapper)
                .enqueue(new RetrofitCallback<AuthenticationResponse, AccessToken>(callback, tokenConverter));
    }

    /**
     * Same steps as requestAuthToken, but goes through the anonymous endpoint
     * getAuthTokenForAnonymous.
     */
    void requestAnonymousAuthToken(Identity identity, ResultCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequestWrapper = new AuthenticationRequestWrapper();
        authenticationRequestWrapper.setUser(identity);
        accessService.getAuthTokenForAnonymous(authenticationRequestWrapper)
                .enqueue(new RetrofitCallback<AuthenticationResponse, AccessToken>(callback, tokenConverter));
    }

    /**
     * Holds no state, so one instance serves every call; it hands back getAuthentication() from
     * the response as the token.
     */
    private static final RetrofitCallback.ResponseConverter<AuthenticationResponse, AccessToken> tokenConverter = new RetrofitCallback.ResponseConverter<AuthenticationResponse, AccessToken>() {
        @Override
        public AccessToken convert(AuthenticationResponse authenticationResponse) {
            return authenticationResponse.getAuthentication();
        }
    };
}
