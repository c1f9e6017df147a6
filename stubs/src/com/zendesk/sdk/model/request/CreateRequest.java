// Local stand-in for the Zendesk SDK (not the SDK): a new support request as the app fills it in.
// JSON: {"subject": "...", "tags": ["a"], "comment": {"value": "...", "uploads": []}, "metadata": {"k": "v"}}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateRequest {

    private String subject;
    private List<String> tags;
    private EndUserComment comment;
    private Map<String, String> metadata;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The description travels as the first comment of the request. */
    public String getDescription() {
        return comment == null ? null : comment.getValue();
    }

    public void setDescription(String description) {
        if (comment == null) {
            comment = new EndUserComment();
        }
        comment.setValue(description);
    }

    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags == null ? null : new ArrayList<String>(tags);
    }

    public List<String> getAttachments() {
        return comment == null ? new ArrayList<String>() : comment.getAttachments();
    }

    /** Upload tokens of attachments uploaded before. */
    public void setAttachments(List<String> uploadTokens) {
        if (comment == null) {
            comment = new EndUserComment();
        }
        comment.setAttachments(uploadTokens);
    }

    public Map<String, String> getMetadata() {
        return metadata == null ? new HashMap<String, String>() : metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata == null ? null : new HashMap<String, String>(metadata);
    }
}
