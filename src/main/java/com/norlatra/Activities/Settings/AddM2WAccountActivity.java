/*
 * Signs an account in from an email and password alone by calling loginWithEmail on a bound login
 * service. setupViews reads an optional re-login email and sets up the action bar, which an intent
 * extra can hide. Build-flag string resources decide which forgot-password, change-password and
 * create-account links appear, and each link opens a URL taken from resources. The sign-in button
 * checks connectivity before running signIn, while the keyboard path calls signIn directly.
 * Results return through the LoginCallback methods; the service connection is created in onCreate,
 * bound in onStart and unbound in onStop.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.binding.LoginServiceConnection;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.telmex.R;

public class AddM2WAccountActivity extends BaseSettingsActivity implements View.OnClickListener, LoginService.LoginCallback {

    /**
     * Created once in onCreate and bound or unbound on each start and stop. Login requests go
     * through it, and it is built with this activity as its argument, so the LoginCallback events
     * land here.
     */
    private LoginServiceConnection serviceConnection;

    private EditText emailField = null;
    private EditText passwordField = null;
    private CustomActionBar actionBar = null;
    private ProgressWheel progressWheel = null;
    /**
     * Filled from the launching intent's action after setupViews runs. It becomes null when the
     * intent has no action, which onLoginSuccess checks for.
     */
    private String action = "";
    /**
     * Non-empty only when reopening to sign in again for a known address. It prefills the email
     * field, shows the session warning and changes Back handling.
     */
    private String loginEmail = "";

    private boolean passwordMasked = true;

    private void setupActionBar() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkTheme);
        actionBar.setTitle(R.string.add_account_settings_activity_item_m2w_acc);
        actionBar.setOnUpButtonClickListener(view -> onUpButtonClicked(view));
    }

    /**
     * EXTRA_KEY_SHOW_TOOLBAR defaults to true, so only an explicit false hides the action bar.
     * onLoginError calls this again because setLoadingState(false) makes the action bar visible
     * once more.
     */
    private void hideToolbarIfRequested() {
        boolean isShowToolbar = getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true);
        if (!isShowToolbar) {
            this.actionBar.setVisibility(View.GONE);
            onToolbarHidden();
        }
    }

    /**
     * Runs right after the action bar is hidden; its body is empty.
     */
    private void onToolbarHidden() {
    }

    private void setupViews() {
        if (getIntent() != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                loginEmail = extra.getString("EXTRA_KEY_EMAIL_FOR_LOGIN", "");
            }
        }

        // The action bar must be found before hideToolbarIfRequested runs, since that method hides
        // this same view.
        setupActionBar();
        hideToolbarIfRequested();

        Button signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(this);

        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);

        // Each of the five build-flag blocks compares a different string resource with the same
        // literal. More than one may match; a later match then rewrites the forgot-password link
        // set by an earlier one.
        if ("com.telmex".equals(getString(R.string.telmex_build))) {
            TextView tv_forgotPass = findViewById(R.id.TextViewForgotPass);
            TextView tv_change_password = findViewById(R.id.tv_change_password);
            setupForgotPasswordLink(tv_forgotPass, R.string.forgot_password, R.string.url_forgot_pass);
            setupForgotPasswordLink(tv_change_password, R.string.change_password, R.string.url_change_pass);
            TextView tv_createAcc = findViewById(R.id.TextViewCreateAcc);
            setupCreateAccountLink(tv_createAcc, R.string.create_free_one, R.string.url_create_acc_telmex);
        }

        if ("com.telmex".equals(getString(R.string.m2w_build))) {
            TextView tv_forgotPass = findViewById(R.id.TextViewForgotPass);
            setupForgotPasswordLink(tv_forgotPass, R.string.forgot_password_m2w, R.string.url_forgot_pass_m2w);
            TextView tv_createAcc = findViewById(R.id.TextViewCreateAcc);
            setupCreateAccountLink(tv_createAcc, R.string.create_free_one, R.string.url_create_acc);
        }

        // For this flag and the two below, only an underlined forgot-password link appears, and
        // the no-account label stays as the layout left it.
        if ("com.telmex".equals(getString(R.string.buckeye_build))) {
            TextView tv_forgotPass = findViewById(R.id.TextViewForgotPass);
            setupUnderlinedLink(tv_forgotPass, R.string.forgot_password_m2w, R.string.url_forgot_pass_buckeye);
        }

        if ("com.telmex".equals(getString(R.string.maxxsouth_build))) {
            TextView tv_forgotPass = findViewById(R.id.TextViewForgotPass);
            setupUnderlinedLink(tv_forgotPass, R.string.forgot_password_m2w, R.string.url_forgot_pass_maxxsouth);
        }

        if ("com.telmex".equals(getString(R.string.shentel_build))) {
            TextView tv_forgotPass = findViewById(R.id.TextViewForgotPass);
            setupUnderlinedLink(tv_forgotPass, R.string.forgot_password_m2w, R.string.url_forgot_pass_shentel);
        }

        emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordField.setOnEditorActionListener((textView, id, keyEvent) -> onEditorAction(textView, id, keyEvent));

        // The re-login email is placed in the field and focus moves to the password. The dialog's
        // listener is empty, so its button only closes it.
        if (!loginEmail.isEmpty()) {
            emailField.setText(loginEmail);
            passwordField.requestFocus();

            final DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            };
            showAlertDialog(getString(R.string.warning) + "!", getString(R.string.dialog_session_no_longer_active, loginEmail), onClickListener, true, true);
        }

        // Medium font is applied across the window with the email and password ids passed in; the
        // sign-in button gets the bold font separately.
        TypefaceHelper.applyTypeface(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[] {R.id.email, R.id.password});
        signInButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

        progressWheel = findViewById(R.id.login_progress);

        TextView tv_m2w_login = findViewById(R.id.TextViewM2WLoginActivity);
        tv_m2w_login.setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));

        final ImageView maskButton = findViewById(R.id.maskButton);
        // Switches between plain single-line text and password dots. Setting the selection to the
        // text length after each swap keeps the cursor at the end of the text.
        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordMasked) {
                    passwordMasked = false;
                    passwordField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    passwordField.setSelection(passwordField.length());
                    maskButton.setImageResource(R.drawable.unmask_password);
                } else {
                    passwordMasked = true;
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordField.setSelection(passwordField.length());
                    maskButton.setImageResource(R.drawable.mask_password);
                }
            }
        });

        ImageView image_logo_m2wLoginActivity = findViewById(R.id.ImageViewLogoLoginActivity);
        image_logo_m2wLoginActivity.setImageResource(isDarkTheme ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);

    }

    /**
     * Underlines the whole string, from index 0 to its length, makes the view visible and opens
     * the given URL resource on tap.
     */
    private void setupUnderlinedLink(final TextView textView, int rString, final int urlToOpen) {
        final SpannableString content = new SpannableString(getString(rString));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> openUrl(urlToOpen, v));
    }

    /**
     * Builds the same underlined link as setupUnderlinedLink, but also reveals the tv_no_m2w_acc
     * label.
     */
    private void setupForgotPasswordLink(final TextView textView, int rString, final int urlToOpen) {
        final SpannableString content = new SpannableString(getString(rString));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        textView.setVisibility(View.VISIBLE);
        View textViewNoM2WAcc = findViewById(R.id.tv_no_m2w_acc);
        textViewNoM2WAcc.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> openForgotPasswordUrl(urlToOpen, v));
    }

    /**
     * Sets the text without an underline, reveals the same no-account label and opens the
     * create-account URL on tap.
     */
    private void setupCreateAccountLink(final TextView textView, int rString, final int urlToOpen) {
        textView.setText(getString(rString));
        textView.setVisibility(View.VISIBLE);
        View textViewNoM2WAcc = findViewById(R.id.tv_no_m2w_acc);
        textViewNoM2WAcc.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> openCreateAccountUrl(urlToOpen, v));
    }


    private void onUpButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * A hardware Enter, sent as IME_NULL, or the Go action signs in from here, and it skips the
     * connectivity check in onClick. Returning false keeps the default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
            signIn();
        }
        return false;
    }

    /**
     * Resolves the URL from a string resource and opens it with ACTION_VIEW. If no app can handle
     * it, the exception is logged and the tap has no visible effect. The two methods below do the
     * same for their own links.
     */
    private void openUrl(final int urlToOpen, View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlToOpen)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    private void openForgotPasswordUrl(final int urlToOpen, View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlToOpen)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    private void openCreateAccountUrl(final int urlToOpen, View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlToOpen)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    /**
     * Low internal storage stops the attempt with a message. Otherwise the credentials are
     * validated, and only if they pass is the service asked to log in.
     */
    private void startLogin(String email, String password) {
        if (StorageChecker.isInternalStorageLow()) {
            showLowStorageMessage();
        } else {
            if (validateCredentials(email, password)) {
                serviceConnection.loginWithEmail(email, password);
            }
        }
    }

    /**
     * Hides the keyboard, reads the email and password as typed and proceeds only when validation
     * passes.
     */
    private void signIn() {
        AppUtils.hideKeyboard(this.getCurrentFocus(), this);
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        if (validateCredentials(email, password)) {
            startLogin(email, password);
        }
    }




    /**
     * True shows the progress wheel and hides the action bar and main container; false reverses
     * all three.
     */
    private void setLoadingState(boolean active) {
        progressWheel.setVisibility(active ? View.VISIBLE : View.GONE);
        actionBar.setVisibility(active ? View.GONE : View.VISIBLE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(active ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks the email format, then the password, then whether an enabled account already uses
     * this email, and reports only the first failure by toast. For an existing account it makes it
     * active, looked up by the lowercased email, and opens the main screen. It returns true only
     * when both inputs are valid and no enabled account matches.
     */
    private boolean validateCredentials(String email, String password) {

        final boolean isAccountAlreadyExists = new AccountRepository().isAccountEnabled(email);

        if (!EmailUtils.isValidEmail(email) || !EmailUtils.isValidPassword(password) || isAccountAlreadyExists) {
            if (!EmailUtils.isValidEmail(email)) {
                showToast(getString(R.string.add_account_settings_activity_err_incorrect_email), Toast.LENGTH_SHORT);
            } else if (!EmailUtils.isValidPassword(password)) {
                showToast(getString(R.string.add_account_settings_activity_err_enter_pass), Toast.LENGTH_SHORT);
            } else if (isAccountAlreadyExists) {
                final AccountRepository dbHelper = new AccountRepository();
                dbHelper.setActiveUser(dbHelper.getByEmail(email.toLowerCase()));
                openActivity(MainActivity.class);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onLoginSuccess() {
        // With this action, matched case-insensitively, the activity hands RESULT_OK back to its
        // caller and closes. Otherwise it moves on to the post-add screen.
        if (action != null && action.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            openActivity(PostAddAccountActivity.class);
        }
    }

    @Override
    public void onLoginError(String error) {
        setLoadingState(false);
        showToast(error, Toast.LENGTH_LONG);
        // After the form is restored, the toolbar-hidden request is applied again, so a screen
        // launched without a toolbar does not show one.
        hideToolbarIfRequested();
    }

    @Override
    public void onStateChanged(boolean isActiveState, boolean onErrorNeedHideLoadingState) {
        // Only a true state switches to the loading view; a false state leaves the screen
        // unchanged.
        if (isActiveState) {
            setLoadingState(true);
        }
    }


    @Override
    public void onBackPressed() {
        // Outside re-login mode Back behaves normally. In re-login mode it opens the main screen
        // if any enabled account remains, and the add-account screen if none does.
        if (loginEmail.isEmpty()) {
            super.onBackPressed();
        } else {
            if (new AccountRepository().getEnabledAccounts().size() > 0) {
                openActivity(MainActivity.class);
            } else {
                openActivity(AddAccountSettingsActivity.class);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.email_sign_in_button) {
            // The connectivity check sits only on the button path. When offline, a short toast
            // appears and no sign-in starts.
            if (!BasicsNetworkWrapper.isInternetConnected()) {
                showToast(getString(R.string.toast_no_network_connection), Toast.LENGTH_SHORT);
            } else {
                signIn();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_m2w_account);

        serviceConnection = new LoginServiceConnection(this);

        setupViews();

        final Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started through AppUtils, then bound with BIND_AUTO_CREATE so the binding
        // also creates it if it is not running.
        Intent intent = new Intent(this, LoginService.class);
        AppUtils.startServiceSafely(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinds before calling super, matching the bind made in onStart.
        serviceConnection.unbind(this);
        super.onStop();
    }
}
