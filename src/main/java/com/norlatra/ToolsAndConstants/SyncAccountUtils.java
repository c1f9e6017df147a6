/*
 * Manages the Android account that stands for a member and asks the platform to sync messages for
 * it through ContentResolver. requestSyncWithOptions is the main path: it checks storage, turns an
 * "all accounts" member into the oldest account, makes sure an account of the app's type named by
 * the member's account email exists, and then requests an expedited manual sync. Creating an
 * account also marks it syncable and registers a periodic sync at the user's chosen frequency;
 * refreshSyncSettings reapplies that frequency and removeSyncAccount undoes it. The static
 * syncPending flag is shared by startInitialSyncOnce and resetSyncPending, so the initial sync
 * starts once until the flag is re-armed.
 */
package com.norlatra.ToolsAndConstants;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.OfflineLogoutModel;
import com.norlatra.Model.MemberEntry;
import com.norlatra.Services.GenericAccountService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;

public class SyncAccountUtils {
    /**
     * True until startInitialSyncOnce has fired; it starts true when the class loads and goes back
     * to true only through resetSyncPending.
     */
    private static boolean syncPending = true;

    /**
     * Does nothing while connected; otherwise sends a system-wide broadcast with the sync
     * adapter's SYNC_ACTION, so receivers registered for sync results get the no-connection
     * message under KEY_ERROR.
     */
    public static void sendNoInternetBroadcast(Context mContext) {
        if (BasicsNetworkWrapper.isInternetConnected() != true) {
            Logger.logVerbose("update_counters", "send sync brodcast from utils");
            Intent intent = new Intent(MessagesSyncAdapter.SYNC_ACTION);
            intent.putExtra("KEY_ERROR",BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            mContext.sendBroadcast(intent);
            return;

        }
    }

    /**
     * Re-arms startInitialSyncOnce so that its next call starts the initial sync again.
     */
    public static void resetSyncPending() {
        syncPending = true;
    }

    /**
     * Uses the member's login time as the server time, so a login time of 0 or less stores no
     * server time.
     */
    public static boolean createSyncAccount(Context context, Member member) {
        return createSyncAccountWithServerTime(context, member, member.getLoginTime());
    }

    /**
     * Returns true only when addAccountExplicitly adds a new account. It returns false if the
     * account manager is null, if the account already exists, or if a SecurityException is thrown,
     * and in those cases no sync setup runs.
     */
    public static boolean createSyncAccountWithServerTime(Context context, Member member, long nServerTime) {

        Logger.logVerbose("DEV_SYNC", "createSyncAccount -> accountName -> " + member.getAccountEmail());


        try {
            Account newAccount = GenericAccountService.createAccount(context.getString(R.string.account_type), context, member);

            // Get an instance of the Android account manager
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            if (accountManager != null) {
                // addAccountExplicitly returns false for an account that already exists, so the
                // sync settings below are applied only to a newly added account.
                if (accountManager.addAccountExplicitly(newAccount, null, null)) {
                    /*
                     * If you don't set android:syncable="true" in
                     * in your <provider> element in the manifest,
                     * then call context.setIsSyncable(account, AUTHORITY, 1)
                     * here.
                     */

                    long nSyncFrequency = M2WUserSettingsWrapper.getSyncFrequency(context).getInSecond();
                    ;
                    // Stored only when positive, as a decimal string; for example, 12345 is saved
                    // as "12345" under ACCOUNT_CONTACTS_SERVER_TIME.
                    if (nServerTime > 0)
                        accountManager.setUserData(newAccount, "ACCOUNT_CONTACTS_SERVER_TIME", Long.toString(nServerTime));

                    Logger.logVerbose("DEV_NEWSYNC", "account -> " + newAccount.name);

                    String authority = context.getString(R.string.messages_provider_authority);
                    ContentResolver.setIsSyncable(newAccount, authority, 1);
                    // Automatic sync is on unless the frequency equals NEVER's seconds value; the
                    // periodic sync below is still registered with that value as its period.
                    ContentResolver.setSyncAutomatically(newAccount, authority, nSyncFrequency != AppPreferences2.SyncFrequency.NEVER.getInSecond());
                    Logger.logVerbose("DEV_NEWSYNC", "nSyncFrequency!=AppPreferences2.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != AppPreferences2.SyncFrequency.NEVER.getInSecond()));
                    ContentResolver.addPeriodicSync(newAccount, authority, new Bundle(), nSyncFrequency);
                    Logger.logVerbose("DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency);
                    return true;
                }

            }

        } catch (SecurityException e) {
            // The exception is only logged, and control falls through to return false.
            Logger.logVerbose("DEV_NEWSYNC", "SecurityException -> " + e.getMessage());
        }

        return false;
    }

    /**
     * The flag is cleared before SyncStarter runs, so later calls do nothing until
     * resetSyncPending is called.
     */
    public static void startInitialSyncOnce() {
        if (syncPending) {
            syncPending = false;
            SyncStarter.startInitialSync();
        }
    }

    /**
     * A null result from takeAll means nothing to log out. Each entry becomes a Member whose alias
     * comes from the entry alias and whose account email comes from the entry account email.
     */
    public static void logOutOfflineMembers(Context context) {
        OfflineLogoutModel model = new OfflineLogoutModel(context);
        ArrayList<MemberEntry> offlineMembers = (ArrayList<MemberEntry>) model.takeAll();
        if (null != offlineMembers) {
            for (MemberEntry memberEntry : offlineMembers) {
                Logger.logVerbose("DEV_SYNC_GCM", "offlineLogout -> " + memberEntry.getMemberId());
                Member member = new Member(memberEntry);
                member.setAlias(memberEntry.getAlias());
                member.setAccountEmail(memberEntry.getAccountEmail());
                new AccountRepository().logout(member);
            }
        }
    }

    /**
     * Walks every account on the device and acts only on those of the app's type whose name equals
     * the member's account email. Each match gets IS_ACCOUNT_REMOVED_FROM_APP set to "1" before
     * its periodic sync is removed and removal is requested; removeAccount runs asynchronously,
     * and its result is not waited for.
     */
    public static void removeSyncAccount(Context context, Member member) {
        // gets an instance of android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Get accounts from Account Manager and put them to accounts[] array
        Account[] accounts;
        accounts = accountManager.getAccounts();
        // loops through accounts[] array and deletes the account that we want to delete
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].type.intern().equals(context.getString(R.string.account_type))) {
                String accountEmail = member.getAccountEmail();
                if (null != accounts[i] && accounts[i].name.equals(accountEmail)) {
                    accountManager.setUserData(accounts[i],
                            "IS_ACCOUNT_REMOVED_FROM_APP",
                            Integer.toString(1));
                    // Periodic syncs are identified by account, authority and extras, so an empty
                    // Bundle matches the one registered with empty extras by
                    // createSyncAccountWithServerTime and refreshSyncSettings.
                    ContentResolver.removePeriodicSync(
                            accounts[i],
                            context.getString(R.string.messages_provider_authority),
                            new Bundle()
                    );
                    accountManager.removeAccount(accounts[i], null, null);
                }
            }
        }
    }

