/*
 * Deletes and uploads attachments in two asynchronous steps. First, the provider's configureSdk
 * supplies an SdkConfiguration. Then its bearer authorization header is sent with the request
 * through the upload service wrapper. Both steps use a DelegatingCallback built on the caller's
 * callback, so an error from either step reaches that callback's onError, or is dropped when the
 * callback is null. Only the success handlers shape the result: a delete passes its Void result on
 * unchanged, and an upload hands over just the UploadResponse taken from the wrapper.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UploadProvider;

import java.io.File;
import lib.core.service.ResultCallback;

/**
 * {@link com.zendesk.sdk.network.UploadProvider} implementation.
 */
class UploadProviderImpl implements UploadProvider {

    private final UploadServiceWrapper uploadWrapper;
    private final BaseProvider provider;

    UploadProviderImpl(final BaseProvider provider,
                       final UploadServiceWrapper uploadWrapper) {
        this.provider = provider;
        this.uploadWrapper = uploadWrapper;
    }

    @Override
    public void deleteAttachment(final String token,
                                 final ResultCallback<Void> callback) {

        // The delete request is sent only after configuration succeeds, because its authorization
        // header comes from the configuration.
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(final SdkConfiguration configuration) {
                uploadWrapper.deleteAttachment(
                        configuration.getBearerAuthorizationHeader(),
                        token,
                        new DelegatingCallback<Void>(callback) {
                            @Override
                            public void onSuccess(final Void result) {
                                // This null check lets a caller pass no callback.
                                // DelegatingCallback makes the same check for errors.
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void uploadAttachment(final String filename,
                                 final File file,
                                 final String contentType,
                                 final ResultCallback<UploadResponse> callback) {


        // The file is not touched until configuration succeeds and the wrapper builds the request
        // body.
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(final SdkConfiguration configuration) {
                uploadWrapper.uploadAttachment(
                        configuration.getBearerAuthorizationHeader(),
                        filename, file, contentType,
                        new DelegatingCallback<UploadResponseWrapper>(callback) {
                            @Override
                            public void onSuccess(final UploadResponseWrapper result) {
                                if (callback != null) {
                                    // The caller never sees the UploadResponseWrapper itself, only
                                    // the UploadResponse returned by getUpload().
                                    callback.onSuccess(result.getUpload());
                                }
                            }
                        });
            }
        });
    }
}
