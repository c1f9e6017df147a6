package com.norlatra.mailbox;

import static com.norlatra.testutil.Mailbox.await;
import static com.norlatra.testutil.Mailbox.awaitUndoBar;
import static com.norlatra.testutil.Mailbox.button;
import static com.norlatra.testutil.Mailbox.dialog;
import static com.norlatra.testutil.Mailbox.drawer;
import static com.norlatra.testutil.Mailbox.menu;
import static com.norlatra.testutil.Mailbox.select;
import static com.norlatra.testutil.Mailbox.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Actions on the messages checked in the list (multi-select) or swiped, each reaching the
 * server through the app's sync.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ActionsTest {
    @Rule
    public LocalServer server = new LocalServer();

    private MailState state;

    private String folderOf(MailState.Msg m) {
        return state.folder(Mailbox.EMAIL, m.folderId).name;
    }

    private boolean snoozed(MailState.Msg m) {
        return new MessageManager(Mailbox.context()).getMessageById(m.id).getIsSnoozed();
    }

    @Test
    public void checkedAndSwipedMessagesAreMarkedMovedSnoozedAndDeletedWithUndo() throws Exception {
        // Frames come one by one as the clock runs, as on a device (by default Robolectric runs
        // the undo bar's countdown animation to its end, and its undo time with it, on every idle).
        ShadowChoreographer.setPaused(true);
        state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Folder projects = state.addFolder(Mailbox.EMAIL, "Projects", "");
        MailState.Msg a = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Alpha", "a");
        MailState.Msg b = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Beta", "b");
        MailState.Msg c = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.com>", Mailbox.EMAIL, "Gamma", "c");
        MailState.Msg d = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Di <di@example.com>", Mailbox.EMAIL, "Delta", "d");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        M2WUserSettingsWrapper.setUndoTimer(Mailbox.context(), AppPreferences2.UndoTimer.SECONDS_3);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> subjects(main).size() == 4);

        // Two checked messages marked read, then one of them unchecked and the other starred red.
        select(main, "Alpha");
        select(main, "Beta");
        button(main, R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar);
        await(() -> a.read && b.read && !c.read);
        select(main, "Alpha");
        button(main, R.id.IBAddStarSelectionModeMsgListCustomActionBar);
        dialog("Red star");
        await(() -> b.flag.equals("4") && a.flag.equals("0"));

        // Moved to a folder, and marked as spam.
        select(main, "Beta");
        select(main, "Alpha");
        button(main, R.id.IBMoveToSelectionModeMsgListCustomActionBar);
        dialog("Projects");
        awaitUndoBar(main);
        await(() -> folderOf(a).equals(projects.name) && !subjects(main).contains("Alpha"));
        select(main, "Beta");
        menu(main, "Mark as spam");
        awaitUndoBar(main);
        await(() -> folderOf(b).equals(MailState.JUNK));

        // A delete undone leaves the message where it was; a long swipe to the left deletes.
        select(main, "Gamma");
        button(main, R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar);
        assertFalse(subjects(main).contains("Gamma"));
        awaitUndoBar(main);
        button(main, R.id.ButtonSnackBarActionMainActivity);
        Services.runStarted();
        Ui.waitFor(() -> subjects(main).contains("Gamma"));
        // A reload of the list during the gesture gives the row a new model without the swipe it
        // recorded, and nothing happens (as on a device): the user swipes again.
        Ui.waitFor(() -> {
            Mailbox.swipe(main, "Delta", -0.9f);
            return !subjects(main).contains("Delta");
        });
        awaitUndoBar(main);
        await(() -> folderOf(d).equals(MailState.DELETED));
        assertEquals(MailState.INBOX, folderOf(c));

        // Snoozed (on this device only: the server has no snooze), leaving the list at once, and
        // unsnoozed from the Snoozed folder by a swipe's snooze choices (swiped again if a reload
        // swallowed the swipe).
        select(main, "Gamma");
        menu(main, "Snooze");
        dialog("Next week");
        assertFalse(subjects(main).contains("Gamma"));
        awaitUndoBar(main);
        await(() -> snoozed(c));
        drawer(main, "Snoozed");
        Ui.waitFor(() -> subjects(main).contains("Gamma"));
        Ui.waitFor(() -> {
            Mailbox.swipe(main, "Gamma", 0.9f);
            return ShadowDialog.getLatestDialog().isShowing();
        });
        dialog("Unsnooze");
        assertFalse(subjects(main).contains("Gamma"));
        awaitUndoBar(main);
        await(() -> !snoozed(c));
        assertEquals(MailState.INBOX, folderOf(c));

        // Not spam, from the Spam folder.
        drawer(main, "Spam");
        Ui.waitFor(() -> subjects(main).contains("Beta"));
        select(main, "Beta");
        menu(main, "Not spam");
        awaitUndoBar(main);
        await(() -> folderOf(b).equals(MailState.INBOX));
    }
}
