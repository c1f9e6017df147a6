/*
 * Starts deleting tags from the current user. Once the SDK configuration arrives, it sends the
 * tags as one comma-separated string with the configuration's bearer header. Errors from the
 * configuration step go to the delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;

import java.util.List;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;
import lib.core.service.ResultCallback;

class DeleteTagsCallback extends DelegatingCallback<SdkConfiguration> {

    final UserProviderImpl outer;
    final List tags;
    final ResultCallback callback;

    DeleteTagsCallback(final UserProviderImpl outer, final ResultCallback delegate, final List tags, final ResultCallback callback) {
        super(delegate);
        this.outer = outer;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final SdkConfiguration configuration) {
        // The delete call takes one string, built by StringUtils.toCsvString from CollectionUtils.ensureEmpty(tags), rather than a request
        // object.
        final String tagString = StringUtils.toCsvString(CollectionUtils.ensureEmpty(tags));
        // DeleteTagsResponseCallback later reads callback and outer from this object, so both
        // fields must be set.
        outer.userWrapper.deleteTags(configuration.getBearerAuthorizationHeader(), tagString, new DeleteTagsResponseCallback(this, callback));
    }
}
