/*
 * Binds the system sync framework to one process-wide ContactsSyncAdapter. The first onCreate
 * builds it under a lock and logs the creation, later instances reuse it and log only the start,
 * and onBind returns its binder.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.ContactsSyncAdapter;
import com.norlatra.util.Logger;

public class ContactsSyncService extends BaseSyncService {
    private static ContactsSyncAdapter syncAdapter;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            // The adapter is static and guarded by the lock, so repeated service creations share
            // one adapter instead of building a new one each time.
            if (syncAdapter == null) {
                syncAdapter = new ContactsSyncAdapter(getApplicationContext(), true);
                Logger.logWarning("SyncProcess", "ContactsSyncService onCreate() new ContactsSyncAdapter");
            } else {
                Logger.logWarning("SyncProcess", "ContactsSyncService onCreate()");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
