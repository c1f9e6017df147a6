// Local stand-in for the Zendesk SDK (not the SDK): the identity the SDK authenticates as.
package com.zendesk.sdk.model.access;

public interface Identity {
}
