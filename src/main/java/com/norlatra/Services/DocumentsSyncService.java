/*
 * Binds the system sync framework to one process-wide DocumentsSyncAdapter. The first onCreate
 * builds it under a lock and later instances reuse it. onBind returns its binder.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.DocumentsSyncAdapter;

public class DocumentsSyncService extends BaseSyncService {
    private static DocumentsSyncAdapter syncAdapter;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared adapter is created only once, whichever service instance gets here first.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new DocumentsSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
