/*
 * Finishes the set-fields call. On success it converts the returned user into a field map through
 * the provider's userFieldsFrom and passes it on. A null callback skips delivery, and errors go to
 * the delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;
import lib.core.service.ResultCallback;

class SetUserFieldsResponseCallback extends DelegatingCallback<UserResponse> {

    final SetUserFieldsCallback setUserFieldsCallback;

    SetUserFieldsResponseCallback(final SetUserFieldsCallback setUserFieldsCallback, final ResultCallback callback) {
        super(callback);
        this.setUserFieldsCallback = setUserFieldsCallback;
    }

    @Override
    public void onSuccess(final UserResponse result) {
        if (setUserFieldsCallback.callback != null) {
            setUserFieldsCallback.callback.onSuccess((setUserFieldsCallback.outer.userFieldsFrom(result)));
        }
    }
}
