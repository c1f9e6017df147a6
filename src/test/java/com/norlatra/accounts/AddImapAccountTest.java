package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.PushToken;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Adding an IMAP account through the IMAP REST endpoint, from the add-account chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddImapAccountTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public PushToken push = new PushToken();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.state().addImapAccount("kim@imap.example", "imap-pw");
        push.issue("push-token-1");
        Services.bindable(LoginService.class);
    }

    /** The chooser as the drawer's "add account" opens it; its last entry is "other" (IMAP). */
    private AddIMAPAccountActivity openImapForm() {
        AddAccountSettingsActivity chooser = Ui.start(AddAccountSettingsActivity.class, new Intent(context, AddAccountSettingsActivity.class));
        ListView list = chooser.findViewById(R.id.ListViewSettingsList);
        View other = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(List.of(context.getString(R.string.add_imap_account_settings_activity_other_name)), Mailbox.texts(other));
        other.performClick();
        Intent next = Ui.nextStarted(chooser);
        assertEquals(Member.AccountType.TYPE_OTHER, next.getSerializableExtra("EXTRA_KEY_TYPE_ACCOUNT"));
        return Ui.start(AddIMAPAccountActivity.class, next);
    }

    private static void signIn(AddIMAPAccountActivity form, String password) {
        ((EditText) form.findViewById(R.id.email)).setText("kim@imap.example");
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.EditTextImapHost)).setText("imap.imap.example");
        ((EditText) form.findViewById(R.id.EditTextImapPort)).setText("993");
        ((EditText) form.findViewById(R.id.EditTextSmtpHost)).setText("smtp.imap.example");
        ((EditText) form.findViewById(R.id.EditTextSmtpPort)).setText("465");
        form.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void imapSignInAddsTheAccount() {
        AddIMAPAccountActivity form = openImapForm();
        signIn(form, "imap-pw");
        Ui.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(PostAddAccountActivity.class.getName(), Ui.nextStarted(form).getComponent().getClassName());
        Member account = new AccountRepository().getActive();
        assertEquals("kim@imap.example", account.getAccountEmail());
        assertEquals(Member.AccountType.TYPE_OTHER, account.getAccountType());
        assertEquals(true, server.state().requests().stream().anyMatch(r -> r.startsWith("POST /imaprestapiv8/imap/account/imap/login")));
    }

    @Test
    public void imapWrongPasswordShowsTheCodesMessage() {
        AddIMAPAccountActivity form = openImapForm();
        signIn(form, "wrong");
        // (The chooser's Google client already told "Google connection failed": no Play services here.)
        String message = context.getString(R.string.toast_invalid_username_password);
        Ui.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(null, new AccountRepository().getByEmail("kim@imap.example"));
    }
}
