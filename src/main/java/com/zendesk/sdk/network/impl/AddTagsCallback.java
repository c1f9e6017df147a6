/*
 * Starts adding tags to the current user. Once the SDK configuration arrives, it sends the tags in
 * a UserTagRequest with the configuration's bearer header through the provider's user wrapper.
 * Errors from the configuration step go to the delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserTagRequest;

import java.util.List;
import com.zendesk.util.CollectionUtils;
import lib.core.service.ResultCallback;

class AddTagsCallback extends DelegatingCallback<SdkConfiguration> {

    final UserProviderImpl outer;
    final List tags;
    final ResultCallback callback;

    AddTagsCallback(final UserProviderImpl outer, final ResultCallback delegate, final List tags, final ResultCallback callback) {
        super(delegate);
        this.outer = outer;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final SdkConfiguration configuration) {
        final UserTagRequest request = new UserTagRequest();
        // The request is built from CollectionUtils.ensureEmpty(tags), not from tags directly.
        request.setTags(CollectionUtils.ensureEmpty(tags));


        // AddTagsResponseCallback reads callback and outer back from this object to finish the
        // call.
        outer.userWrapper.addTags(configuration.getBearerAuthorizationHeader(), request, new AddTagsResponseCallback(this, callback));
    }
}
