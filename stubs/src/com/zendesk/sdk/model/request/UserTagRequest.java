// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"tags": ["a", "b"]}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class UserTagRequest {

    private List<String> tags;

    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
    }

    public List<String> getTags() {
        return tags;
    }
}
