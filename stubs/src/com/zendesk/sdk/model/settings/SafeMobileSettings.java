// Local stand-in for the Zendesk SDK (not the SDK): null-safe view of MobileSettings (any part may be missing).
package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

public class SafeMobileSettings {

    private final MobileSettings mobileSettings;

    public SafeMobileSettings(MobileSettings mobileSettings) {
        this.mobileSettings = mobileSettings;
    }

    public MobileSettings getMobileSettings() {
        return mobileSettings;
    }

    private MobileSettings.SdkSettings sdk() {
        return mobileSettings == null ? null : mobileSettings.getSdkSettings();
    }

    /** Null when the settings name no known type. */
    public AuthenticationType getAuthenticationType() {
        return sdk() == null ? null : AuthenticationType.getAuthType(sdk().getAuthentication());
    }

    public boolean isHelpCenterEnabled() {
        return sdk() != null && sdk().getHelpCenter() != null && sdk().getHelpCenter().isEnabled();
    }

    /** "" when the settings give none. */
    public String getHelpCenterLocale() {
        if (sdk() == null || sdk().getHelpCenter() == null || sdk().getHelpCenter().getLocale() == null) {
            return "";
        }
        return sdk().getHelpCenter().getLocale();
    }

    public boolean isConversationsEnabled() {
        return sdk() != null && sdk().getConversations() != null && sdk().getConversations().isEnabled();
    }
}
