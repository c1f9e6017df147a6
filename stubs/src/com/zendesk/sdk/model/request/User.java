// Local stand-in for the Zendesk SDK (not the SDK): the end user as the server knows it.
// JSON: {"id": 1, "name": "...", "email": "...", "tags": ["a"], "user_fields": {"key": "value"}}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {

    private Long id;
    private String name;
    private String email;
    private List<String> tags;
    private Map<String, String> userFields;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** Never null. */
    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
    }

    /** Never null. */
    public Map<String, String> getUserFields() {
        return userFields == null ? new HashMap<String, String>() : new HashMap<String, String>(userFields);
    }
}
