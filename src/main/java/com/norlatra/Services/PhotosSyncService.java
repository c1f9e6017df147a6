/*
 * Serves the photos sync adapter's binder to binding clients; the adapter is static, built once
 * per process under a class lock and shared by every instance.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.PhotosSyncAdapter;

public class PhotosSyncService extends BaseSyncService {

    private static PhotosSyncAdapter syncAdapter;
    private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (PhotosSyncService.syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new PhotosSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
