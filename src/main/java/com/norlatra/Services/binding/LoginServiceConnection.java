package com.norlatra.Services.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norlatra.Model.Member;
import com.norlatra.Services.LoginService;

/**
 * Binds to LoginService and forwards calls to it. Before the service is connected, only
 * loginWithEmail and addAccount are kept for later. startAccountLogin and createAccount are dropped.
 */
public class LoginServiceConnection implements ServiceConnection {
    private LoginService service;
    private boolean bound;
    private LoginService.LoginCallback callback;
    private boolean hasPending = false;
    private String pendingEmail;
    private String pendingPassword;
    private PendingAccount pendingAddAccount;

    public LoginServiceConnection(LoginService.LoginCallback callback) {
        this.callback = callback;
    }

    public void startAccountLogin(Member member) {
        if (service != null) {
            service.startAccountLogin(member);
        }
    }

    public void loginWithEmail(String email, String password) {
        if (service != null) {
            // The callback hears loading = true before the request starts. A queued login gets no
            // such report until connection, where the service's own state is sent instead.
            callback.onStateChanged(true, service.isCreatingAccount());
            service.loginWithEmail(email, password);
        } else {
            // Only one pending login is held. A second call before connection replaces the first
            // credentials.
            hasPending = true;
            pendingEmail = email;
            pendingPassword = password;
        }
    }

    public void createAccount(String email, String password, String imapServer, String imapPort, String smtpServer, String smtpPort, Member.AccountType accountType, boolean isOauthToken) {
        if (service != null) {
            callback.onStateChanged(true, service.isCreatingAccount());
            service.createAccount(email, password, imapServer, imapPort, smtpServer, smtpPort, accountType, isOauthToken);
        }
    }

    /**
     * Adds an account signed in elsewhere (e.g. a Microsoft account, whose refresh token takes the
     * place of the password) through LoginService.createAccount. Before connection the request is
     * kept, and a second call replaces the first.
     */
    public void addAccount(String email, String refreshToken, String imapServer, String imapPort, String smtpServer, String smtpPort, Member.AccountType accountType, boolean isOauthToken) {
        if (service != null) {
            callback.onStateChanged(true, true);
            service.createAccount(email, refreshToken, imapServer, imapPort, smtpServer, smtpPort, accountType, isOauthToken);
        } else {
            pendingAddAccount = new PendingAccount(email, refreshToken, imapServer, imapPort, smtpServer, smtpPort, accountType, isOauthToken);
        }
    }

    /**
     * Unbinds whether or not onServiceConnected has run, so a binding still waiting for connection
     * or one that has disconnected is released. A call with no binding in place does nothing.
     */
    public void unbind(Context context) {
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            Log.d("SERVICEOPERATION", "unbind: not bound");
        }
        bound = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d("SERVICEOPERATION", "onServiceConnected");
        // Any other binder type leaves service null and bound false, so later calls keep being
        // dropped or queued.
        if (binder instanceof LoginService.LocalBinder) {
            service = ((LoginService.LocalBinder) binder).getService();
            service.setCallback(callback);
            bound = true;

            //send current state before pending requests
            callback.onStateChanged(service.isLoading(), service.isCreatingAccount());

            // Runs after the state report above, so the callback sees the service's current state
            // before the queued login starts.
            if (hasPending) {
                hasPending = false;
                service.loginWithEmail(pendingEmail, pendingPassword);
            }
            if (pendingAddAccount != null) {
                PendingAccount pending = pendingAddAccount;
                pendingAddAccount = null;
                service.createAccount(pending.email, pending.refreshToken, pending.imapServer, pending.imapPort, pending.smtpServer, pending.smtpPort, pending.accountType, pending.isOauthToken);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("SERVICEOPERATION", "onServiceDisconnected");
        // Until the next connection, calls take the null-service paths again.
        service = null;
        bound = false;
    }

    /**
     * An addAccount request made before the service connected.
     */
    private static class PendingAccount {
        final String email;
        final String refreshToken;
        final String imapServer;
        final String imapPort;
        final String smtpServer;
        final String smtpPort;
        final Member.AccountType accountType;
        final boolean isOauthToken;

        PendingAccount(String email, String refreshToken, String imapServer, String imapPort, String smtpServer, String smtpPort, Member.AccountType accountType, boolean isOauthToken) {
            this.email = email;
            this.refreshToken = refreshToken;
            this.imapServer = imapServer;
            this.imapPort = imapPort;
            this.smtpServer = smtpServer;
            this.smtpPort = smtpPort;
            this.accountType = accountType;
            this.isOauthToken = isOauthToken;
        }
    }
}
