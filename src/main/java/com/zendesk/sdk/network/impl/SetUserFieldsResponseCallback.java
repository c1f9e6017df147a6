package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;

class SetUserFieldsResponseCallback extends DelegatingCallback<UserResponse> {

    final SetUserFieldsCallback setUserFieldsCallback;

    SetUserFieldsResponseCallback(final SetUserFieldsCallback setUserFieldsCallback, final f.f.b.f_2 callback) {
        super(callback);
        this.setUserFieldsCallback = setUserFieldsCallback;
    }

    @Override
    public void e(final UserResponse result) {
        // Reports the fields of the returned user, or a new empty map when the response or the
        // user is missing.
        if (setUserFieldsCallback.callback != null) {
            setUserFieldsCallback.callback.e((setUserFieldsCallback.outer.userFieldsFrom(result)));
        }
    }
}
