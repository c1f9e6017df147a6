package com.norlatra.mailbox;

import static com.norlatra.testutil.Mailbox.subjects;
import static com.norlatra.testutil.Mailbox.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The navigation drawer with the folders and accounts, their unread counts, and the all-accounts view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void drawerSwitchesFolderAndAccountsWithTheirUnreadCounts() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addFolder(Mailbox.EMAIL, "Projects", "");
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "In inbox", "a");
        state.addMessage(Mailbox.EMAIL, "Projects", "Bob <bob@example.com>", Mailbox.EMAIL, "Plan A", "b");
        state.addMessage(Mailbox.EMAIL, "Projects", "Bob <bob@example.com>", Mailbox.EMAIL, "Plan B", "c");
        state.addAccount("other@example.com", "secret2");
        state.addMessage("other@example.com", MailState.INBOX, "Cy <cy@example.com>", "other@example.com", "For other", "d");
        Mailbox.signIn("other@example.com", "secret2");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> subjects(main).equals(List.of("In inbox")));

        main.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        Ui.advance(1000);
        RecyclerView drawer = main.findViewById(R.id.RecyclerViewNavigationDrawer);
        Ui.screenshot(main, "mailbox-drawer");
        assertEquals(List.of("Inbox", "1"), texts(row(drawer, "Inbox")));
        assertEquals(List.of("Projects", "2"), texts(row(drawer, "Projects")));

        row(drawer, "Projects").performClick();
        Mailbox.syncRequested();
        Ui.waitFor(() -> subjects(main).size() == 2);
        assertTrue(subjects(main).containsAll(List.of("Plan A", "Plan B")));
        assertTrue(texts(main.findViewById(R.id.CustomActionBarMainActivity)).contains("Projects"));

        // The account chooser: each account with its unread count, and all accounts together.
        main.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        Ui.advance(1000);
        drawer.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer).performClick();
        Ui.advance(500);
        assertTrue(texts(row(drawer, "other@example.com")).contains("1"));
        assertTrue(texts(row(drawer, Mailbox.EMAIL)).contains("3"));
        assertEquals(List.of("All accounts", "4"), texts(row(drawer, "All accounts")));
        row(drawer, "All accounts").performClick();
        Mailbox.syncRequested();
        // (The folder's list has two messages too.)
        Ui.waitFor(() -> subjects(main).containsAll(List.of("In inbox", "For other")));
        assertEquals(2, subjects(main).size());
        Ui.advance(1000);
        Ui.screenshot(main, "mailbox-all-accounts");
    }

    /** The last row showing the text (the header above the rows shows the current account too). */
    private static View row(RecyclerView list, String text) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
