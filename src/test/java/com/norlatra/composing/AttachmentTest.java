package com.norlatra.composing;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.AttachmentListAdapter;
import com.norlatra.Model.Attachment;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 14: a file attached in the composer is uploaded, can be removed, and goes out with the message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AttachmentTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void attachedFilesUploadOneIsRemovedAndTheOtherIsSent() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();

        ComposerActivity composer = Composer.openNew(main);
        Composer.type(composer, R.id.ContactsAutocompleteViewToComposerActivity, "ann@example.com,");
        Composer.type(composer, R.id.ComposerEditTextSubjectComposerActivity, "Files");
        Composer.typeBody(composer, "Here they are");
        Composer.attach(composer, Composer.deviceFile("notes.txt", "meeting notes"));
        Composer.attach(composer, Composer.deviceFile("old.txt", "outdated"));
        RecyclerView rows = composer.findViewById(R.id.RecyclerViewAttachmentsComposerActivity);
        AttachmentListAdapter adapter = (AttachmentListAdapter) rows.getAdapter();
        for (int i = 0; i < 30; i++) { Ui.idle(); Thread.sleep(100); }
        System.out.println("DBG count " + adapter.getItemCount() + " names " + names(adapter) + " req " + state.requests());
        for (Attachment a : adapter.getItems()) System.out.println("DBG state " + a.getAttachmentUploadingState() + " " + a.getLocalId());
        // Uploaded (state 5) once the server has the file.
        Ui.waitFor(() -> adapter.getItemCount() == 2 && uploaded(adapter));
        assertEquals(2, state.requests().stream().filter(r -> r.startsWith("POST /restapiv8/mail/attachments")).count());
        Ui.screenshot(composer, "composing-attachments");

        // A long press on the row removes the attachment.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(names(adapter).indexOf("old.txt")).itemView.performLongClick();
        Ui.idle();
        assertEquals(List.of("notes.txt"), names(adapter));

        Composer.send(composer, main);
        Composer.letSendGo();
        Ui.waitFor(() -> !state.sentMessages().isEmpty());
        MailState.Msg sent = state.sentMessages().get(0);
        assertEquals(1, sent.attachments.size());
        assertEquals("notes.txt", sent.attachments.get(0).name);
        assertEquals("meeting notes", new String(sent.attachments.get(0).data, StandardCharsets.UTF_8));
    }

    private static boolean uploaded(AttachmentListAdapter adapter) {
        for (Attachment attachment : adapter.getItems()) {
            if (attachment.getAttachmentUploadingState() != 5) {
                return false;
            }
        }
        return true;
    }

    private static List<String> names(AttachmentListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Attachment attachment : adapter.getItems()) {
            names.add(attachment.getOriginalFileName());
        }
        return names;
    }
}
