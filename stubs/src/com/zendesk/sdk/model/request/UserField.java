// Local stand-in for the Zendesk SDK (not the SDK): a user field definition.
// JSON: {"id": 1, "key": "...", "title": "...", "description": "...", "type": "text"}
package com.zendesk.sdk.model.request;

public class UserField {

    private Long id;
    private String key;
    private String title;
    private String description;
    private String type;

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
