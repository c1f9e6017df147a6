/*
 * Collects an email and password and, for the generic provider, IMAP and SMTP host and port, then
 * asks a bound login service to create the account. setupViews reads the account type and an
 * optional re-login email from the intent extras. From those it picks the header, logo and any
 * provider notice dialog, then wires the inputs. The sign-in button or a hardware Enter runs
 * signIn, which validates, checks storage and calls createAccount on the service connection.
 * Results come back through the LoginCallback methods, which toggle the loading view and route
 * onward. The connection is created in onCreate, bound in onStart and released in onStop.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.Member.AccountType;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.binding.LoginServiceConnection;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;

public class AddIMAPAccountActivity extends BaseSettingsActivity implements View.OnClickListener, LoginService.LoginCallback {

    /**
     * Created once in onCreate and bound or unbound on each start and stop. Every account-creation
     * request goes through it, and it is built with this activity as its argument, so the
     * LoginCallback events land here.
     */
    private LoginServiceConnection serviceConnection;

    /**
     * Starts as the generic type and is overwritten from the EXTRA_KEY_TYPE_ACCOUNT extra in
     * setupViews. It drives the header, logo and dialog choice, and is passed on to createAccount.
     */
    private AccountType accountType = AccountType.TYPE_OTHER;

    private EditText emailField = null;
    private EditText passwordField = null;
    private EditText imapHostField = null;
    private EditText imapPortField = null;
    private EditText smtpHostField = null;
    private EditText smtpPortField = null;
    private CustomActionBar actionBar = null;
    private ProgressWheel progressWheel = null;
    /**
     * Filled from the launching intent's action after setupViews runs in onCreate. It becomes null
     * when the intent carries no action, which onLoginSuccess allows for.
     */
    private String action = "";
    /**
     * Non-empty only when the screen is opened to sign in again for a known address. In that case
     * it prefills the email field, raises the session warning and changes what Back does.
     */
    private String loginEmail = "";

    /**
     * True while the password field hides its text; the mask button flips it and swaps the field's
     * transformation to match.
     */
    private boolean passwordMasked = true;

    /**
     * Must run after setContentView, because every view it looks up comes from that layout.
     */
    private void setupViews() {
        if (getIntent() != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // The extra is cast straight to AccountType; the switch below reads it to choose
                // the header, logo and dialog.
                accountType = (AccountType) extra.get("EXTRA_KEY_TYPE_ACCOUNT");
                loginEmail = extra.getString("EXTRA_KEY_EMAIL_FOR_LOGIN", "");
            }
        }

        ImageView imapLogo = findViewById(R.id.ImageViewIMAPLogoLoginActivity);
        imapLogo.setImageResource(isDarkTheme ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);

        // The generic provider's title is the default; each named provider case below replaces it
        // with its own string.
        int headerNameId = R.string.add_imap_account_settings_activity_other_name;

        final View logoFrameLayout = findViewById(R.id.FrameLayoutIMAPLogoLoginActivity);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logoFrameLayout.getLayoutParams();
        // Each named provider doubles the logo frame's top margin and shows its own logo, so a 16
        // px top margin becomes 32 px. Three of them also raise a notice dialog at once. The
        // generic type instead reveals the full form and hides the logo frame.
        switch (accountType) {
            case TYPE_OUTLOOK:
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin*2, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerNameId = R.string.add_imap_account_settings_activity_outlook_name;
                imapLogo.setImageResource(R.drawable.imap_icon_outlook);
                break;

            case TYPE_GOOGLE:
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin*2, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerNameId = R.string.add_imap_account_settings_activity_google_name;
                imapLogo.setImageResource(R.drawable.imap_icon_google);
                showGmailLessSecurityDialog();
                break;

            case TYPE_YAHOO:
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin*2, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerNameId = R.string.add_imap_account_settings_activity_yahoo_name;
                imapLogo.setImageResource(R.drawable.imap_icon_yahoo);
                showYahooLessSecurityDialog();
                break;

            case TYPE_AOL:
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin*2, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerNameId = R.string.add_imap_account_settings_activity_aol_name;
                imapLogo.setImageResource(isDarkTheme ? R.drawable.imap_icon_aol_dark : R.drawable.imap_icon_aol);
                showAolLessSecurityDialog();
                break;

            case TYPE_ICLOUD:
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin*2, layoutParams.rightMargin, layoutParams.bottomMargin);
                headerNameId = R.string.add_imap_account_settings_activity_icloud_name;
                imapLogo.setImageResource(isDarkTheme ? R.drawable.imap_icon_icloud_dark : R.drawable.imap_icon_icloud);
                break;

            case TYPE_OTHER:
                // Only this case makes the host and port section visible. For named providers
                // those fields stay hidden, but signIn still reads them and passes their text
                // along.
                findViewById(R.id.LinearLayoutFullAddAccount).setVisibility(View.VISIBLE);
                logoFrameLayout.setVisibility(View.GONE);
                break;
        }

        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkTheme);
        actionBar.setTitle(headerNameId);

        actionBar.setOnUpButtonClickListener(view -> onUpButtonClicked(view));

        Button signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(this);

        emailField = findViewById(R.id.email);
        emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        passwordField = findViewById(R.id.password);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordField.setOnEditorActionListener((textView, id, keyEvent) -> onEditorAction(textView, id, keyEvent));

        imapHostField = findViewById(R.id.EditTextImapHost);
        imapHostField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        imapPortField = findViewById(R.id.EditTextImapPort);
        imapPortField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        smtpHostField = findViewById(R.id.EditTextSmtpHost);
        smtpHostField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        smtpPortField = findViewById(R.id.EditTextSmtpPort);
        smtpPortField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // The re-login email is placed in the field and focus moves to the password. The dialog's
        // listener is empty, so its button only closes it.
        if (!loginEmail.isEmpty()) {
            emailField.setText(loginEmail);
            passwordField.requestFocus();

            final DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            };
            showAlertDialog(getString(R.string.warning) + "!", getString(R.string.dialog_session_no_longer_active, loginEmail), onClickListener, true, true);

        } else {
            // Debug builds prefill test credentials
            if (Mail2WorldApplication.isDebug()) {
                if (accountType == AccountType.TYPE_OUTLOOK) {
                    emailField.setText("debug.outlook@mail.example");
                    passwordField.setText("YOUR_PASSWORD");
                } else if (accountType == AccountType.TYPE_AOL) {
                    emailField.setText("debug.aol@mail.example");
                    passwordField.setText("YOUR_PASSWORD");
                } else if (accountType == AccountType.TYPE_YAHOO) {
                    emailField.setText("debug.yahoo@mail.example");
                    passwordField.setText("YOUR_PASSWORD");
                } else if (accountType == AccountType.TYPE_ICLOUD) {
                    emailField.setText("debug.icloud@mail.example");
                    passwordField.setText("YOUR_PASSWORD");
                } else if (accountType == AccountType.TYPE_OTHER) {
                    emailField.setText("debug.other@mail.example");
                    passwordField.setText("YOUR_PASSWORD");
                    imapHostField.setText("imap.ukr.net");
                    imapPortField.setText("143");
                    smtpHostField.setText("smtp.ukr.net");
                    smtpPortField.setText("465");
                }
            }
        }

        // Medium font is applied across the whole window with the email and password ids passed
        // in; the sign-in button gets the bold font on its own.
        TypefaceHelper.applyTypeface(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[] {R.id.email, R.id.password});
        signInButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

        progressWheel = findViewById(R.id.login_progress);

        final ImageView maskButton = findViewById(R.id.maskButton);
        // Switches between plain single-line text and password dots on each tap. Setting the
        // selection to the text length after each swap keeps the cursor at the end of what was
        // typed.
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

    }

    private void onUpButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * Only IME_NULL, which is what a hardware Enter sends, starts sign-in. Returning false leaves
     * the field's default handling in place.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL) {
            signIn();
        }
        return false;
    }

    /**
     * Each of these opens the help-center article screen for a fixed article id with an empty
     * title. They are reached from the notice dialogs' second button.
     */
    private void openAolHelpArticle(DialogInterface dialogInterface, int i) {
        ViewArticleActivity.startActivity(this, new SimpleArticle(115005207307L, ""));
    }

    private void openGmailHelpArticle (DialogInterface dialogInterface, int i) {
        ViewArticleActivity.startActivity(this, new SimpleArticle(1500012880161L, ""));
    }

    private void openYahooHelpArticle(DialogInterface dialogInterface, int i) {
        ViewArticleActivity.startActivity(this, new SimpleArticle(115005207307L, ""));
    }

    /**
     * Low internal storage stops the attempt with a message before anything else is checked.
     * Otherwise the credentials are validated, and only then is the service asked to create the
     * account. Host and port strings go exactly as typed, so they are empty when blank, together
     * with the account type and false as the last flag.
     */
    private void startLogin(String email, String password, String imapAddr, String imapPort, String smtpAddr, String smtpPort) {
        if (StorageChecker.isInternalStorageLow()) {
            showLowStorageMessage();
        } else {
            if (validateCredentials(email, password)) {
                serviceConnection.createAccount(email, password, imapAddr, imapPort, smtpAddr, smtpPort, this.accountType, false);
            }
        }
    }

    /**
     * Hides the keyboard first, then reads all six fields as strings. The login goes ahead only if
     * validation passes.
     */
    private void signIn() {
        AppUtils.hideKeyboard(this.getCurrentFocus(), this);
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        final String imapAddress = imapHostField.getText().toString();
        final String imapPort = imapPortField.getText().toString();
        final String smtpAddress = smtpHostField.getText().toString();
        final String smtpPort = smtpPortField.getText().toString();
        if (validateCredentials(email, password)) {
            startLogin(email, password, imapAddress, imapPort, smtpAddress, smtpPort);
        }
    }

    /**
     * Builds a cancelable notice whose OK button only dismisses it. The help button is added only
     * when the telmex_build string resource differs from the literal it is compared with. The
     * Gmail and Yahoo dialogs below follow the same pattern with their own message and article.
     */
    private void showAolLessSecurityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_aol_less_security));
        builder.setPositiveButton(R.string.ok, null);
        if (!"com.telmex".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialog, which) -> openAolHelpArticle(dialog, which));
        }
        builder.create().show();
    }

    private void showGmailLessSecurityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_gmail_less_security));
        builder.setPositiveButton(R.string.ok, null);
        if (!"com.telmex".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialog, which) -> openGmailHelpArticle(dialog, which));
        }
        builder.create().show();
    }

    /**
     * True shows the progress wheel and hides both the action bar and the main container; false
     * reverses all three. onStateChanged passes true and onLoginError passes false.
     */
    private void setLoadingState(boolean active) {
        progressWheel.setVisibility(active ? View.VISIBLE : View.GONE);
        actionBar.setVisibility(active ? View.GONE : View.VISIBLE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(active ? View.GONE : View.VISIBLE);
    }

    private void showYahooLessSecurityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_yahoo_less_security));
        builder.setPositiveButton(R.string.ok, null);
        if (!"com.telmex".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialog, which) -> openYahooHelpArticle(dialog, which));
        }
        builder.create().show();
    }

    /**
     * Checks run in order: email format, then password, then whether an enabled account already
     * uses this email. Only the first failure is reported, by a short toast. For an existing
     * account it makes that account active, looked up by the lowercased email, and opens the main
     * screen instead of adding it again. It returns true only when both inputs are valid and no
     * enabled account matches.
     */
    private boolean validateCredentials(String email, String password) {

        // This repository lookup runs before the format checks, so it also runs for text that is
        // not a valid email.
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
        // When launched with this action, matched case-insensitively, the activity returns
        // RESULT_OK to its caller and closes. Any other action, or none, goes on to the post-add
        // screen.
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
    }

    @Override
    public void onStateChanged(boolean isActiveState, boolean onErrorNeedHideLoadingState) {
        if (isActiveState) {
            setLoadingState(true);
        }
    }

    @Override
    public void onBackPressed() {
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
            signIn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_imap_account);

        serviceConnection = new LoginServiceConnection(this);

        setupViews();

        // The action is read after setupViews, so nothing in setupViews can depend on it.
        final Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started through AppUtils and then bound with BIND_AUTO_CREATE, so the
        // binding also creates the service if it is not running.
        Intent intent = new Intent(this, LoginService.class);
        AppUtils.startServiceSafely(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinds before calling super, mirroring the bind done in onStart.
        serviceConnection.unbind(this);
        super.onStop();
    }
}
