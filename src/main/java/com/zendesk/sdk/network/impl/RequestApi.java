/*
 * Sends support-request calls (fetch one, list, create, comment) through RequestService,
 * enqueueing each one asynchronously and wrapping the caller's ResultCallback in a
 * RetrofitCallback. When the service's response type differs from the type the caller wants, a
 * ResponseConverter pulls the inner value out of the response envelope. Create and comment calls
 * first wrap their payload in the envelope the service expects. The class keeps no state besides
 * the service it was built with.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.CreateRequestWrapper;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestResponse;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.sdk.model.request.UpdateRequestWrapper;
import com.zendesk.sdk.network.RequestService;
import lib.core.service.RetrofitCallback;
import lib.core.service.ResultCallback;

import java.util.List;

class RequestApi {
    private final RequestService requestService;

    RequestApi(final RequestService requestService) {
        this.requestService = requestService;
    }

    void getRequest(
            final String authorizationHeader,
            final String requestId,
            ResultCallback<RequestResponse> callback
    ) {
        // The response type already matches the callback's type, so no converter is used and the
        // caller receives the whole RequestResponse envelope.
        requestService.getRequest(authorizationHeader, requestId).enqueue(new RetrofitCallback<>(callback));
    }

    void getComments(
            final String authorizationHeader,
            final String requestId,
            final ResultCallback<CommentsResponse> callback
    ) {
        requestService.getComments(authorizationHeader, requestId).enqueue(new RetrofitCallback<>(callback));
    }

    public void createRequest(
            final String authorizationHeader,
            final String userAgent,
            final CreateRequest createRequest,
            ResultCallback<Request> callback
    ) {
        // The service takes the new request nested inside a CreateRequestWrapper rather than as a
        // bare CreateRequest.
        CreateRequestWrapper createRequestWrapper = new CreateRequestWrapper();
        createRequestWrapper.setRequest(createRequest);
        requestService.createRequest(authorizationHeader, userAgent, createRequestWrapper).enqueue(
                new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<RequestResponse, Request>() {
                    @Override
                    public Request convert(RequestResponse result) {
                        return result.getRequest();
                    }
                }));
    }

    void getAllRequests(final String authorizationHeader, String userAgent, String organizationId, final ResultCallback<List<Request>> callback) {
        // The converter unwraps the RequestsResponse envelope, so the caller receives a plain List
        // of Request objects.
        requestService.getAllRequests(authorizationHeader, userAgent, organizationId).enqueue(new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<RequestsResponse, List<Request>>() {
            @Override
            public List<Request> convert(RequestsResponse result) {
                return result.getRequests();
            }
        }));
    }

    /**
     * This works like getAllRequests but also passes a status filter to the service, and it
     * unwraps the result the same way.
     */
    void getManyRequests(final String authorizationHeader, String userAgent, String organizationId, String status, final ResultCallback<List<Request>> callback) {
        requestService.getManyRequests(authorizationHeader, userAgent, organizationId, status).enqueue(new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<RequestsResponse, List<Request>>() {
            @Override
            public List<Request> convert(RequestsResponse result) {
                return result.getRequests();
            }
        }));
    }

    void addComment(String authorizationHeader, String requestId, EndUserComment comment, final ResultCallback<Request> callback) {
        // A comment is sent as an update: a new Request that carries only the comment, placed
        // inside an UpdateRequestWrapper.
        UpdateRequestWrapper requestWrapper = new UpdateRequestWrapper();
        Request request = new Request();
        request.setComment(comment);
        requestWrapper.setRequest(request);

        // The reply comes back as the same UpdateRequestWrapper type, and the converter hands its
        // Request to the caller.
        requestService.addComment(authorizationHeader, requestId, requestWrapper).enqueue(new RetrofitCallback<>(callback, new RetrofitCallback.ResponseConverter<UpdateRequestWrapper, Request>() {
            @Override
            public Request convert(UpdateRequestWrapper result) {
                return result.getRequest();
            }
        }));
    }
}
