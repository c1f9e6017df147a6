/*
 * Copies the boolean args_value extra into the quick-reply setting through the user settings
 * wrapper; a missing extra stores false.
 */
package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

/**
 * Stores whether quick reply actions are allowed.
 */
public class QuickReplyActionsHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        boolean newValue = intent.getBooleanExtra("args_value", false);
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext(),
                newValue);
    }
}
