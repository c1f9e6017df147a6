package com.zendesk.sdk.network.impl;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

/**
 * Callback that passes errors on to a delegate callback; subclasses handle the result.
 */
abstract class DelegatingCallback<E> extends ResultCallback<E> {

    private final ResultCallback delegate;

    DelegatingCallback(final ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final ApiError error) {
        // Errors are dropped when no delegate was given. Results are left to subclasses.
        if (delegate != null) {
            delegate.onError(error);
        }
    }
}
