package com.norlatra.Activities.login;

import com.microsoft.identity.client.d0;
import com.microsoft.identity.client.g_2;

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
    void onSuccess(g_2 authenticationResult);

    /**
     * Error operation.
     *
     * @param exception The exception.
     */
    void onError(d0 exception);

    /**
     * Cancel operation on user input request.
     */
    void onCancel();
}
