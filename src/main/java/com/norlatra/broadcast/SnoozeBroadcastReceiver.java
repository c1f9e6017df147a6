/*
 * When an intent carrying a message id arrives, shows the snoozed-message notification for that id
 * and then broadcasts the sync action so a message sync runs. Intents without the extra are
 * ignored.
 */
package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Services.GcmService;
import com.norlatra.util.Logger;

public class SnoozeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("EXTRA_KEY_MESSAGE_ID")) {
            Logger.logVerbose("SnoozeBroadcastReceiver", "SnoozeBroadcastReceiver " + intent.getStringExtra("EXTRA_KEY_MESSAGE_ID"));
            GcmService gcmService = new GcmService();
            gcmService.showSnoozedMessageNotification(intent.getStringExtra("EXTRA_KEY_MESSAGE_ID"));

            // The notification is posted before the sync request is sent.
            Intent sync = new Intent(MessagesSyncAdapter.SYNC_ACTION);
            context.sendBroadcast(sync);
        }
    }
}
