// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"comments": [{...}]}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class CommentsResponse {

    private List<CommentResponse> comments;

    /** Never null. */
    public List<CommentResponse> getComments() {
        return comments == null ? new ArrayList<CommentResponse>() : comments;
    }
}
