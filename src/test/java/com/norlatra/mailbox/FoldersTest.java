package com.norlatra.mailbox;

import static com.norlatra.testutil.Mailbox.subjects;
import static com.norlatra.testutil.Mailbox.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norlatra.Activities.AddFolderActivity;
import com.norlatra.Activities.ChooseFolderLocationActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A folder created from the drawer, inside the location chosen for it, and a message moved into it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FoldersTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void folderIsCreatedInTheChosenLocationAndTakesMovedMessages() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Folder projects = state.addFolder(Mailbox.EMAIL, "Projects", "");
        MailState.Msg alpha = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Alpha", "a");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> subjects(main).size() == 1);

        Mailbox.drawer(main, "Manage folders");
        Intent addIntent = Ui.nextStarted(main);
        AddFolderActivity add = Ui.start(AddFolderActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.EditTextFolderNameAddFolderActivity)).setText("Reports");

        add.findViewById(R.id.LinearLayoutFolderLocationAddFolderActivity).performClick();
        Intent chooseIntent = Ui.nextStarted(add);
        ChooseFolderLocationActivity choose = Ui.start(ChooseFolderLocationActivity.class, chooseIntent);
        Ui.waitFor(() -> texts(choose.findViewById(R.id.RecyclerViewChooseFolderActivity)).contains("Projects"));
        Ui.screenshot(choose, "folder-location");
        Mailbox.tap(choose.findViewById(R.id.RecyclerViewChooseFolderActivity), "Projects");
        shadowOf(add).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("Projects", ((android.widget.TextView) add.findViewById(R.id.TextViewFolderLocationAddFolderActivity)).getText().toString());
        Ui.screenshot(add, "folder-add");

        add.findViewById(R.id.TextViewSaveAddFolderCustomActionBar).performClick();
        Ui.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(main).receiveResult(addIntent, Activity.RESULT_OK, null);

        Mailbox.await(() -> state.folder(Mailbox.EMAIL, "Reports") != null);
        MailState.Folder reports = state.folder(Mailbox.EMAIL, "Reports");
        assertEquals("Reports", reports.name);
        assertEquals(projects.id, reports.parentId);

        Mailbox.select(main, "Alpha");
        Mailbox.button(main, R.id.IBMoveToSelectionModeMsgListCustomActionBar);
        Mailbox.dialog("Reports");
        Mailbox.awaitUndoBar(main);
        // The undo time runs out at the pace of a device, a refresh of the list following.
        Mailbox.letUndoTimePass(main);
        Mailbox.await(() -> alpha.folderId.equals(reports.id));
    }
}
