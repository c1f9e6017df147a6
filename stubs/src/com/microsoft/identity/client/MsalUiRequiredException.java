// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: no usable tokens, the user has to sign in interactively.
package com.microsoft.identity.client;

public class MsalUiRequiredException extends MsalException {

    public MsalUiRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}
