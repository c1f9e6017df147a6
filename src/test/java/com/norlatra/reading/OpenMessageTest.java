package com.norlatra.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Fragments.MessageFragment;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.Collections;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Opening a message from the list shows it in the pager, marks it read, and paging shows the next one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OpenMessageTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void openingShowsHeaderAndBodyMarksReadAndPagesToTheNext() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg older = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.org>", Mailbox.EMAIL, "Second", "Body of the second");
        older.received -= 3600;
        MailState.Msg newest = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.org>", Mailbox.EMAIL, "First", "Body of the first");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);

        HeaderMessageDetailPagerActivity pager = Reading.openRow(main, 0);
        Ui.waitFor(() -> "First".equals(text(pager, R.id.TextViewSubjectMessageFragment)));
        assertEquals("Ann", text(pager, R.id.TextViewFromMessageFragment));
        Ui.waitFor(() -> bodyOf(pager).contains("Body of the first"));
        Ui.screenshot(pager, "reading-message");

        // The read mark goes out with the next sync.
        Ui.waitFor(() -> { Mailbox.syncRequested(); return state.message(Mailbox.EMAIL, newest.id).read; });
        assertFalse(state.message(Mailbox.EMAIL, older.id).read);

        // A swipe to the left shows the next message of the list.
        swipeLeft(pager);
        Ui.waitFor(() -> "Second".equals(text(pager, R.id.TextViewSubjectMessageFragment)));
        Ui.waitFor(() -> bodyOf(pager).contains("Body of the second"));
        Ui.waitFor(() -> { Mailbox.syncRequested(); return state.message(Mailbox.EMAIL, older.id).read; });
    }

    @Test
    public void deletingTheShownMessageShowsTheNextAndASwipeTheOneAfterIt() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.org>", Mailbox.EMAIL, "Third", "c").received -= 7200;
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.org>", Mailbox.EMAIL, "Second", "b").received -= 3600;
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.org>", Mailbox.EMAIL, "First", "a");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        // "Auto advance: next message", as the user sets it in the mail settings.
        M2WUserSettingsWrapper.setAutoAdvance(Mailbox.context(), AppPreferences2.AutoAdvance.NEXT);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 3);

        HeaderMessageDetailPagerActivity pager = Reading.openRow(main, 0);
        Ui.waitFor(() -> "First".equals(text(pager, R.id.TextViewSubjectMessageFragment)));
        pager.findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar).performClick();
        Ui.advance(1000);
        Ui.waitFor(() -> "Second".equals(text(pager, R.id.TextViewSubjectMessageFragment)));
        swipeLeft(pager);
        Ui.waitFor(() -> "Third".equals(text(pager, R.id.TextViewSubjectMessageFragment)));
    }

    @Test
    public void aMessageDeletedOnTheServerClosesThePagerAndLeavesTheStore() throws Exception {
        MailState state = server.state();
        MailState.Account account = state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg gone = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.org>", Mailbox.EMAIL, "Gone", "soon");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        // Prefetch off: opening the message is what asks the server for it (a prefetch that
        // learnt of the removal first would take the row away before the pager opens it).
        M2WUserSettingsWrapper.setIsPrefetchEmails(Mailbox.context(), false);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);
        state.remove(account, gone);

        HeaderMessageDetailPagerActivity pager = Reading.openRow(main, 0);
        Ui.waitFor(pager::isFinishing);
        assertEquals(200, shadowOf(pager).getResultCode());
        assertEquals(Collections.singletonList(gone.id),
                shadowOf(pager).getResultIntent().getStringArrayListExtra("EXTRA_KEY_MESSAGES_FULL_DELETED"));
        assertEquals(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, main),
                ShadowToast.getTextOfLatestToast());
        assertNull(new MessageDBWrapper().getByID(gone.id));
    }

    private static void swipeLeft(HeaderMessageDetailPagerActivity pager) {
        ViewPager viewPager = pager.findViewById(R.id.ViewPagerMessageDetailsActivity);
        viewPager.beginFakeDrag();
        viewPager.fakeDragBy(-viewPager.getWidth() * 0.7f);
        viewPager.endFakeDrag();
        Ui.advance(1000);
    }

    private static String text(HeaderMessageDetailPagerActivity pager, int id) {
        MessageFragment page = Reading.page(pager);
        return page == null || page.getView() == null ? "" : ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String bodyOf(HeaderMessageDetailPagerActivity pager) {
        MessageFragment page = Reading.page(pager);
        if (page == null || page.getView() == null) {
            return "";
        }
        WebView body = page.getView().findViewById(R.id.WebViewBodyMessageFragment);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(body).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }
}
