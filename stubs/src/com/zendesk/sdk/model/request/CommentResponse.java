// Local stand-in for the Zendesk SDK (not the SDK): one comment of a request. JSON: {"id": 1, "body": "...", "author_id": 1, "created_at": "..."}
package com.zendesk.sdk.model.request;

public class CommentResponse {

    private Long id;
    private String body;
    private Long authorId;
    private String createdAt;

    public Long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
