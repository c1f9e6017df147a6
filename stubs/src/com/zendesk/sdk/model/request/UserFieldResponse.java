// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"user_fields": [{...}]}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class UserFieldResponse {

    private List<UserField> userFields;

    /** Never null. */
    public List<UserField> getUserFields() {
        return userFields == null ? new ArrayList<UserField>() : userFields;
    }
}
