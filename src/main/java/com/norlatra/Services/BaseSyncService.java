/*
 * Shared base for binder-driven sync services: it logs each start request as a warning and passes
 * it on to JobIntentService, while queued work is ignored.
 */
package com.norlatra.Services;

import android.content.Intent;

import com.norlatra.util.Logger;

public abstract class BaseSyncService extends androidx.core.app.JobIntentService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logWarning("SyncProcess", "BaseSyncService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Not needed, sync services work through their sync adapter binder
    }

}
