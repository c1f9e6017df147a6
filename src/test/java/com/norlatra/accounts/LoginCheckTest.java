package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The login check of CheckLoginActivity (the entry screen the manifest registers) with
 * LoginService, on start and after the server has invalidated the account's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginCheckTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the check and returns the screen it routes to. */
    private Intent startCheck() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the mailbox's)
        }
        Services.bindable(LoginService.class);
        CheckLoginActivity check = Ui.start(CheckLoginActivity.class, new Intent(context, CheckLoginActivity.class));
        Ui.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return Ui.nextStarted(check);
    }

    private static Member account() {
        return new AccountRepository().getByEmail(Mailbox.EMAIL);
    }

    @Test
    public void startCheckRoutesByTheAccountAndRetriesTheLoginOfOneWhoseTokenWasInvalidated() throws Exception {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);

        // The server ends the session: the mailbox's sync learns it and disables the account.
        server.state().invalidateSessions(Mailbox.EMAIL);
        Mailbox.open();
        assertFalse(account().isAccountEnabled());

        // The next start logs the disabled account in again (device registration with its token),
        // which the server refuses, so it stays disabled.
        int before = server.state().requests().size();
        assertEquals(SplashScreenActivity.class.getName(), startCheck().getComponent().getClassName());
        Ui.waitFor(() -> server.state().requests().stream().skip(before).anyMatch(r -> r.startsWith("POST /restapiv8/device/register")));
        Ui.advance(500);
        assertFalse(account().isAccountEnabled());
    }

    private static void signIn(AddM2WAccountActivity form, String password) {
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void anEndedSessionOpensTheProviderLoginFormForTheAddressWhoseRightPasswordBringsTheMailBack() throws Exception {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        server.state().addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "One", "a");
        server.state().addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Two", "b");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);

        // The server ends the session and a message comes in (dated a second back: the initial
        // sync after the next login takes the mail of the whole seconds before it).
        server.state().invalidateSessions(Mailbox.EMAIL);
        server.state().addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Three", "c").received -= 1;
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the mailbox's permission request
        }
        // A pull to refresh learns it, and the login form for the address opens.
        main.onRefresh();
        Mailbox.syncRequested();
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent relogin = Ui.nextStarted(main);
        assertEquals(AddM2WAccountActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(Mailbox.EMAIL, relogin.getStringExtra("EXTRA_KEY_EMAIL_FOR_LOGIN"));
        AddM2WAccountActivity form = Ui.start(AddM2WAccountActivity.class, relogin);

        // A wrong password gets the form's message; the right one enables the account again.
        signIn(form, "wrong");
        Ui.waitFor(() -> context.getString(R.string.activity_login_wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        signIn(form, Mailbox.PASSWORD);
        Ui.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(account().isAccountEnabled());
        PostAddAccountActivity post = Ui.start(PostAddAccountActivity.class, Ui.nextStarted(form));
        post.findViewById(R.id.done_button).performClick();
        MainActivity mailbox = Ui.start(MainActivity.class, Ui.nextStarted(post));
        Mailbox.await(() -> Mailbox.subjects(mailbox).contains("Three"));
        assertEquals(3, Mailbox.subjects(mailbox).size());
    }
}
