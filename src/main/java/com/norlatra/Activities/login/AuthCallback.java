package com.norlatra.Activities.login;

import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;

/**
 * Callback interface to notify the activity
 * about the status of an acquireToken request.
 */
interface AuthCallback {
    /**
     * Success operation.
     *
     * @param authenticationResult The authentication result.
     */
    void onSuccess(AuthenticationResult authenticationResult);

    /**
     * Error operation.
     *
     * @param exception The exception.
     */
    void onError(MsalException exception);

    /**
     * Cancel operation on user input request.
     */
    void onCancel();
}
