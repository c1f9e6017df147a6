/*
 * Runs account sign-in in a bound service. A client binds, gets this instance through LocalBinder,
 * sets a LoginCallback, then calls loginWithEmail, createAccount or startAccountLogin. Each entry
 * point runs its login step on an RxJava io thread, and that step ends in finishLogin, which syncs
 * folders and then enables or removes the account. The returned error text reaches
 * handleLoginResult on the main thread. The loading flag keeps the service alive across an unbind
 * while a login is in flight; handleLoginResult clears it, reports to the callback and stops the
 * service.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.telmex.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginService extends androidx.core.app.JobIntentService {

    /**
     * Handed to every binding client; it exposes this object directly, so it only works for
     * clients in the same process.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * True from the start of loginWithEmail or createAccount until handleLoginResult runs;
     * onUnbind reads it to decide whether to stop.
     */
    private boolean loading = false;
    /**
     * Set by createAccount and cleared by loginWithEmail, so a client can tell which flow is
     * running; handleLoginResult leaves it untouched.
     */
    private boolean creatingAccount = false;

    /**
     * When null, results are dropped, but handleLoginResult still resets loading and stops the
     * service.
     */
    private LoginCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // An unbind during a login leaves the service running so the background work can finish;
        // handleLoginResult stops it afterwards.
        if (!loading) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Not needed, binder-based service
    }

    /**
     * Null and empty error text both count as success, but success is only reported when the
     * repository has an active account; otherwise the connection-trouble message is sent instead.
     */
    private void handleLoginResult(String errMessage) {
        loading = false;
        if (TextUtils.isEmpty(errMessage)) {
            final Member account = new AccountRepository().getActive();
            if (callback != null) {
                if (account != null) {
                    callback.onLoginSuccess();
                } else {
                    callback.onLoginError(getString(R.string.toast_connection_trouble));
                }
            }
        } else {
            if (callback != null) {
                callback.onLoginError(errMessage);
            }
        }
        // Requests a stop after every outcome; the service is destroyed once no client remains
        // bound.
        stopSelf();
    }

    /**
     * Registers the cached device id for an account that already exists and finishes login only if
     * registration succeeds; the repository's error text is returned either way.
     */
    private String loginAccount(Member account) {
        String gcmDeviceId = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
        AccountRepository repository = new AccountRepository();
        if (repository.registerDevice(account, gcmDeviceId)) {
            finishLogin(repository, account);
        }
        return repository.getErrorMessage();
    }

    private String loginWithCredentials(String email, String password) {
        String token;
        AccountRepository repository;
        String regId = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());

        // With no cached device id, the Firebase token is fetched and cached; a null token makes
        // the login below be skipped.
        if(regId.isEmpty()){
            regId = FirebaseInstanceId.getInstance().getToken();
            M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), regId);
        }

        repository = new AccountRepository();

        if (regId != null && repository.login(email, password, regId, false)) {

            // The member to finish is read back as the repository's active account after a
            // successful login.
            finishLogin(repository, repository.getActive());
        }

        return repository.getErrorMessage();
    }

    // Registers an account from the given params, run off the main thread
    private String loginWithParams(LoginParams params) {
        String regId;
        AccountRepository repository = new AccountRepository();

        regId = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
        if(regId.isEmpty()){
            regId = FirebaseInstanceId.getInstance().getToken();
            M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), regId);
        }

        if (repository.loginImap(params.email, params.password, params.imapServer, params.imapPort, params.smtpServer, params.smtpPort, params.accountType, regId, false, params.isOauthToken)) {

            finishLogin(repository, repository.getActive());
        }

        return repository.getErrorMessage();
    }

    /**
     * A null account is ignored. Otherwise folders are synced from the server first. A failed sync
     * stores the connection-trouble text in the repository's error holder and removes the account,
     * while a successful one enables it in the account database.
     */
    private void finishLogin(AccountRepository repository, Member account) {
        if (account != null) {
            FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
            boolean success = folderManager.syncFoldersFromServer(Mail2WorldApplication.getAppContext(), account);

            // A sync account is created whenever any account is enabled, before the folder sync
            // result is checked.
            if (repository.getEnabledAccounts().size() > 0) {
                SyncAccountUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), account);
            }

            if (!success) {
                repository.getErrorMessageHolder().setValue(Mail2WorldApplication.getAppContext().getString(R.string.toast_connection_trouble));
                repository.removeAccountByMemberId(account.getMemberId());
            } else {
                AccountDBWrapper dbWrapper = new AccountDBWrapper();
                dbWrapper.enableAccount(account.getMemberId());
            }
        }
    }

    /**
     * Logs in an existing member on an io thread; unlike the other entry points it leaves loading
     * and creatingAccount unchanged. Any exception is reported as connection trouble.
     */
    public void startAccountLogin(Member account) {
        LoginService self = this;
        Observable.just(account)
                .map(a -> loginAccount(a))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errMessage -> self.handleLoginResult(errMessage),
                        throwable -> self.handleLoginResult(getString(R.string.toast_connection_trouble)));
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCreatingAccount() {
        return creatingAccount;
    }

    /**
     * Both flags are set before the work starts, so isLoading and onUnbind see the login at once;
     * the zip of two single values just pairs email and password for one background call.
     */
    public void loginWithEmail(String email, String password) {
        loading = true;
        creatingAccount = false;
        new AppPreferences(Mail2WorldApplication.getAppContext()).setFirstFoldersFetching(true);
        LoginService self = this;
        Observable.zip(
                Observable.just(email),
                Observable.just(password),
                (mail, pass) -> LoginService.this.loginWithCredentials(mail, pass))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errMessage -> self.handleLoginResult(errMessage),
                        throwable -> self.handleLoginResult(getString(R.string.toast_connection_trouble)));
    }

    /**
     * The arguments travel as one LoginParams through the Observable, and any exception ends as
     * connection trouble.
     */
    public void createAccount(String email,
                              String password,
                              String imapServer,
                              String imapPort,
                              String smtpServer,
                              String smtpPort,
                              Member.AccountType accountType,
                              boolean isOauthToken) {
        loading = true;
        creatingAccount = true;
        new AppPreferences(Mail2WorldApplication.getAppContext()).setFirstFoldersFetching(true);

        LoginService self = this;
        Observable.just(new LoginParams(email, password, imapServer, imapPort, smtpServer, smtpPort, accountType, isOauthToken))
                .map(params -> LoginService.this.loginWithParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errMessage -> self.handleLoginResult(errMessage),
                        throwable -> self.handleLoginResult(getString(R.string.toast_connection_trouble)));
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Clients cast the IBinder from onBind to this type to reach the service object.
     */
    public class LocalBinder extends Binder {
        public LoginService getService() {
            return LoginService.this;
        }
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(String message);

        void onStateChanged(boolean loading, boolean creatingAccount);
    }

    /**
     * Bundles the createAccount arguments into one value so a single Observable emission can carry
     * them.
     */
    class LoginParams {
        public String email;
        public String password;
        public String imapServer;
        public String imapPort;
        public String smtpServer;
        public String smtpPort;
        public Member.AccountType accountType;
        public boolean isOauthToken;

        public LoginParams(String email, String password, String imapServer, String imapPort, String smtpServer, String smtpPort, Member.AccountType accountType, boolean isOauthToken) {
            this.email = email;
            this.password = password;
            this.imapServer = imapServer;
            this.imapPort = imapPort;
            this.smtpServer = smtpServer;
            this.smtpPort = smtpPort;
            this.accountType = accountType;
            this.isOauthToken = isOauthToken;
        }
    }

}
