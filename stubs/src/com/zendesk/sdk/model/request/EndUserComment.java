// Local stand-in for the Zendesk SDK (not the SDK): a comment written by the end user. JSON: {"value": "...", "uploads": ["token"]}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class EndUserComment {

    private String value;
    private List<String> uploads;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getAttachments() {
        return uploads == null ? new ArrayList<String>() : uploads;
    }

    /** Upload tokens, as UploadResponse.getToken() gives them. */
    public void setAttachments(List<String> uploadTokens) {
        this.uploads = uploadTokens == null ? null : new ArrayList<String>(uploadTokens);
    }
}
