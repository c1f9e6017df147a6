// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"user": {"user_fields": {"key": "value"}}}
package com.zendesk.sdk.model.request;

import java.util.HashMap;
import java.util.Map;

public class UserFieldRequest {

    private final UserFields user;

    public UserFieldRequest(Map<String, String> userFields) {
        this.user = new UserFields(userFields);
    }

    public Map<String, String> getUserFields() {
        return user.userFields;
    }

    private static class UserFields {
        private final Map<String, String> userFields;

        UserFields(Map<String, String> userFields) {
            this.userFields = userFields == null ? new HashMap<String, String>() : new HashMap<String, String>(userFields);
        }
    }
}
