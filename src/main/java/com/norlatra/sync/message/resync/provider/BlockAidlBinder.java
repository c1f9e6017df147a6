/*
 * Serves each member's resync status over the IBlockAidl binder from an in-memory map. The map is
 * seeded from the account database and changed by the start, end and add calls. Members missing
 * from the map are read from the database on first query. Every method is synchronized on the
 * binder, so concurrent binder calls run one at a time.
 */
package com.norlatra.sync.message.resync.provider;

import android.os.RemoteException;

import com.norlatra.IBlockAidl;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;

import java.util.HashMap;

public class BlockAidlBinder extends IBlockAidl.Stub {
    /**
     * The initializer's map is replaced in the constructor by the one read from the database.
     */
    private HashMap<Long, Boolean> mResyncStatus = new HashMap<>();
    private AccountDBWrapper mAccountWrapper;

    public BlockAidlBinder() {
        mResyncStatus = new AccountDBWrapper().getAccountsReadStatus();
        mAccountWrapper = new AccountDBWrapper();
    }

    @Override
    public synchronized void addNewAccount(long memberId) {
        mResyncStatus.put(memberId, false);
    }

    @Override
    public synchronized boolean isAnyMemberResync() throws RemoteException {
        // True when at least one member is currently marked as resyncing.
        return mResyncStatus.values().contains(true);
    }

    @Override
    public synchronized boolean isMemberResyncing(long memberId) throws RemoteException {
        Boolean isResync = mResyncStatus.get(memberId);
        // Lazy fill: the database value for an unknown member is cached, so later queries for it
        // skip the database.
        if(isResync == null) {
            isResync = mAccountWrapper.isAccountNeedResync(memberId);
            mResyncStatus.put(memberId, isResync);
        }
        return isResync;
    }

    @Override
    public synchronized void resyncEnd(long memberId) throws RemoteException {
        mResyncStatus.put(memberId, false);
    }

    @Override
    public synchronized void resyncStart(long memberId) throws RemoteException {
        mResyncStatus.put(memberId, true);
    }
}
