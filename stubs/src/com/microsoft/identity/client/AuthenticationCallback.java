// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: outcome of a token request.
package com.microsoft.identity.client;

public interface AuthenticationCallback {

    void onSuccess(AuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
