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

/** A file attached in the composer is uploaded, can be removed, and goes out with the message. */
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

        ComposerActivity composer = Composer.write(main, "ann@example.com,", "Files", "Here they are");
        Composer.attach(composer, Composer.deviceFile("notes.txt", "meeting notes"));
        Composer.attach(composer, Composer.deviceFile("old.txt", "outdated"));
        RecyclerView rows = composer.findViewById(R.id.RecyclerViewAttachmentsComposerActivity);
        AttachmentListAdapter adapter = (AttachmentListAdapter) rows.getAdapter();
        assertEquals(List.of("notes.txt", "old.txt"), names(adapter));
        assertEquals(2, state.requests().stream().filter(r -> r.startsWith("POST /restapiv8/mail/attachments")).count());
        Ui.screenshot(composer, "composing-attachments");

        // A long press on the row removes the attachment.
        rows.findViewHolderForAdapterPosition(names(adapter).indexOf("old.txt")).itemView.performLongClick();
        Ui.idle();
        assertEquals(List.of("notes.txt"), names(adapter));

        Composer.send(composer, main);
        Composer.letSendGo();
        Composer.runUntilSent();
        MailState.Msg sent = state.sentMessages().get(0);
        assertEquals(1, sent.attachments.size());
        assertEquals("notes.txt", sent.attachments.get(0).name);
        assertEquals("meeting notes", new String(sent.attachments.get(0).data, StandardCharsets.UTF_8));
    }

    private static List<String> names(AttachmentListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Attachment attachment : adapter.getItems()) {
            names.add(attachment.getOriginalFileName());
        }
        return names;
    }
}
