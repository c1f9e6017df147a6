package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.LoginService;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5: the login check of CheckLoginActivity (the entry screen the manifest registers) with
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
        return new AccountRepository().getByEmail2(Mailbox.EMAIL);
    }

    @Test
    public void startCheckRoutesByTheAccountAndRetriesTheLoginOfOneWhoseTokenWasInvalidated() throws Exception {
        assertEquals(SplashScreenActivity.class.getName(), startCheck().getComponent().getClassName());

        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        assertEquals(MainActivity.class.getName(), startCheck().getComponent().getClassName());

        // The server ends the session: the mailbox's sync learns it, disables the account and says so.
        server.state().invalidateSessions(Mailbox.EMAIL);
        Mailbox.open();
        assertFalse(account().isPushEnabled());
        Intent invalidation = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION.equals(i.getAction())).findFirst().get();
        assertEquals(Mailbox.EMAIL, invalidation.getStringExtra(BasicsNetworkWrapper.KEY_TOKEN_INVALIDATION_ACCOUNT_NAME));

        // The next start logs the disabled account in again (device registration with its token),
        // which the server refuses, so it stays disabled.
        int before = server.state().requests().size();
        assertEquals(SplashScreenActivity.class.getName(), startCheck().getComponent().getClassName());
        Ui.waitFor(() -> server.state().requests().stream().skip(before).anyMatch(r -> r.startsWith("POST /restapiv8/device/register")));
        Ui.advance(500);
        assertFalse(account().isPushEnabled());
    }
}
