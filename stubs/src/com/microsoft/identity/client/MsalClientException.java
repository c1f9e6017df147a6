// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: an error on the device (bad input, missing configuration).
package com.microsoft.identity.client;

public class MsalClientException extends MsalException {

    public MsalClientException(String errorCode, String message) {
        super(errorCode, message);
    }
}
