// Local stand-in for the Zendesk SDK (not the SDK): uploads attachments for requests.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UploadResponse;

import java.io.File;

import lib.core.service.ResultCallback;

public interface UploadProvider {

    void uploadAttachment(String filename, File file, String contentType, ResultCallback<UploadResponse> callback);

    void deleteAttachment(String token, ResultCallback<Void> callback);
}
