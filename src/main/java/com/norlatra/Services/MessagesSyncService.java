/*
 * Hosts the messages sync adapter. onCreate builds it under a class-wide lock if this instance has
 * none, and onBind hands out the adapter's sync binder, through which all sync work arrives;
 * queued intents do nothing.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.util.Logger;

public class MessagesSyncService extends androidx.core.app.JobIntentService {

    private static final Object syncLock = new Object();
    private MessagesSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logWarning("devcppSyncAdapter", "Service created -> " + syncAdapter);
        synchronized (syncLock) {
            Logger.logWarning("devcppSyncAdapter", "Service created -> 2");
            if (syncAdapter == null) {
                syncAdapter = new MessagesSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWarning("devcppSyncAdapter", "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logWarning("devcppSyncAdapter", "Service bind");
        // Relies on onCreate having run, which the platform does before any bind.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    protected void onHandleWork(Intent intent) {

    }
}
