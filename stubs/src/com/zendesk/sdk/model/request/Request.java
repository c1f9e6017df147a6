// Local stand-in for the Zendesk SDK (not the SDK): a support request (ticket).
// JSON: {"id": "...", "subject": "...", "description": "...", "status": "new", "created_at": "...",
//        "updated_at": "...", "comment_count": 1, "comment": {...}}
package com.zendesk.sdk.model.request;

public class Request {

    private String id;
    private String subject;
    private String description;
    private String status;
    private String createdAt;
    private String updatedAt;
    private Integer commentCount;
    private EndUserComment comment;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public EndUserComment getComment() {
        return comment;
    }

    public void setComment(EndUserComment comment) {
        this.comment = comment;
    }
}