    /**
     * A plain sync request; KEY_IS_UPDATE is sent as false.
     */
    public static void requestSync(Context context, Member member, String sAccountFolder) {
        requestSyncWithOptions(context, member, sAccountFolder, false);
    }

    /**
     * A null folder is sent as "". When internal storage is low, no sync is requested and only the
     * low-memory local broadcast goes out. A null member, a missing oldest account or a failed
     * account creation ends the call silently.
     */
    public static void requestSyncWithOptions(Context context, Member member, String sAccountFolder, boolean bIsUpdate) {
        if (null == sAccountFolder)
            sAccountFolder = "";
        if (StorageChecker.isInternalStorageLow() != true) {
            if (null == member)
                return;
            // A member without a member id means every account. The sync then runs on the oldest
            // account's Android account, and the flag is passed on as KEY_IS_ALL_ACCOUNT.
            boolean bIsAllAccounts = member.hasNoMemberId();
            // Called before the account checks, so the initial sync can start even when this
            // request later returns early.
            startInitialSyncOnce();
            if (bIsAllAccounts) {
                AccountRepository accountRepository = new AccountRepository();
                member = accountRepository.getOldestAccount();
                if (null == member)
                    return;
            }

            // Gets an instance of android account manager
            AccountManager accountManager =
                    (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

            // An empty account email removes accounts of the app's type whose name is "" and
            // requests no sync.
            if (member.getAccountEmail().isEmpty()) {
                removeSyncAccount(context, member);
                return;
            }

            // Only an account of the app's type named for this member counts. A new
            // account is created only when none exists, and a failed creation aborts the request.
            boolean accountAlreadyExists = false;
            Account[] accounts = accountManager.getAccounts();
            // looping through accounts[] array, if there is an account of this app's type for this member -> account exists. So flag is true
            for (int i = 0; i < accounts.length; i++) {
                if (accounts[i].type.intern().equals(context.getString(R.string.account_type))
                        && accounts[i].name.equals(member.getAccountEmail())) {
                    accountAlreadyExists = true;
                    break;
                }
            }
            if (false == accountAlreadyExists) {
                if (false == createSyncAccount(context, member)) {
                    return;
                }
            }
            // requestSync needs an Account object, so one is built by the same
            // GenericAccountService.createAccount call that account creation uses.
            Account account = GenericAccountService.createAccount(context.getString(R.string.account_type), context, member);

            Bundle params = new Bundle();
            // MANUAL makes the platform ignore the sync-automatically setting and backoff, and
            // EXPEDITED puts this sync ahead of other queued ones.
            params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            // Custom extras that travel in the Bundle to the sync for this authority.
            params.putBoolean("KEY_IS_ALL_ACCOUNT", bIsAllAccounts);
            params.putString("KEY_ACCOUNT_FOLDER", sAccountFolder);
            params.putBoolean("KEY_IS_UPDATE", bIsUpdate);

            Logger.logVerbose("DEV_NEWSYNC", "onPerformSync start -> bIsUpdate -> " + bIsUpdate);
            ContentResolver.requestSync(
                    account,
                    context.getString(R.string.messages_provider_authority),
                    params);
        } else {
            // A local broadcast reaches only receivers registered with this app's
            // LocalBroadcastManager.
            Intent intent = new Intent("show_low_memory_notification");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Reads the sync frequency once, then, for each account of the app's type, removes the
     * empty-extras periodic sync and registers it again with the current period. It also resets
     * syncable and automatic sync the same way account creation does; for example, changing from
     * one frequency to another replaces the period on every such account.
     */
    public static void refreshSyncSettings(Context context) {

        long nSyncFrequency = M2WUserSettingsWrapper.getSyncFrequency(context).getInSecond();
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts;
        accounts = accountManager.getAccounts();
        String authority = context.getString(R.string.messages_provider_authority);
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            if (accounts[i].type.intern().equals(context.getString(R.string.account_type))) {

                Logger.logVerbose("DEV_NEWSYNC", "account -> " + account.name);
                Logger.logVerbose("DEV_NEWSYNC", "nSyncFrequency!=AppPreferences2.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != AppPreferences2.SyncFrequency.NEVER.getInSecond()));
                Logger.logVerbose("DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency);
                ContentResolver.removePeriodicSync(account, context.getString(R.string.messages_provider_authority),
                        new Bundle());
                ContentResolver.setIsSyncable(account, authority, 1);
                ContentResolver.setSyncAutomatically(account, authority, nSyncFrequency != AppPreferences2.SyncFrequency.NEVER.getInSecond());
                ContentResolver.addPeriodicSync(account, authority, new Bundle(), nSyncFrequency);
            }
        }
    }

    /**
     * Tells the open screens when there is no connection; the same as sendNoInternetBroadcast.
     */
    public static void checkConnection(Context context) {
        sendNoInternetBroadcast(context);
    }
}
