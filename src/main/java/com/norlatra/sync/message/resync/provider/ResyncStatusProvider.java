/*
 * Client-side ServiceConnection for the IBlockAidl status service. While connected, the status
 * queries are answered by the service's shared map. When not connected, or when a remote call
 * throws, they fall back to reading the account database. The write calls only reach the service:
 * when disconnected they are silently dropped, and remote failures are only logged, so this class
 * never writes the database itself.
 */
package com.norlatra.sync.message.resync.provider;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norlatra.IBlockAidl;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.util.Logger;

/**
 * Must be passed to bindService for mService to be set; until then every query uses the database.
 */
public class ResyncStatusProvider implements ServiceConnection{

    private static final String TAG = ResyncStatusProvider.class.getName();

    private IBlockAidl mService;
    private AccountDBWrapper mAccountWrapper = new AccountDBWrapper();

    public void addNewAccount(long memberId) {
        if(mService == null) {
            return;
        }
        try {
            mService.addNewAccount(memberId);
        } catch (RemoteException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    public boolean isAccountNeedResync(long memberId) {
        if(mService != null) {
            try {
                // The service may answer from its cached map, which can differ from the database
                // value used in the fallback branches.
                return mService.isMemberResyncing(memberId);
            } catch (RemoteException e) {
                Logger.logWarningWithCause(TAG, e.getMessage(), e);
                return mAccountWrapper.isAccountNeedResync(memberId);
            }
        } else {
            return mAccountWrapper.isAccountNeedResync(memberId);
        }
    }

    public boolean isAnyAccountResync() {
        if(mService != null) {
            try {
                return mService.isAnyMemberResync();
            } catch (RemoteException e) {
                Logger.logWarningWithCause(TAG, e.getMessage(), e);
                return mAccountWrapper.isAnyAccountResync();
            }
        } else {
            return mAccountWrapper.isAnyAccountResync();
        }
    }

    /**
     * Marks the member as resyncing in the service map only; without a connection the call has no
     * effect.
     */
    public void memberNeedResync(long memberId) {
        if(mService == null) {
            return;
        }
        try {
            mService.resyncStart(memberId);
        } catch (RemoteException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    public void memberResynced(long memberId) {
        if(mService == null) {
            return;
        }
        try {
            mService.resyncEnd(memberId);
        } catch (RemoteException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // asInterface returns either the in-process binder or a proxy, depending on where the
        // service runs.
        mService = IBlockAidl.Stub.asInterface(iBinder);
        mAccountWrapper = new AccountDBWrapper();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // After a disconnect, queries fall back to the database and status updates are dropped
        // until the service connects again.
        mService = null;
    }
}
