/*
 * Adapts attachment requests to UploadService. Each method builds one service call with the given
 * authorization header and enqueues it, so it returns at once. The outcome is reported later
 * through a RetrofitCallback wrapping the given ResultCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.UploadService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import lib.core.service.ResultCallback;
import lib.core.service.RetrofitCallback;

/**
 * Wraps the {@link UploadService} and enqueues its calls with the given callbacks.
 */
class UploadServiceWrapper {
    private final UploadService uploadService;

    public UploadServiceWrapper(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    void deleteAttachment(final String authorization,
                          final String token,
                          final ResultCallback<Void> callback) {
        // A delete has no response body, so both RetrofitCallback type arguments are Void.
        uploadService.deleteAttachment(authorization, token)
                .enqueue(new RetrofitCallback<Void, Void>(callback));
    }

    void uploadAttachment(final String authorization,
                          final String filename,
                          final File file,
                          final String contentType,
                          final ResultCallback<UploadResponseWrapper> callback) {
        // The body is built from the file with a media type that okhttp parses from contentType.
        // The file's bytes are read when the body is written to the request, so the file must
        // still exist at that point.
        uploadService.uploadAttachment(
                authorization, filename,
                RequestBody.create(MediaType.parse(contentType), file))
                .enqueue(new RetrofitCallback<UploadResponseWrapper, UploadResponseWrapper>(callback));
    }
}
