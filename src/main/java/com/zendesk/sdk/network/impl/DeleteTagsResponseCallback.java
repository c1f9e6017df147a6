package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserResponse;

class DeleteTagsResponseCallback extends DelegatingCallback<UserResponse> {

    final DeleteTagsCallback deleteTagsCallback;

    DeleteTagsResponseCallback(final DeleteTagsCallback deleteTagsCallback, final f.f.b.f_2 callback) {
        super(callback);
        this.deleteTagsCallback = deleteTagsCallback;
    }

    @Override
    public void e(final UserResponse result) {
        // Reports the tags in the response, as adding does. A null target drops the result, while
        // errors still reach the delegate.
        if (deleteTagsCallback.callback != null) {
            deleteTagsCallback.callback.e(deleteTagsCallback.outer.tagsFrom(result));
        }
    }
}
