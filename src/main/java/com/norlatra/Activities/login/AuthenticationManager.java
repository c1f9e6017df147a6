package com.norlatra.Activities.login;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.User;

import java.io.IOException;

/**
 * Process-wide singleton holding one client and the latest authentication result. Each request
 * replaces the stored callback, so only the most recent caller is notified.
 */
public class AuthenticationManager {

    private final static String TAG = AuthenticationManager.class.getSimpleName();

    private static AuthenticationManager INSTANCE = null;
    /**
     * Static, so it outlives resetInstance(); a manager created after a reset keeps using the same
     * client.
     */
    private static PublicClientApplication mPublicClientApplication;
    private AuthCallback mActivityCallback;
    private AuthenticationResult mAuthResult;

    private AuthenticationManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; context is used only when
     * the client is first created.
     */
    public static synchronized AuthenticationManager getInstance(Context context) {

        // Instantiate on first call
        if (null == INSTANCE) {
            INSTANCE = new AuthenticationManager();

            if (null == mPublicClientApplication) {
                mPublicClientApplication = new PublicClientApplication(context);
            }
        }

        return INSTANCE;
    }

    public static synchronized void resetInstance(){
        INSTANCE = null;
    }

    /**
     * Acquires an access token interactively via a web UI prompt.
     *
     * @param activity         the object that will be used as the parent for the
     *                         authentication Activity UI when it's launched
     * @param activityCallback the callback to invoke when this task is complete
     */
    public void callAcquireToken(final Activity activity, final AuthCallback activityCallback) {

        // Stored before the request starts so the result reaches this caller; a later request
        // overwrites it.
        mActivityCallback = activityCallback;
        mPublicClientApplication.acquireToken(activity, AuthScopes.SCOPES, getAuthInteractiveCallback());
    }

    /**
     * Acquires an access token silently for the provided account.
     *
     * @param account            the account to acquire the token for
     * @param shouldForceRefresh override the access token expiry and refresh now
     * @param activityCallback   the callback to invoke when this task is complete
     */
    public void callAcquireTokenSilent(final User account, boolean shouldForceRefresh,
                                       final AuthCallback activityCallback) {

        mActivityCallback = activityCallback;
        mPublicClientApplication.acquireTokenSilentAsync(AuthScopes.SCOPES,account, null, shouldForceRefresh,getAuthSilentCallback());
    }


    /**
     * Gets the authenticated access token.
     *
     * @return the access token of the last authentication result.
     */
    public String getAccessToken() throws AuthenticatorException, IOException, OperationCanceledException {
        // Precondition: a success callback must already have stored a result, since mAuthResult
        // starts null.
        return this.mAuthResult.getAccessToken();
    }

    /**
     * Also needs a stored result. After the reset, the next getInstance builds a new manager but
     * reuses the static client.
     */
    public void disconnect() {
        mPublicClientApplication.remove(mAuthResult.getUser());
        resetInstance();
    }

    /**
     * Returns the application-wide context from AppContextHolder, not an activity.
     */
    public Context getActivity() {
        return AppContextHolder.getContext();
    }

    public PublicClientApplication getPublicClient() {
        return mPublicClientApplication;
    }

    /* Callback method for acquireTokenSilent calls */
    private AuthenticationCallback getAuthSilentCallback() {
        // Stores the result before forwarding it, so getAccessToken sees it inside onSuccess.
        // Every branch tolerates a null callback.
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                Log.d("AuthenticationManager", "Successfully authenticated");

                /* Store the auth result */
                mAuthResult = authenticationResult;

                /* call callback */
                if (mActivityCallback != null)
                    mActivityCallback.onSuccess(mAuthResult);

            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d("AuthenticationManager", "Authentication failed: " + exception.toString());

                if (mActivityCallback != null)
                    mActivityCallback.onError(exception);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");
                if (mActivityCallback != null)
                    mActivityCallback.onCancel();
            }

        };
    }

    /* Callback method for acquireToken calls */
    private AuthenticationCallback getAuthInteractiveCallback() {
        // Same handling as the silent callback; both overwrite mAuthResult on success.
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");
                Log.d(TAG, "ID Token received");

                /* Store the authResult */
                mAuthResult = authenticationResult;

                /* call callback */
                if (mActivityCallback != null)
                    mActivityCallback.onSuccess(mAuthResult);
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d(TAG, "Authentication failed: " + exception.toString());

                if (mActivityCallback != null)
                    mActivityCallback.onError(exception);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");

                if (mActivityCallback != null)
                    mActivityCallback.onCancel();
            }
        };
    }
}
