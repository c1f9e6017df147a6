/*
 * Finishes the add-tags call. On success it hands the caller's callback the provider's tagsFrom
 * list for the returned user, skipping that when the callback is null. Service errors go to the
 * delegate.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;
import lib.core.service.ResultCallback;

class AddTagsResponseCallback extends DelegatingCallback<UserResponse> {

    final AddTagsCallback addTagsCallback;

    AddTagsResponseCallback(final AddTagsCallback addTagsCallback, final ResultCallback callback) {
        super(callback);
        this.addTagsCallback = addTagsCallback;
    }

    @Override
    public void onSuccess(final UserResponse result) {
        if (addTagsCallback.callback != null) {
            addTagsCallback.callback.onSuccess(addTagsCallback.outer.tagsFrom(result));
        }
    }
}
