package com.norlatra.testutil;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * Plays the system's sync manager: binds a sync service of the manifest (action
 * android.content.SyncAdapter) and runs one sync through the ISyncAdapter binder it hands out.
 */
public final class SyncManager {
    private SyncManager() {
    }

    /** A sync the user asked for (SYNC_EXTRAS_MANUAL), as from the system's account settings. */
    public static SyncResult syncNow(Class<? extends Service> service, Account account, String authority) {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        return sync(service, account, authority, extras);
    }

    public static SyncResult sync(Class<? extends Service> service, Account account, String authority, Bundle extras) {
        Intent intent = new Intent("android.content.SyncAdapter").setClass(RuntimeEnvironment.getApplication(), service);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        SyncResult[] result = {null};
        // Sync adapters take requests only from the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult r) {
                    result[0] = r;
                }
            }, authority, account, extras);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        } finally {
            ShadowBinder.reset();
        }
        Ui.waitFor(() -> result[0] != null);
        return result[0];
    }
}
