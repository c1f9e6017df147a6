/*
 * Decides which screen the app opens at launch. onCreate sets a preference flag and creates the
 * LoginServiceConnection, onStart binds LoginService, and the connection reports through
 * onStateChanged. When isBound is false, checkLoginState runs on a new thread: it reads the active
 * account, adds or removes launcher shortcuts, and switches to the UI thread to open MainActivity
 * or SplashScreenActivity. When isBound is true, the activity unbinds and opens one of two
 * add-account screens chosen by isExchangeEligible. onStop unbinds.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.StorageDirectories;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.binding.LoginServiceConnection;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.util.ShortcutUtils;
import com.newrelic.agent.android.NewRelic;
import com.telmex.R;

public class CheckLoginActivity extends BaseActivity2 implements LoginService.LoginCallback {

    private Member currentAccount = null;
    private LoginServiceConnection loginServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppPreferences(this).setCheckVersionOnMarket(true);

        this.setContentView(R.layout.activity_check_login);

        loginServiceConnection = new LoginServiceConnection(this);

        // The analytics agent starts only when this string resource equals the given package-style
        // value.
        if("com.telmex".equals(getString(R.string.telmex_build))) {
            NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN").start(this.getApplicationContext());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent loginIntent = new Intent(CheckLoginActivity.this, LoginService.class);
        bindService(loginIntent, loginServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        loginServiceConnection.unbind(this);
        super.onStop();
    }

    /**
     * Storage directories are set up before the account is read. There are three outcomes. With no
     * account, shortcuts are removed and the splash opens. With an enabled account or one without
     * a member id, shortcuts are created and the main screen opens. Otherwise shortcuts are
     * removed, a login starts and the splash opens. The shortcut API needs API 25 (N_MR1), hence
     * each guard.
     */
    private void checkLoginState() {
        //check storage first
        StorageDirectories.getInstance(this).initDirectories(this);

        AccountRepository accRepository = new AccountRepository();
        currentAccount = accRepository.getActive();

        if (currentAccount == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutUtils.removeShortcuts();
            }
            // This method runs on the thread from checkLoginInBackground, so each navigation is
            // posted to the UI thread.
            runOnUiThread(() -> {
                goToSplashScreenNoAccount();
            });
        } else {
            if (currentAccount.isAccountEnabled() || currentAccount.hasNoMemberId()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShortcutUtils.createShortcuts();
                }
                runOnUiThread(() -> {
                    goToMainScreen();
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShortcutUtils.removeShortcuts();
                }
                runOnUiThread(() -> {
                    goToSplashScreen();
                });
            }
        }
    }

    /**
     * The login for currentAccount is requested while the connection is still bound, and only then
     * is it unbound.
     */
    private void goToSplashScreen() {
        loginServiceConnection.startAccountLogin(currentAccount);
        loginServiceConnection.unbind(this);
        launchActivity(SplashScreenActivity.class);
    }

    /**
     * Each time the main screen is reached, isFirstRegularSync is set back to true in the
     * "regularSyncPopup" preferences. finish removes this activity so Back from MainActivity does
     * not return here.
     */
    private void goToMainScreen() {
        SharedPreferences preferences = getSharedPreferences("regularSyncPopup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstRegularSync", true);
        editor.apply();

        loginServiceConnection.unbind(this);
        Intent mainMenuIntent = new Intent(this, MainActivity.class);
        startActivity(mainMenuIntent);
        finish();
    }

    private void goToSplashScreenNoAccount() {
        loginServiceConnection.unbind(this);
        launchActivity(SplashScreenActivity.class);
    }

    /**
     * Runs the account check off the UI thread; checkLoginState switches back to it for every
     * navigation.
     */
    private void checkLoginInBackground() {
        new Thread(() -> {
            checkLoginState();
        }).start();
    }

    /**
     * Both login callbacks are empty; navigation is decided only by onStateChanged and
     * checkLoginState.
     */
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginError(String errorMessage) {

    }

    private void openAddAccountSettings() {
        launchActivityWithIntent(AddAccountSettingsActivity.class, new Intent());
    }

    /**
     * Opens the add-account screen with EXTRA_KEY_SHOW_TOOLBAR set to false. It is reached from
     * onStateChanged when the account is not eligible.
     */
    public void openAddM2WAccount(){
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
        launchActivityWithIntent(AddM2WAccountActivity.class, intent);
    }

    /**
     * isBound false starts the background account check. isBound true skips that check and unbinds
     * before opening either add-account screen.
     */
    @Override
    public void onStateChanged(boolean isBound, boolean isExchangeEligible) {
        if (!isBound) {
            checkLoginInBackground();
        } else {
            loginServiceConnection.unbind(this);
            if (isExchangeEligible) {
                openAddAccountSettings();
            } else {
                openAddM2WAccount();
            }
        }
    }

}
