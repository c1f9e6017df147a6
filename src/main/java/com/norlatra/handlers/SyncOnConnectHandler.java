/*
 * When the market version-check flag is set and the internet is connected, clears the flag and
 * broadcasts the head of the sync queue, if any, as a new version.
 */
package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.broadcast.NewVersionDialogReceiver;
import com.norlatra.update.SyncQueue;

public class SyncOnConnectHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        AppPreferences appPrefs = new AppPreferences(Mail2WorldApplication.getAppContext());
        boolean isOnMarket = appPrefs.isCheckVersionOnMarket();
        if(isOnMarket && BasicsNetworkWrapper.isInternetConnected()) {
            // Clearing the flag first means later connectivity intents skip this check until it is
            // set again.
            appPrefs.setCheckVersionOnMarket(false);
            SyncQueue queue = new SyncQueue();
            if(queue.hasItems()) {
                NewVersionDialogReceiver.broadcastNewVersion(queue.peekItem());
            }
        }
    }
}
