// Local stand-in for the Zendesk SDK (not the SDK): every storage of one SDK scope.
package com.zendesk.sdk.storage;

public interface StorageStore {

    IdentityStorage identityStorage();

    SdkSettingsStorage sdkSettingsStorage();

    RequestStorage requestStorage();

    RequestSessionCache requestSessionCache();

    HelpCenterSessionCache helpCenterSessionCache();
}
