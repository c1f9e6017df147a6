package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.login.LoginWebActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.PushToken;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding an Outlook account through the Microsoft sign-in (the MSAL stand-in in stubs/,
 * which asks for the account in a dialog and hands back a refresh token), and a Google account
 * through what the chooser's Google entry opens: the IMAP form for Google (the Google sign-in
 * result handling of the chooser has no starter in the code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddOutlookOrGoogleAccountTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public PushToken push = new PushToken();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The chooser opens the web login only when Chrome can be launched. */
    private static void installChrome(Context context) {
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "com.google.android.apps.chrome.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.chrome"), chrome);
    }

    @Test
    public void microsoftSignInAddsTheOutlookAccount() {
        server.state().addImapAccount("lee@outlook.example", "");
        push.issue("push-token-1");
        Services.bindable(LoginService.class);
        installChrome(context);

        AddAccountSettingsActivity chooser = Ui.start(AddAccountSettingsActivity.class, new Intent(context, AddAccountSettingsActivity.class));
        ListView list = chooser.findViewById(R.id.ListViewSettingsList);
        list.getAdapter().getView(3, null, list).performClick(); // M2W, Google, Yahoo, Outlook, ...
        Intent web = Ui.nextStarted(chooser);
        assertEquals(LoginWebActivity.class.getName(), web.getComponent().getClassName());

        LoginWebActivity login = Ui.start(LoginWebActivity.class, web);
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        EditText address = (EditText) ((FrameLayout) signIn.findViewById(android.R.id.custom)).getChildAt(0);
        address.setText("lee@outlook.example");
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(PostAddAccountActivity.class.getName(), Ui.nextStarted(login).getComponent().getClassName());
        Member account = new AccountRepository().getActive();
        assertEquals("lee@outlook.example", account.getAccountEmail());
        assertEquals(Member.AccountType.TYPE_OUTLOOK, account.getAccountType());
    }

    @Test
    public void googleEntryAddsTheGoogleAccountThroughItsImapForm() {
        server.state().addImapAccount("sam@gmail.example", "app-password");
        push.issue("push-token-1");
        Services.bindable(LoginService.class);

        AddAccountSettingsActivity chooser = Ui.start(AddAccountSettingsActivity.class, new Intent(context, AddAccountSettingsActivity.class));
        ListView list = chooser.findViewById(R.id.ListViewSettingsList);
        list.getAdapter().getView(1, null, list).performClick();
        AddIMAPAccountActivity form = Ui.start(AddIMAPAccountActivity.class, Ui.nextStarted(chooser));
        assertEquals(context.getString(R.string.dialog_gmail_less_security),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((EditText) form.findViewById(R.id.email)).setText("sam@gmail.example");
        ((EditText) form.findViewById(R.id.password)).setText("app-password");
        form.findViewById(R.id.email_sign_in_button).performClick();
        Ui.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(PostAddAccountActivity.class.getName(), Ui.nextStarted(form).getComponent().getClassName());
        assertEquals(Member.AccountType.TYPE_GOOGLE, new AccountRepository().getActive().getAccountType());
    }
}
