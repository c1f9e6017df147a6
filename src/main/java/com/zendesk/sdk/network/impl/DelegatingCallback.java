package com.zendesk.sdk.network.impl;

/**
 * Callback that passes errors on to a delegate callback; subclasses handle the result.
 */
abstract class DelegatingCallback<E> extends f.f.b.f_2<E> {

    private final f.f.b.f_2 delegate;

    DelegatingCallback(final f.f.b.f_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void d(final f.f.b.a error) {
        // Errors are dropped when no delegate was given. Results are left to subclasses.
        if (delegate != null) {
            delegate.d(error);
        }
    }
}
