package com.norlatra.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.SplashIntroActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Model.Member;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start from the launcher intent. Each screen reached is saved under
 * target/screens/, which is how the README's tour command shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity and lets the splash fade run to its end. */
    private Intent launchAndFade(String screenshot) throws Exception {
        Intent next = Ui.launch();
        assertEquals(SplashScreenActivity.class, target(next));
        Activity splash = Ui.start(SplashScreenActivity.class, next);
        Ui.screenshot(splash, screenshot);
        Ui.advance(1000 + 1500 + 200);
        return Ui.nextStarted(splash);
    }

    private static Class<?> target(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchChoosesLanguageThenShowsIntroThenAccountSetup() throws Exception {
        Intent next = launchAndFade("1-splash");

        assertEquals(SplashIntroActivity.class, target(next));
        // The device's language (en_US under Robolectric) is stored as the app's language.
        assertEquals(AppPreferences2.Language.ENGLISH, M2WUserSettingsWrapper.getAppLanguage(context));

        SplashIntroActivity intro = Ui.start(SplashIntroActivity.class, next);
        Ui.screenshot(intro, "2-intro");
        assertEquals(5, ((ViewPager) intro.findViewById(R.id.view_pager)).getAdapter().getCount());

        intro.findViewById(R.id.skip).performClick();
        Intent setup = Ui.nextStarted(intro);
        assertEquals(AddM2WAccountActivity.class, target(setup));
        Ui.screenshot(Ui.start(AddM2WAccountActivity.class, setup), "3-add-account");
    }

    @Test
    public void laterLaunchGoesToAccountSetup() throws Exception {
        new AppPreferences(context).setShowIntro(false);

        assertEquals(AddM2WAccountActivity.class, target(launchAndFade("splash-again")));
    }

    @Test
    public void activeAccountOpensTheMailbox() throws Exception {
        Member member = new Member(7L);
        member.setAccountEmail("user@example.com");
        AccountDBWrapper accounts = new AccountDBWrapper();
        accounts.insert(member);
        accounts.setActiveUsers(7L, true);

        Intent next = Ui.launch();
        if (target(next) == SplashScreenActivity.class) {
            next = Ui.nextStarted(Ui.start(SplashScreenActivity.class, next));
        }
        assertEquals(MainActivity.class, target(next));
        Ui.screenshot(Ui.start(MainActivity.class, next), "4-mailbox");
    }
}
