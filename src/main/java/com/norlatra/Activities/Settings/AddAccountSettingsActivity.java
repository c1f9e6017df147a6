/*
 * Shows a list of mail providers for adding an account, and sends each choice to a
 * provider-specific form or, for Outlook, to a web login page. Every launch first unbinds the
 * login service connection. When the activity was opened with ACTION_LOGIN_BEFORE_COMPOSE, the
 * next screen is started for a result under request 1001, so an OK result there also ends this
 * screen with OK. A Google sign-in result under request 11236 is exchanged for a Firebase
 * credential, and the login service then creates a Google account. While that runs, a progress
 * overlay blocks input until onLoginError clears it. The service is started and bound in onStart
 * and unbound in onStop.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.login.LoginWebActivity;
import com.norlatra.Adapters.ImageSettingsAdapter;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.ColorIds.SettingsItemType2;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.binding.LoginServiceConnection;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;

/**
 * Receives adapter item clicks, Google API connection failures and login service callbacks.
 */
public class AddAccountSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter
        .SettingsItemListener, GoogleApiClient.OnConnectionFailedListener, LoginService
        .LoginCallback {

    CustomActionBar actionBar = null;
    private ImageSettingsAdapter adapter = null;
    /**
     * Built in onCreate, bound in onStart, and unbound in onStop and before each account screen is
     * launched; account creation requests go through it.
     */
    private LoginServiceConnection accountService;

    /**
     * Google login.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Auto-managed via enableAutoManage, so it connects and disconnects with this activity's
     * lifecycle.
     */
    private GoogleApiClient googleApiClient = null;
    private ProgressWheel progressWheel = null;
    private View bgProgress = null;

    /**
     * Replaced in onCreate by the launching intent's action, which can be null, so every
     * comparison checks for null first.
     */
    private String action = "";

    /**
     * Only showProgress changes this. onItemClick and onBackPressed ignore input while it is
     * false.
     */
    private boolean inputEnabled = true;

    /**
     * False when setupViews hid the action bar, so showProgress(false) keeps it hidden.
     */
    private boolean actionBarEnabled = true;

    /**
     * Turns the Google ID token into a Firebase credential. On success with a current user, it
     * asks the service to create a TYPE_GOOGLE account from the Firebase uid and the Google email,
     * leaving the other fields blank. A failure is logged and shown as a toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    final FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        final String userId = user.getUid();
                        final String email = account.getEmail();
                        accountService.createAccount(userId, email, "", "", "", "",
                                Member.AccountType.TYPE_GOOGLE, true);
                        // Progress is shown only after the create request is sent, and input stays
                        // blocked until showProgress(false), which in this class only onLoginError
                        // calls.
                        showProgress(true);
                    }
                } else {
                    Logger.logWarningWithCause("firebaseAuthWithGoogle", "signInWithCredential:failure", task.getException());
                    Toast.makeText(AddAccountSettingsActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
                Logger.logVerbose("firebaseAuthWithGoogle", "signOut");
                // Runs after both success and failure, signing out of Google and then Firebase. If
                // the Google client is not connected, the exception skips the Firebase signOut too
                // and is only logged.
                try {
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    firebaseAuth.signOut();
                } catch (IllegalStateException e) {
                    Logger.logVerbose("GoogleApiClient is not connected yet.", "GoogleApiClient is not " +
                            "connected yet.");
                }
            }
        });
    }

    private void setupViews() {
        final AccountRepository accountRepository = new AccountRepository();
        progressWheel = findViewById(R.id.login_progress);

        bgProgress = findViewById(R.id.bgProgress);

        // Action bar.
        actionBar = findViewById(R.id.CustomActionBar);

        // The toolbar appears only when the extra is absent or true and at least one enabled
        // account exists. For example, with zero enabled accounts it is hidden, and
        // actionBarEnabled false keeps it hidden after progress ends.
        boolean showToolBar = getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true);
        if (showToolBar && accountRepository.getEnabledAccounts().size() > 0) {
            actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkTheme);
            actionBar.setTitle(R.string.add_account_settings_activity_name);
            actionBar.setOnUpButtonClickListener(view -> onUpClicked(view));
        } else {
            actionBar.setVisibility(View.GONE);
            actionBarEnabled = false;
        }

        final ListView listView = findViewById(R.id.ListViewSettingsList);
        // Removes the list dividers between rows.
        listView.setDividerHeight(0);
        adapter = new ImageSettingsAdapter();
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Builds seven items in display order: M2W, Google, Yahoo, Outlook, iCloud, AOL and Other.
     * M2W, iCloud and AOL pick a dark or light icon from isDarkTheme.
     */
    private ArrayList<ItemOptions> buildSettingsItems() {
        final ArrayList<ItemOptions> listItems = new ArrayList<ItemOptions>();

        final ItemOptions itemM2W = new ItemOptions(SettingsItemType2.M2W, 8, isDarkTheme ? R
                .drawable.imap_icon_m2w_dark : R.drawable.imap_icon_m2w);
        final Bundle m2wBundle = new Bundle();
        // Only the first item carries this extra, naming a dimension resource for top padding.
        m2wBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        itemM2W.setExtras(m2wBundle);
        final ItemOptions itemGoogle = new ItemOptions(SettingsItemType2.GOOGLE, 8, R.drawable
                .imap_icon_google);
        final ItemOptions itemOutlook = new ItemOptions(SettingsItemType2.OUTLOOK, 8, R.drawable
                .imap_icon_outlook);
        final ItemOptions itemYahoo = new ItemOptions(SettingsItemType2.YAHOO, 8, R.drawable.imap_icon_yahoo);
        final ItemOptions itemICloud = new ItemOptions(SettingsItemType2.ICLOUD, 8, isDarkTheme ? R.drawable.imap_icon_icloud_dark : R
                .drawable.imap_icon_icloud);
        final ItemOptions itemAOL = new ItemOptions(SettingsItemType2.AOL, 8, isDarkTheme ? R
                .drawable.imap_icon_aol_dark : R.drawable.imap_icon_aol);
        // Other is built with different numeric arguments from the provider rows, including -1 in
        // the icon position.
        final ItemOptions itemOther = new ItemOptions(SettingsItemType2.OTHER, 1, -1);

        listItems.add(itemM2W);
        listItems.add(itemGoogle);
        listItems.add(itemYahoo);
        listItems.add(itemOutlook);
        listItems.add(itemICloud);
        listItems.add(itemAOL);
        listItems.add(itemOther);

        return listItems;
    }

    private void onUpClicked(View v) {
        onBackPressed();
    }

    /**
     * Shows the progress wheel and backdrop, hides the action bar, and turns off input. Passing
     * false reverses all of these, showing the action bar again only if setup showed it.
     */
    private void showProgress(boolean show) {
        // With show true, the bar, wheel and backdrop become GONE, VISIBLE and VISIBLE and input
        // is off. With show false and actionBarEnabled false, the bar stays GONE.
        actionBar.setVisibility(!show && actionBarEnabled ? View.VISIBLE : View.GONE);
        progressWheel.setVisibility(!show ? View.GONE : View.VISIBLE);
        bgProgress.setVisibility(!show ? View.GONE : View.VISIBLE);
        inputEnabled = !show;
    }

    private void openAccountTypeForm(Member.AccountType type) {
        final Intent intent = new Intent(this, AddIMAPAccountActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE_ACCOUNT", type);
        launchAccountIntent(intent);
    }

    /**
     * Unbinding before leaving releases the connection; onStart binds it again when this screen
     * returns.
     */
    private void launchAccountIntent(Intent intent) {
        accountService.unbind(this);
        // In the compose flow the form is started for request 1001, whose OK result
        // onActivityResult passes back to this screen's caller.
        if (action != null && action.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
            intent.setAction(action);
            startActivityForResult(intent, 1001);
        } else
            startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        // In the compose flow, success returns OK to the caller instead of opening the post-add
        // screen.
        if (action != null && action.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
            setResult(RESULT_OK);
            finish();
        } else {
            openActivity(PostAddAccountActivity.class);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder item, ItemOptions itemOptions) {
        // Taps are dropped while the progress overlay is shown.
        if (!inputEnabled)
            return;

        // Dispatches on the item's parent id; an id with no branch does nothing.
        if (itemOptions.getParentId() == SettingsItemType2.M2W) {
            final Intent intent = new Intent(this, AddM2WAccountActivity.class);
            launchAccountIntent(intent);
        } else if (itemOptions.getParentId() == SettingsItemType2.GOOGLE) {
            // The Google row opens the same form as the other providers, with TYPE_GOOGLE, rather
            // than starting Google sign-in.
            openAccountTypeForm(Member.AccountType.TYPE_GOOGLE);
        } else if (itemOptions.getParentId() == SettingsItemType2.OUTLOOK) {
            final PackageManager pm = getApplicationContext().getPackageManager();
            final String packageName = "com.android.chrome";
            // Chrome counts as installed when the package manager returns a launch intent for it;
            // with none, a toast asks the user to install it and nothing is launched.
            final Intent chromeLaunchIntent = pm.getLaunchIntentForPackage(packageName);
            if (chromeLaunchIntent != null) {
                final Intent intent = new Intent(this, LoginWebActivity.class);
                intent.putExtra("EXTRA_KEY_URL_LOGIN", "https://login.live.com/oauth20_authorize.srf?client_id=YOUR_MICROSOFT_CLIENT_ID&scope=wl.offline_access+wl.imap&response_type=code&redirect_uri=https://login.live.com/oauth20_desktop.srf");
                launchAccountIntent(intent);
            } else
                showToast("Please install Chrome", Toast.LENGTH_LONG);
        } else if (itemOptions.getParentId() == SettingsItemType2.YAHOO) {
            openAccountTypeForm(Member.AccountType.TYPE_YAHOO);
        } else if (itemOptions.getParentId() == SettingsItemType2.OTHER) {
            openAccountTypeForm(Member.AccountType.TYPE_OTHER);
        } else if (itemOptions.getParentId() == SettingsItemType2.AOL) {
            openAccountTypeForm(Member.AccountType.TYPE_AOL);
        } else if (itemOptions.getParentId() == SettingsItemType2.ICLOUD) {
            openAccountTypeForm(Member.AccountType.TYPE_ICLOUD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * Google login.
         */
        if (requestCode == 11236) {
            // Only a successful sign-in result is read further; an unsuccessful one is ignored
            // without a message.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    final GoogleSignInAccount account = task.getResult(ApiException.class);
                    // The account must hold an ID token, which the options in onCreate request.
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {
                    // A failed account lookup is logged, and no Firebase sign-in is attempted.
                    Logger.logWarningWithCause("onActivityResult", "Google sign in failed", e);
                }
            }
        } else if (requestCode == 1001) {
            // An OK result from the form started in the compose flow finishes this screen with OK.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while progress is shown, as item taps are.
        if (!inputEnabled)
            return;

        // If an active account exists and the extra is absent or true, back opens MainActivity;
        // otherwise it does the default back action.
        if (new AccountRepository().getActive() != null && getIntent().getBooleanExtra(
                "EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY", true))
            openActivity(MainActivity.class);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_add_accounts);

        // Picks the login background that matches the theme.
        ImageView bg = findViewById(R.id.bgImage);
        if (isDarkTheme) {
            bg.setBackgroundResource(R.drawable.png_login_bg_dark);
        } else {
            bg.setBackgroundResource(R.drawable.png_login_bg);
        }

        // Must exist before onStart binds it, and onCreate runs first.
        accountService = new LoginServiceConnection(this);
        setupViews();
        firebaseAuth = FirebaseAuth.getInstance();

        final GoogleSignInOptions.Builder googleBuilder = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        // Requests full mail access and profile scopes, an offline server auth code with forced
        // refresh-token issue, the ID token that firebaseAuthWithGoogle needs, and the email it
        // stores.
        googleBuilder.requestScopes(new Scope("https://mail.google.com/"),
                new Scope("https://www.googleapis.com/auth/userinfo.profile"));
        googleBuilder.requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", true);
        googleBuilder.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        googleBuilder.requestEmail();
        final GoogleSignInOptions gso = googleBuilder.build();

        final GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
        // Connection failures from the auto-managed client are reported to onConnectionFailed in
        // this activity.
        apiBuilder.enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */);
        apiBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = apiBuilder.build();

        final Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
                    // In the compose flow the user first sees a dialog explaining that logging in
                    // is required before sending.
                    showAlertDialog("Login required", "Please log in to your account with your username and password and then try to send the item again.\n", null, true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on each resume, so theme-dependent icons follow the current
        // isDarkTheme value.
        adapter.setItems(buildSettingsItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Intent loginService = new Intent(this, LoginService.class);
        // The service is started before binding, and BIND_AUTO_CREATE also creates it if it is not
        // running.
        AppUtils.startServiceSafely(loginService);
        bindService(loginService, accountService, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding happens before the superclass stop, matching the bind in onStart.
        accountService.unbind(this);
        super.onStop();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only a toast is shown; the client is not reconnected here.
        Toast.makeText(this, "Google connection failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * State changes from the login service have no effect on this screen.
     */
    @Override
    public void onStateChanged(boolean isHandlingLogin, boolean isLoginSuccessful) {

    }

    @Override
    public void onLoginError(String errorMessage) {
        // Clears the overlay and turns input back on before showing the service's error message.
        showProgress(false);
        showToast(errorMessage, Toast.LENGTH_LONG);
    }
}
