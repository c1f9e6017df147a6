package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.HelpSettingsActivity;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2.Language;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * About (version and build date, in the app's language, and its help entry), from the
 * settings hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AboutTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsScreens screens = new SettingsScreens();

    /** Signed in, past the intro, with French chosen as the app's language. */
    @Before
    public void frenchUser() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        new AppPreferences(context).setShowIntro(false);
        M2WUserSettingsWrapper.setAppLanguage(context, Language.FRENCH);
    }

    @Test
    public void aboutShowsVersionAndBuildDate() throws Exception {
        AboutActivity about = screens.fromHub(screens.hub(), R.id.TextViewAboutSettings, AboutActivity.class);
        Ui.screenshot(about, "settings-about");
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_version_name)).getText().toString().endsWith(" septembre 13, 2021"));
        SettingsScreens.tap(about, context.getString(R.string.zendesk_title));
        assertEquals(HelpSettingsActivity.class.getName(), Ui.nextStarted(about).getComponent().getClassName());
    }
}
