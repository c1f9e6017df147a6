// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: an error answered by the token service.
package com.microsoft.identity.client;

public class MsalServiceException extends MsalException {

    private final int httpStatusCode;

    public MsalServiceException(String errorCode, String message, int httpStatusCode) {
        super(errorCode, message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
