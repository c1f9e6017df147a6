package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;

import java.util.List;

class DeleteTagsCallback extends DelegatingCallback<SdkConfiguration> {

    final UserProviderImpl outer;
    final List tags;
    final f.f.b.f_2 callback;

    DeleteTagsCallback(final UserProviderImpl outer, final f.f.b.f_2 delegate, final List tags, final f.f.b.f_2 callback) {
        super(delegate);
        this.outer = outer;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void e(final SdkConfiguration configuration) {
        // The delete call takes one string, built by d_2.d from a.d(tags), rather than a request
        // object.
        final String tagString = f.f.c.d_2.d(f.f.c.a.d(tags));
        outer.userWrapper.deleteTags(configuration.getBearerAuthorizationHeader(), tagString, new DeleteTagsResponseCallback(this, callback));
    }
}
