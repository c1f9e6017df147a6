/*
 * Finishes the delete-tags call. On success it passes the remaining tags from tagsFrom to the
 * caller's callback, or does nothing when that callback is null. Service errors go to the
 * delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;
import lib.core.service.ResultCallback;

class DeleteTagsResponseCallback extends DelegatingCallback<UserResponse> {

    final DeleteTagsCallback deleteTagsCallback;

    DeleteTagsResponseCallback(final DeleteTagsCallback deleteTagsCallback, final ResultCallback callback) {
        super(callback);
        this.deleteTagsCallback = deleteTagsCallback;
    }

    @Override
    public void onSuccess(final UserResponse result) {
        if (deleteTagsCallback.callback != null) {
            deleteTagsCallback.callback.onSuccess(deleteTagsCallback.outer.tagsFrom(result));
        }
    }
}
