/*
 * Starts updating the current user's custom fields. Once the SDK configuration arrives, it wraps
 * the field map in a UserFieldRequest and sends it with the configuration's bearer header. The
 * reply goes to a SetUserFieldsResponseCallback, and configuration errors go to the delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserFieldRequest;

import java.util.Map;
import lib.core.service.ResultCallback;

class SetUserFieldsCallback extends DelegatingCallback<SdkConfiguration> {

    final UserProviderImpl outer;
    final Map userFields;
    final ResultCallback callback;

    SetUserFieldsCallback(final UserProviderImpl outer, final ResultCallback delegate, final Map userFields, final ResultCallback callback) {
        super(delegate);
        this.outer = outer;
        this.userFields = userFields;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final SdkConfiguration configuration) {
        final UserFieldRequest newRequest = new UserFieldRequest(userFields);
        outer.userWrapper.setUserFields(configuration.getBearerAuthorizationHeader(), newRequest, new SetUserFieldsResponseCallback(this, callback));
    }
}
