/*
 * Exposes an account authenticator to the system AccountManager through onBind. Adding an account
 * returns an intent for the app's add-account screen. Removing the account from outside the app
 * also deletes the matching account inside the app and closes or flags its UI. confirmCredentials
 * returns null, and editProperties, getAuthTokenLabel, getAuthToken, updateCredentials and
 * hasFeatures throw. createAccount builds the system Account from a member's email.
 */
package com.norlatra.Services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;

import java.util.List;

public class GenericAccountService extends androidx.core.app.JobIntentService {

    /**
     * The AccountManager calls this authenticator through the binder that onBind returns.
     */
    public class AccountAuthenticator extends AbstractAccountAuthenticator {
        public AccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {

            // The caller's options bundle is reused as the result, with the add-account screen
            // stored under KEY_INTENT for the system to launch.
            Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AddM2WAccountActivity.class);
            options.putParcelable(AccountManager.KEY_INTENT, intent);
            return options;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // These operations throw UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
            AccountManager mAccountManager = AccountManager.get(getApplicationContext());
            // The user-data flag tells removals started inside the app apart from others. Only
            // when it is missing or empty does the app delete its own record for account.name.
            String isAccountRemoved = mAccountManager.getUserData(account, "IS_ACCOUNT_REMOVED_FROM_APP");
            if (TextUtils.isEmpty(isAccountRemoved)) {
                AccountRepository repository = new AccountRepository();
                repository.deleteAccount(repository.getByEmail(account.name), repository.getActive(), true, false);
                // On M and above the app's first task is finished and removed. Below M a flag is
                // stored so the app can react when it next runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                    if (tasks != null && !tasks.isEmpty()) {
                        tasks.get(0).finishAndRemoveTask();
                    }
                } else {
                    M2WAppSettingWrapper.setIsLogoutOccurredExternally(getApplicationContext(), true);
                }
            }
            Bundle result = new Bundle();
            // Removal is always approved, whichever branch ran.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
            return result;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }

    private AccountAuthenticator authenticator;

    public static Account createAccount(String accountType, Context context, Member active) {

        // A member with an empty email yields null instead of an Account, so callers must handle
        // null.
        String accountName = active.getAccountEmail();
        if (accountName.isEmpty())
            return null;
        return new Account(accountName, accountType);
    }

    @Override
    protected void onHandleWork(@androidx.annotation.NonNull Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
