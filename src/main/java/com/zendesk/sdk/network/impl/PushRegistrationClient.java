package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.push.PushRegistrationRequest;
import com.zendesk.sdk.model.push.PushRegistrationRequestWrapper;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.push.PushRegistrationResponseWrapper;
import com.zendesk.sdk.network.PushRegistrationService;

import lib.core.service.ResultCallback;
import lib.core.service.RetrofitCallback;

/**
 * Wraps the {@link PushRegistrationService} and enqueues its calls.
 */
class PushRegistrationClient {

    private final PushRegistrationService pushService;

    PushRegistrationClient(PushRegistrationService pushService) {
        this.pushService = pushService;
    }

    void registerDevice(String authorization, PushRegistrationRequest request,
                        ResultCallback<PushRegistrationResponse> callback) {
        PushRegistrationRequestWrapper wrapper = new PushRegistrationRequestWrapper();
        wrapper.setPushRegistrationRequest(request);
        pushService.registerDevice(authorization, wrapper).enqueue(new RetrofitCallback<>(callback,
                new RetrofitCallback.ResponseConverter<PushRegistrationResponseWrapper, PushRegistrationResponse>() {
                    @Override
                    public PushRegistrationResponse convert(PushRegistrationResponseWrapper response) {
                        return response.getRegistrationResponse();
                    }
                }));
    }

    void unregisterDevice(String authorization, String identifier, ResultCallback<Void> callback) {
        pushService.unregisterDevice(authorization, identifier).enqueue(new RetrofitCallback<Void, Void>(callback));
    }
}
