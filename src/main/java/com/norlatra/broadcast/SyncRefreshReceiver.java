/*
 * On any broadcast, asks the given MainScreenView to show its low-storage warning and then to
 * handle the end of a sync, in that order.
 */
package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.messagelist.MainScreenView;

public class SyncRefreshReceiver extends BroadcastReceiver {

    private MainScreenView syncController;

    public SyncRefreshReceiver(MainScreenView syncController) {
        this.syncController = syncController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        syncController.showLowStorageWarning();
        syncController.onSyncFinished();
    }
}
