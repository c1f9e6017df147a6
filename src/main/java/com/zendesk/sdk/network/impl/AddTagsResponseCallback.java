package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;

class AddTagsResponseCallback extends DelegatingCallback<UserResponse> {

    final AddTagsCallback addTagsCallback;

    AddTagsResponseCallback(final AddTagsCallback addTagsCallback, final f.f.b.f_2 callback) {
        super(callback);
        this.addTagsCallback = addTagsCallback;
    }

    @Override
    public void e(final UserResponse result) {
        // The target comes from the configuration-stage callback. tagsFrom turns a missing user
        // into an empty list.
        if (addTagsCallback.callback != null) {
            addTagsCallback.callback.e(addTagsCallback.outer.tagsFrom(result));
        }
    }
}
