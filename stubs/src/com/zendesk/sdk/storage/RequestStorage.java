// Local stand-in for the Zendesk SDK (not the SDK): remembers the ids of the requests this user created.
package com.zendesk.sdk.storage;

import java.util.List;

public interface RequestStorage {

    List<String> getStoredRequestIds();

    void storeRequestId(String requestId);

    void clearUserData();
}
