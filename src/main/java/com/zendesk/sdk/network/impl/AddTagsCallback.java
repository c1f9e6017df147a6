package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserTagRequest;

import java.util.List;

/**
 * Runs once configureSdk delivers a configuration. Errors go to delegate, and the tag result goes
 * to callback.
 */
class AddTagsCallback extends DelegatingCallback<SdkConfiguration> {

    final UserProviderImpl outer;
    final List tags;
    final f.f.b.f_2 callback;

    AddTagsCallback(final UserProviderImpl outer, final f.f.b.f_2 delegate, final List tags, final f.f.b.f_2 callback) {
        super(delegate);
        this.outer = outer;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void e(final SdkConfiguration configuration) {
        final UserTagRequest request = new UserTagRequest();
        // The request is built from a.d(tags), not from tags directly.
        request.setTags(f.f.c.a.d(tags));


        outer.userWrapper.addTags(configuration.getBearerAuthorizationHeader(), request, new AddTagsResponseCallback(this, callback));
    }
}
