// Local stand-in for the Zendesk SDK (not the SDK): a registered device. JSON: {"id": 1, "identifier": "...", "url": "..."}
package com.zendesk.sdk.model.push;

public class PushRegistrationResponse {

    private Long id;
    private String identifier;
    private String url;

    public Long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUrl() {
        return url;
    }
}
