/*
 * On any broadcast it receives, logs the intent, then starts the outbox send and the snooze check;
 * the intent's action is never checked, so every delivered broadcast triggers both.
 */
package com.norlatra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlatra.Services.CheckSnoozeMessageService;
import com.norlatra.Services.SendOutboxMessageService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("configureSendMessage", "onReceive " + intent);
        SendOutboxMessageService.enqueueOutboxSend();
        CheckSnoozeMessageService.runSnoozeCheck();
    }
}
