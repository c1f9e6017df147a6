// Local stand-in for the Zendesk SDK (not the SDK): support requests (tickets) of the end user.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;

import java.util.List;

import lib.core.service.ResultCallback;

public interface RequestProvider {

    void createRequest(CreateRequest request, ResultCallback<Request> callback);

    void getAllRequests(ResultCallback<List<Request>> callback);

    /** status: comma-separated list such as "new,open". */
    void getRequests(String status, ResultCallback<List<Request>> callback);

    void getRequest(String requestId, ResultCallback<Request> callback);

    void getComments(String requestId, ResultCallback<List<CommentResponse>> callback);

    void addComment(String requestId, EndUserComment comment, ResultCallback<Request> callback);
}
