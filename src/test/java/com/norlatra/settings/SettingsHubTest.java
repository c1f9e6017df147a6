package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AppearanceSettingsActivity;
import com.norlatra.Activities.Settings.ConfirmationSettingsActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Activities.Settings.SwipesSettingsActivity;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2.AvatarSize;
import com.norlatra.ToolsAndConstants.AppPreferences2.Language;
import com.norlatra.ToolsAndConstants.AppPreferences2.Theme;
import com.norlatra.ToolsAndConstants.SwipeItemConfig.SwipeActionType;
import com.norlatra.ToolsAndConstants.SwipeItemConfig.SwipeGesture;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.swipe2.SwipeActionManager;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Picker;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings hub from the mailbox's drawer; mail settings, appearance, avatar size,
 * swipes, confirmations and language. Each choice lands in the user settings provider and the mailbox
 * opened afterwards follows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsHubTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsScreens screens = new SettingsScreens();

    /** The account signed in through the app, of a user past the first launch's intro. */
    @Before
    public void returningUser() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        new AppPreferences(context).setShowIntro(false);
    }

    @Test
    public void hubChoicesAreStoredAndTheMailboxFollowsThem() {
        SettingsActivity hub = screens.hub();
        Ui.screenshot(hub, "settings-hub");

        MailSettingsActivity mail = screens.fromHub(hub, R.id.TextViewMailSettings, MailSettingsActivity.class);
        SettingsScreens.tap(mail, text(R.string.mail_settings_sender_avatar));
        Picker.choose(mail, AvatarSize.NONE.getName(mail));

        boolean askedBeforeDeleting = M2WUserSettingsWrapper.getIsConfBeforeDeleting(context);
        ConfirmationSettingsActivity confirmations = screens.open(mail, text(R.string.mail_settings_confirmation), ConfirmationSettingsActivity.class);
        SettingsScreens.tap(confirmations, text(R.string.confirmations_settings_item_before_deletion));
        assertEquals(!askedBeforeDeleting, M2WUserSettingsWrapper.getIsConfBeforeDeleting(context));
        mail = screens.back(confirmations, MailSettingsActivity.class);

        SwipesSettingsActivity swipes = screens.open(mail, text(R.string.mail_settings_swipes), SwipesSettingsActivity.class);
        SettingsScreens.tap(swipes, text(R.string.swipe_actions_settings_left_short));
        Picker.choose(swipes, SwipeActionType.SCHEDULE.getName(swipes));
        mail = screens.back(swipes, MailSettingsActivity.class);

        // A new language restarts the app at the mailbox, as does a new theme.
        SettingsScreens.tap(mail, text(R.string.mail_settings_language));
        Picker.choose(mail, Language.GERMAN.getName(mail));
        MainActivity mailbox = restartedMailbox(mail);
        assertEquals(Language.GERMAN, M2WUserSettingsWrapper.getAppLanguage(context));

        AppearanceSettingsActivity appearance = screens.fromHub(screens.hub(mailbox), R.id.TextViewAppearanceSettings, AppearanceSettingsActivity.class);
        SettingsScreens.tap(appearance, text(R.string.appearance_settings_item_themes));
        Picker.choose(appearance, Theme.DARK.getName(appearance));
        mailbox = restartedMailbox(appearance);

        // The mailbox now: dark, in German, without avatars, swiping left short to snooze.
        assertTrue(mailbox.darkMode);
        assertEquals(new Locale("de"), mailbox.getResources().getConfiguration().getLocales().get(0));
        assertEquals(AvatarSize.NONE, Mailbox.list(mailbox).getAvatarSize());
        assertEquals(SwipeActionType.SCHEDULE, new SwipeActionManager().getSwipeAction(SwipeGesture.ACTION_LEFT_SHORT));
        assertNotEquals(SwipeActionType.SCHEDULE, new SwipeActionManager().getSwipeAction(SwipeGesture.ACTION_LEFT_LONG));
        Ui.screenshot(mailbox, "settings-mailbox-after");
    }

    /**
     * 100 ms after the choice the screen recreates itself and restarts the task at the mailbox
     * through TaskStackBuilder, whose startActivities goes to the system unrecorded by
     * Robolectric: the mailbox is opened here as the new task's first screen.
     */
    private MainActivity restartedMailbox(Activity settingsScreen) {
        Ui.advance(150);
        assertTrue(settingsScreen.isDestroyed());
        return screens.start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    private String text(int id) {
        return context.getString(id);
    }
}
