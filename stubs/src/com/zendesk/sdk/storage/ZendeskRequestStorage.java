// Local stand-in for the Zendesk SDK (not the SDK): RequestStorage over a KeyValueStore (comma-separated ids).
package com.zendesk.sdk.storage;

import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ZendeskRequestStorage implements RequestStorage {

    private static final String KEY_IDS = "stored_requests";

    private final KeyValueStore store;

    ZendeskRequestStorage(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public List<String> getStoredRequestIds() {
        List<String> ids = new ArrayList<>();
        String csv = store.get(KEY_IDS);
        if (StringUtils.hasLength(csv)) {
            for (String id : csv.split(",")) {
                if (StringUtils.hasLength(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    @Override
    public void storeRequestId(String requestId) {
        if (!StringUtils.hasLength(requestId)) {
            return;
        }
        List<String> ids = getStoredRequestIds();
        if (!ids.contains(requestId)) {
            ids.add(requestId);
            store.put(KEY_IDS, StringUtils.toCsvString(ids));
        }
    }

    @Override
    public void clearUserData() {
        store.remove(KEY_IDS);
    }
}
