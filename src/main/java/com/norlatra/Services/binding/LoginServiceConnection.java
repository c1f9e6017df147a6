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

    public void createAccount(String name, String businessExtension, String phoneNumber, String email, String password, String photoUrl, Member.AccountType accountType, boolean forceJoin) {
        if (service != null) {
            callback.onStateChanged(true, service.isCreatingAccount());
            service.createAccount(name, businessExtension, phoneNumber, email, password, photoUrl, accountType, forceJoin);
        }
    }

    /**
     * Adds an account signed in elsewhere (e.g. a Microsoft account, whose refresh token takes the
     * place of the password) through LoginService.createAccount. Before connection the request is
     * kept, and a second call replaces the first.
     */
    public void addAccount(String email, String refreshToken, String firstName, String lastName, String phone, String address, Member.AccountType accountType, boolean remember) {
        if (service != null) {
            callback.onStateChanged(true, true);
            service.createAccount(email, refreshToken, firstName, lastName, phone, address, accountType, remember);
        } else {
            pendingAddAccount = new PendingAccount(email, refreshToken, firstName, lastName, phone, address, accountType, remember);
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
                PendingAccount p = pendingAddAccount;
                pendingAddAccount = null;
                service.createAccount(p.email, p.refreshToken, p.firstName, p.lastName, p.phone, p.address, p.accountType, p.remember);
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
        final String firstName;
        final String lastName;
        final String phone;
        final String address;
        final Member.AccountType accountType;
        final boolean remember;

        PendingAccount(String email, String refreshToken, String firstName, String lastName, String phone, String address, Member.AccountType accountType, boolean remember) {
            this.email = email;
            this.refreshToken = refreshToken;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phone = phone;
            this.address = address;
            this.accountType = accountType;
            this.remember = remember;
        }
    }
}
