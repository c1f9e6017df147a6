// Local stand-in for the Zendesk SDK (not the SDK): whether a network connection is up.
package com.zendesk.sdk.network;

public interface NetworkInfoProvider {

    boolean isNetworkAvailable();
}
