/*
 * Runs the interactive sign-in for an Outlook account and hands the resulting refresh token to the
 * login service. onCreate starts the token request through AuthenticationManager, and
 * onActivityResult forwards the web UI result to the client library. onSuccess then finds the
 * matching cached refresh token and adds the account through the bound service, whose success
 * callback opens the post-add screen. Errors, cancellation or a missing token send the user to the
 * add-account screen.
 */
package com.norlatra.Activities.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.BaseSettingsActivity;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.binding.LoginServiceConnection;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalClientException;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.MsalServiceException;
import com.microsoft.identity.client.MsalUiRequiredException;
import com.telmex.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends BaseSettingsActivity implements LoginService.LoginCallback, AuthCallback {

    private Member.AccountType accountType = Member.AccountType.TYPE_OUTLOOK;
    private LoginServiceConnection serviceConnection;
    private ProgressWheel progressWheel = null;


    private void startLogin() {

        try {
            showProgress(true);
            // The activity is both the parent for the sign-in UI and the callback that receives
            // the result.
            AuthenticationManager.getInstance(this).callAcquireToken(this, this);

        } catch (Exception e) {
            // Failures while starting the request are only logged, and the progress wheel stays
            // visible.
            Log.d("LoginWebActivity", "User at this position does not exist: " + e.toString());
        }

    }
    private void initViews() {
            progressWheel = (ProgressWheel) findViewById(R.id.login_progress);
    }
    /**
     * initViews must run first, since progressWheel is null until then. Progress and the main
     * container are shown one at a time.
     */
    private void showProgress(boolean isShow){
            progressWheel.setVisibility(isShow ? View.VISIBLE : View.GONE);
            findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoginSuccess() {
        openActivity(PostAddAccountActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        serviceConnection = new LoginServiceConnection(this);
        initViews();
        startLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent loginService = new Intent(this, LoginService.class);
        AppUtils.startServiceSafely(loginService);
        // The service is started as well as bound, so it can keep running after the unbind in
        // onStop.
        bindService(loginService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        serviceConnection.unbind(this);
        super.onStop();
    }


    @Override
    public void onSuccess(AuthenticationResult authResult) {
        /* Successfully got a token. */
        Log.d("LoginWebActivityonError", "onSuccess ");
        try {
            String mEmailId = authResult.getUser().getDisplayableId();
            // Each value in this preferences file is parsed as a JSON token entry. The entry whose
            // displayable_id matches the signed-in user supplies the refresh token.
            SharedPreferences allPreferences = Mail2WorldApplication.getAppContext().getSharedPreferences("com.microsoft.identity.client.refreshToken", Context.MODE_PRIVATE);;
            Map<String,?> keys = allPreferences.getAll();
            String refreshToken="";
            for(int i=0; i<keys.size(); i++){
                // Values are read by position from a fresh array on each pass. A value that is not
                // valid JSON ends the loop through the JSONException handler.
                JSONObject tokenEntry = new JSONObject(keys.values().toArray()[i].toString());
                String emailID = (tokenEntry.getString("displayable_id"));
                if (emailID.equals(mEmailId)) {
                    refreshToken = (tokenEntry.getString("refresh_token"));
                    Log.e("refreshToken","refreshToken found");
                    // addAccount runs once for every matching entry, so several entries for the
                    // same user add it more than once.
                    serviceConnection.addAccount(mEmailId, refreshToken,"","","",  "", accountType, true);
                }
            }
            // An empty refreshToken means no entry matched, so the user returns to the add-account
            // screen.
            if (TextUtils.isEmpty(refreshToken)){
                openActivity(AddAccountSettingsActivity.class);
            }
        }catch (NullPointerException e){
            Log.e("LoginWebActivityonError", e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(MsalException exception) {
        showProgress(false);
        // The subtype only changes what is logged; every error ends on the add-account screen.
        if (exception instanceof MsalClientException) {
            Log.d("LoginWebActivityonError", "onError 1");
        } else if (exception instanceof MsalServiceException) {
            Log.d("LoginWebActivityonError", "onError 2");
        } else if (exception instanceof MsalUiRequiredException) {
            Log.d("LoginWebActivityonError", "onError 3");
            AuthenticationManager.getInstance(this);

        }
        openActivity(AddAccountSettingsActivity.class);

    }

    @Override
    public void onLoginError(String error) {
        showProgress(false);
        showMessage(error, Toast.LENGTH_LONG);
        openActivity(AddAccountSettingsActivity.class);
    }

    @Override
    public void onStateChanged(boolean isConnected, boolean isAccountEnabled) {
        // A connected service shows progress again; disconnection leaves the view as it is.
        if (isConnected) {
            showProgress(true);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The interactive sign-in result arrives here and must be passed to the client so that the
        // pending callback fires.
        if(AuthenticationManager.getInstance(this).getPublicClient() != null) {
            AuthenticationManager.getInstance(this).getPublicClient().handleInteractiveRequestRedirect(requestCode, resultCode, data);
        }else {
            openActivity(AddAccountSettingsActivity.class);
        }

    }

    @Override
    public void onBackPressed() {
        // Back leads to the main screen if any account is enabled, and to the add-account screen
        // otherwise.
        if (new AccountRepository().getEnabledAccounts().size() > 0) {
            openActivity(MainActivity.class);
        } else {
            openActivity(AddAccountSettingsActivity.class);
        }
    }

    @Override
    public void onCancel() {
        Log.d("AuthenticationManager", "AuthenticationManagerOnCancel");
        showProgress(false);
        openActivity(AddAccountSettingsActivity.class);
    }
}
