// Local stand-in for the Zendesk SDK (not the SDK): JSON: {"requests": [{...}]}
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class RequestsResponse {

    private List<Request> requests;

    /** Never null. */
    public List<Request> getRequests() {
        return requests == null ? new ArrayList<Request>() : requests;
    }
}
