package com.norlatra.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.HelpSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;
import com.zendesk.sdk.support.ViewArticleActivity;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Help center articles from the local server, and a contact request, from the settings hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HelpTest {
    /** The help center category the "How to" row lists (SupportPresenter). */
    static final long HOW_TO_CATEGORY = 203974527L;

    @Rule
    public LocalServer server = new LocalServer();

    private final SettingsScreens screens = new SettingsScreens();

    @Test
    public void howToListsTheArticlesOneOpensAndContactSupportMailsTheRequest() throws Exception {
        MailState state = server.state();
        MailState.HelpSection start = state.addHelpSection(state.addHelpCategory(HOW_TO_CATEGORY, "Using the app", ""), "Getting started", "");
        state.addHelpArticle(start, "Set up your mailbox", "<p>Open the settings.</p>");
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        // The user let the app read contacts before, so the mailbox asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        SettingsActivity hub = screens.hub();
        AboutActivity about = screens.fromHub(hub, R.id.TextViewAboutSettings, AboutActivity.class);
        HelpSettingsActivity help = screens.open(about, text(R.string.zendesk_title), HelpSettingsActivity.class);

        M2WZendeskSupportActivity center = openArticles(help, R.string.zendesk_how_to);
        ListView articles = listOf(center);
        assertEquals("Set up your mailbox", ((HelpItem) articles.getItemAtPosition(2)).getName());
        Ui.screenshot(center, "help-center");

        articles.performItemClick(null, 2, articles.getItemIdAtPosition(2));
        ViewArticleActivity article = screens.next(center, ViewArticleActivity.class);
        Ui.waitFor(() -> shadowOf(webViewOf(article)).getLastLoadDataWithBaseURL() != null);
        assertEquals("Set up your mailbox", article.getSupportActionBar().getTitle());
        assertTrue(shadowOf(webViewOf(article)).getLastLoadDataWithBaseURL().data.contains("<p>Open the settings.</p>"));

        help = screens.back(screens.back(article, M2WZendeskSupportActivity.class), HelpSettingsActivity.class);
        ComposerActivity contact = screens.open(help, text(R.string.zendesk_contact_support), ComposerActivity.class);
        EditText body = contact.findViewById(R.id.ComposerEditTextBodyComposerActivity);
        body.getText().insert(0, "Sync stopped working");
        contact.findViewById(R.id.ImageButtonSendComposerActivity).performClick();
        Ui.waitFor(contact::isFinishing);
        Ui.advance(6000);
        // Only the started services (the send service) run meanwhile, no message sync.
        Ui.waitFor(() -> {
            try {
                Services.runStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return !state.sentMessages().isEmpty();
        });
        MailState.Msg request = state.sentMessages().get(0);
        assertEquals("support@mail.example", request.to);
        assertTrue(request.bodyText, request.bodyText.contains("Sync stopped working"));
    }

    /** Taps a row of the help screen and shows the help center it opens once the server answered. */
    private M2WZendeskSupportActivity openArticles(HelpSettingsActivity help, int row) {
        SettingsScreens.tap(help, text(row));
        Ui.waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
        M2WZendeskSupportActivity center = screens.next(help, M2WZendeskSupportActivity.class);
        Ui.waitFor(() -> listOf(center).getCount() > 0);
        return center;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static ListView listOf(android.app.Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    static WebView webViewOf(android.app.Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
