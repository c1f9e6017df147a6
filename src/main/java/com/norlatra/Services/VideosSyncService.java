/*
 * Serves the videos sync adapter's binder to binding clients; the adapter is static, built on the
 * first onCreate under a class lock and shared across instances.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.VideosSyncAdapter;

public class VideosSyncService extends BaseSyncService {

    private static VideosSyncAdapter syncAdapter;
    private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (VideosSyncService.syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new VideosSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
