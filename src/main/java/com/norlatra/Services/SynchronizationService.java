/*
 * Both queued work and direct starts call runSync, which has no body; START_STICKY asks the system
 * to recreate the service after it is killed, and binding is refused.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

public class SynchronizationService extends androidx.core.app.JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        runSync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        runSync();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void runSync() {
    }
}
