// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: the error part every OAuth2 response may carry.
package com.microsoft.identity.client;

import java.util.Map;

class BaseOauth2Response {

    private final String error;
    private final String errorDescription;
    private final int httpStatusCode;

    BaseOauth2Response(final String error, final String errorDescription, final int httpStatusCode) {
        this.error = error;
        this.errorDescription = errorDescription;
        this.httpStatusCode = httpStatusCode;
    }

    /** An error response from the "error" and "error_description" entries of a response. */
    static BaseOauth2Response createErrorResponse(final Map<String, String> responseItems, final int statusCode) {
        return new BaseOauth2Response(responseItems.get("error"), responseItems.get("error_description"), statusCode);
    }

    String getError() {
        return error;
    }

    String getErrorDescription() {
        return errorDescription;
    }

    int getHttpStatusCode() {
        return httpStatusCode;
    }
}
