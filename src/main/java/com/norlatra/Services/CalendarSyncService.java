/*
 * Binds the system sync framework to one process-wide CalendarSyncAdapter. The first onCreate
 * builds it under a lock, later service instances reuse it, and onBind returns its binder.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.CalendarSyncAdapter;

public class CalendarSyncService extends BaseSyncService {
    private static CalendarSyncAdapter syncAdapter;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock makes sure only one adapter is built even if several service instances are
        // created at once.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
