/*
 * Thin adapter between the user-account operations and UserService. It holds only the injected
 * service and keeps no per-call state, so calls do not affect one another. Request bodies and tag
 * strings are built by its callers, which also unwrap the responses.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;
import com.zendesk.sdk.network.UserService;
import lib.core.service.ResultCallback;
import lib.core.service.RetrofitCallback;

/**
 * Wraps the {@link UserService} and enqueues its calls with the given callbacks.
 */
class UserServiceWrapper {
    private final UserService userService;

    UserServiceWrapper(final UserService userAccountService) {
        this.userService = userAccountService;
    }

    /**
     * Each method sends the bearer header as authorization and enqueues the call. The callback is
     * wrapped in a RetrofitCallback first.
     */
    void addTags(final String authorization, final UserTagRequest request, final ResultCallback<UserResponse> callback) {
        userService.addTags(authorization, request)
                .enqueue(new RetrofitCallback<UserResponse, UserResponse>(callback));
    }

    void deleteTags(final String authorization, final String tagString, final ResultCallback<UserResponse> callback) {
        // Tags go as a single string here, whereas addTags sends a UserTagRequest body.
        // DeleteTagsCallback builds that string.
        userService.deleteTags(authorization, tagString)
                .enqueue(new RetrofitCallback<UserResponse, UserResponse>(callback));
    }

    void getUser(final String authorization, final ResultCallback<UserResponse> callback) {
        userService.getUser(authorization)
                .enqueue(new RetrofitCallback<UserResponse, UserResponse>(callback));
    }

    void getUserFields(final String authorization, final ResultCallback<UserFieldResponse> callback) {
        // This is the one call that replies with a UserFieldResponse rather than a UserResponse.
        userService.getUserFields(authorization)
                .enqueue(new RetrofitCallback<UserFieldResponse, UserFieldResponse>(callback));
    }

    void setUserFields(final String authorization, final UserFieldRequest request, final ResultCallback<UserResponse> callback) {
        // The reply is a UserResponse, which the response callback maps back to a field map
        // through userFieldsFrom.
        userService.setUserFields(authorization, request)
                .enqueue(new RetrofitCallback<UserResponse, UserResponse>(callback));
    }
}
