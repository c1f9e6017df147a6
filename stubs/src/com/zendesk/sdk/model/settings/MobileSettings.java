// Local stand-in for the Zendesk SDK (not the SDK): the SDK settings as the server sends them.
// JSON: {"sdk": {"authentication": "anonymous", "help_center": {"enabled": true, "locale": "en-us"},
//                "conversations": {"enabled": true}}}
package com.zendesk.sdk.model.settings;

public class MobileSettings {

    private SdkSettings sdk;

    public SdkSettings getSdkSettings() {
        return sdk;
    }

    public static class SdkSettings {
        private String authentication;
        private HelpCenterSettings helpCenter;
        private ConversationsSettings conversations;

        public String getAuthentication() {
            return authentication;
        }

        public HelpCenterSettings getHelpCenter() {
            return helpCenter;
        }

        public ConversationsSettings getConversations() {
            return conversations;
        }
    }

    public static class HelpCenterSettings {
        private boolean enabled;
        private String locale;

        public boolean isEnabled() {
            return enabled;
        }

        public String getLocale() {
            return locale;
        }
    }

    public static class ConversationsSettings {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
