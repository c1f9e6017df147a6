package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.PushToken;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Adding an account of the app's own mail provider, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddProviderAccountTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public PushToken push = new PushToken();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.state().addAccount("ana@example.com", "secret1");
        Services.bindable(LoginService.class);
    }

    /** A later launch: the splash leads to the provider's login form. */
    private AddM2WAccountActivity openLoginForm() throws Exception {
        new AppPreferences(context).setShowIntro(false);
        Activity splash = Ui.start(SplashScreenActivity.class, Ui.launch());
        Ui.advance(2700);
        return Ui.start(AddM2WAccountActivity.class, Ui.nextStarted(splash));
    }

    private static void signIn(Activity form, String email, String password) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void signInAddsTheAccountThenTheMailboxSyncsIt() throws Exception {
        server.state().addMessage("ana@example.com", "Inbox", "Bob <bob@example.com>", "ana@example.com", "Hello", "Hi Ana");
        push.issue("push-token-1");

        AddM2WAccountActivity form = openLoginForm();
        signIn(form, "ana@example.com", "secret1");
        Ui.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        Member account = new AccountRepository().getActive();
        assertEquals("ana@example.com", account.getAccountEmail());
        PostAddAccountActivity post = Ui.start(PostAddAccountActivity.class, Ui.nextStarted(form));
        assertEquals("ana@example.com", ((android.widget.TextView) post.findViewById(R.id.tvEmail)).getText().toString());

        post.findViewById(R.id.done_button).performClick();
        Intent main = Ui.nextStarted(post);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Ui.start(MainActivity.class, main);
        String member = String.valueOf(account.getMemberId());
        Ui.waitFor(() -> LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "MESSAGES.MEMBER_ID=? AND SUBJECT=?", member, "Hello") == 1);
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoPushTokenShowTheCodesMessages() throws Exception {
        AddM2WAccountActivity form = openLoginForm();

        signIn(form, "", "secret1");
        assertEquals(context.getString(R.string.add_account_settings_activity_err_incorrect_email), ShadowToast.getTextOfLatestToast());
        signIn(form, "ana@example.com", "");
        assertEquals(context.getString(R.string.add_account_settings_activity_err_enter_pass), ShadowToast.getTextOfLatestToast());

        // Without a push token (Firebase can't be reached) no login is sent.
        signIn(form, "ana@example.com", "secret1");
        Ui.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(context.getString(R.string.toast_connection_trouble), ShadowToast.getTextOfLatestToast());

        push.issue("push-token-1");
        signIn(form, "ana@example.com", "wrong");
        Ui.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(context.getString(R.string.activity_login_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(null, new AccountRepository().getActive());
    }
}
