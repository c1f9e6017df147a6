// Local stand-in for the Zendesk SDK (not the SDK): the requests loaded during this session, kept for a short while.
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RequestSessionCache {

    private static final long MAX_AGE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private List<Request> requests;
    private long updatedAt;

    public synchronized void updateCache(List<Request> requests) {
        this.requests = requests == null ? null : new ArrayList<>(requests);
        this.updatedAt = System.currentTimeMillis();
    }

    /** True when requests were cached less than a minute ago. */
    public synchronized boolean containsUpToDateData() {
        return requests != null && System.currentTimeMillis() - updatedAt < MAX_AGE_MILLIS;
    }

    public synchronized List<Request> getRequests() {
        return requests == null ? new ArrayList<Request>() : new ArrayList<>(requests);
    }

    public synchronized void clear() {
        requests = null;
        updatedAt = 0L;
    }
}
