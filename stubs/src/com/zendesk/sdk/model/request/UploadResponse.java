// Local stand-in for the Zendesk SDK (not the SDK): an uploaded attachment. JSON: {"token": "...", "attachment": {"id": 1, "file_name": "...", "content_url": "...", "content_type": "...", "size": 1}}
package com.zendesk.sdk.model.request;

public class UploadResponse {

    private String token;
    private Attachment attachment;

    public String getToken() {
        return token;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public static class Attachment {
        private Long id;
        private String fileName;
        private String contentUrl;
        private String contentType;
        private Long size;

        public Long getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getContentType() {
            return contentType;
        }

        public Long getSize() {
            return size;
        }
    }
}
