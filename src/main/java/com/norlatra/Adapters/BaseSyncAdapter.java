/*
 * Common base for the account sync adapters. It holds the account manager and content resolver
 * taken from the constructor's context, a sync status, a data type and a cancel flag, and offers
 * network checks plus typed reads and writes of account user data. The cancel flag is cleared by a
 * subclass before a run, set by the framework through onSyncCanceled, and polled through
 * isSyncCanceled or, for Cancelable callers, isCanceled. User data values are stored as strings,
 * so the long and boolean helpers convert with Long and Boolean parsing.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.norlatra.animation.Cancelable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter implements Cancelable {
    /**
     * Numeric codes for the kind of data synced. getByType maps 0 to 4 back to a constant and
     * anything else to Unknown, and toString returns the code, so Videos prints as "3".
     */
    public enum DataType {
        Unknown(-1),
        Contacts(0),
        Calendars(1),
        Photos(2),
        Videos(3),
        Documents(4);

        private final int type;

        DataType(int type) {
            this.type = type;
        }

        public static DataType getByType(int type) {
            switch (type) {
                case 0:
                    return Contacts;
                case 1:
                    return Calendars;
                case 2:
                    return Photos;
                case 3:
                    return Videos;
                case 4:
                    return Documents;
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }


    /**
     * NotStarted and InProgress map to 1 and 2; getByType returns Unknown for any other code.
     */
    public enum SyncStatus {
        NotStarted(1),
        InProgress(2),
        Unknown(3);

        private final int type;

        SyncStatus(int type) {
            this.type = type;
        }

        public static SyncStatus getByType(int type) {
            switch (type) {
                case 1:
                    return NotStarted;
                case 2:
                    return InProgress;
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }

    private final AccountManager accountManager;
    private ContentResolver contentResolver;

    private SyncStatus syncStatus = SyncStatus.NotStarted;
    private DataType dataType = DataType.Unknown;
    private AtomicBoolean canceled = new AtomicBoolean(false);

    public BaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();
        accountManager = AccountManager.get(context);
    }

    /**
     * Returns null when there is no active network; the two checks below treat that as not
     * connected.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }

    /**
     * Returns 0 for a missing or empty value; any non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getUserDataLong(Account account, String key) {
        long value = 0;
        String strValue = getAccountManager().getUserData(account, key);
        if (!TextUtils.isEmpty(strValue)) {
            value = Long.parseLong(strValue);
        }

        return value;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Returns false for a missing or empty value. Boolean.parseBoolean gives true only for "true"
     * in any letter case, so a value stored as "ON", like the auto-sync flags read in
     * BaseMediaSyncAdapter, reads as false here.
     */
    public boolean getUserDataBoolean(Account account, String key) {
        boolean value = false;
        String strValue = getAccountManager().getUserData(account, key);
        if (!TextUtils.isEmpty(strValue)) {
            value = Boolean.parseBoolean(strValue);
        }

        return value;
    }

    @Override
    public boolean isCanceled() {
        return isSyncCanceled();
    }

    public synchronized boolean isSyncCanceled() {
        return canceled.get();
    }

    public void setUserDataBoolean(Account account, String key, boolean value) {
        getAccountManager().setUserData(account, key, Boolean.toString(value));
    }

    public synchronized void setCanceled(boolean canceled) {
        this.canceled.set(canceled);
    }

    public void setUserDataLong(Account account, String key, long value) {
        getAccountManager().setUserData(account, key, Long.toString(value));
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * The framework calls this when it cancels the running sync. Setting the flag is how the sync
     * loop notices: VideosSyncAdapter checks isSyncCanceled between its steps.
     */
    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        setCanceled(true);
    }
}
