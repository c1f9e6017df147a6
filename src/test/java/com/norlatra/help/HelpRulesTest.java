package com.norlatra.help;

import static com.norlatra.help.HelpTest.HOW_TO_CATEGORY;
import static com.norlatra.help.HelpTest.listOf;
import static com.norlatra.help.HelpTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.HelpSettingsActivity;
import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The help screen's routing rules (SupportPresenter): failed loads, and the sections with rows of their own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HelpRulesTest {
    static final long FAQ_SECTION = 206168467L;

    @Rule
    public LocalServer server = new LocalServer();

    private final SettingsScreens screens = new SettingsScreens();
    private MailState state;

    @Before
    public void signIn() {
        state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private HelpSettingsActivity help() {
        AboutActivity about = screens.fromHub(screens.hub(), R.id.TextViewAboutSettings, AboutActivity.class);
        return screens.open(about, text(R.string.zendesk_title), HelpSettingsActivity.class);
    }

    @Test
    public void howToThatFailsToLoadOpensNothingAndCanBeTappedAgain() {
        HelpSettingsActivity help = help();

        // The server has no "How to" category yet: the request fails and no screen opens.
        SettingsScreens.tap(help, text(R.string.zendesk_how_to));
        Ui.waitFor(() -> state.requests().stream().anyMatch(r -> r.contains("/categories/" + HOW_TO_CATEGORY + "/sections")));
        settle();
        assertNull(shadowOf(help).peekNextStartedActivity());

        MailState.HelpSection section = state.addHelpSection(state.addHelpCategory(HOW_TO_CATEGORY, "Using the app", ""), "Getting started", "");
        SettingsScreens.tap(help, text(R.string.zendesk_how_to));
        Ui.waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
        assertArrayEquals(new long[] {section.id}, Ui.nextStarted(help).getLongArrayExtra("extra_section_ids"));
    }

    @Test
    public void howToLeavesOutTheFaqSectionWhichTheFaqRowOpens() {
        MailState.HelpCategory category = state.addHelpCategory(HOW_TO_CATEGORY, "Using the app", "");
        MailState.HelpSection faq = state.addHelpSection(FAQ_SECTION, category, "FAQ", "");
        state.addHelpArticle(faq, "Why is my inbox empty?", "<p>Pull to refresh.</p>");
        MailState.HelpSection start = state.addHelpSection(category, "Getting started", "");
        HelpSettingsActivity help = help();

        SettingsScreens.tap(help, text(R.string.zendesk_how_to));
        Ui.waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
        assertArrayEquals(new long[] {start.id}, Ui.nextStarted(help).getLongArrayExtra("extra_section_ids"));

        SettingsScreens.tap(help, text(R.string.zendesk_FAQs));
        M2WZendeskSupportActivity center = screens.next(help, M2WZendeskSupportActivity.class);
        Ui.waitFor(() -> listOf(center).getCount() > 0);
        assertEquals("Why is my inbox empty?", ((HelpItem) listOf(center).getItemAtPosition(2)).getName());
    }

    /** Lets the server's answer reach the main thread (the help screen shows nothing for a failure). */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            Ui.idle();
            android.os.SystemClock.sleep(0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
