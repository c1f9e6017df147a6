// Local stand-in for the Zendesk SDK (not the SDK): the access token together with the settings it was obtained under.
package com.zendesk.sdk.model;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

public class SdkConfiguration {

    private final AccessToken accessToken;
    private final SafeMobileSettings mobileSettings;

    public SdkConfiguration(AccessToken accessToken, SafeMobileSettings mobileSettings) {
        this.accessToken = accessToken;
        this.mobileSettings = mobileSettings;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public SafeMobileSettings getMobileSettings() {
        return mobileSettings;
    }

    /** "Bearer <token>", or null without a token. */
    public String getBearerAuthorizationHeader() {
        if (accessToken == null || accessToken.getAccessToken() == null) {
            return null;
        }
        return "Bearer " + accessToken.getAccessToken();
    }
}
