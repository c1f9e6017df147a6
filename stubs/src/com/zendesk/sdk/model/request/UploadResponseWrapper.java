// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"upload": {...}}
package com.zendesk.sdk.model.request;

public class UploadResponseWrapper {

    private UploadResponse upload;

    public UploadResponse getUpload() {
        return upload;
    }
}
