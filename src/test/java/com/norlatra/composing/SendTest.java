package com.norlatra.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlatra.Activities.ComposerActivity;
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

/** Job 16: sending goes through the Outbox and the send service after the undo delay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SendTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void sentMessageReachesTheServerAndTheRecipientsInbox() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addAccount("ann@example.com", "pw");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();

        ComposerActivity composer = Composer.openNew(main);
        Composer.type(composer, R.id.ContactsAutocompleteViewToComposerActivity, "ann@example.com,bob@example.org,");
        Composer.type(composer, R.id.ComposerEditTextSubjectComposerActivity, "Plans");
        Composer.typeBody(composer, "See you *tomorrow* then");
        Ui.screenshot(composer, "composing-new");
        Composer.send(composer, main);
        Composer.letSendGo();
        Ui.waitFor(() -> !state.sentMessages().isEmpty());

        MailState.Msg sent = state.sentMessages().get(0);
        assertEquals("ann@example.com,bob@example.org", sent.to);
        assertEquals("Plans", sent.subject);
        assertTrue(sent.bodyHtml, sent.bodyHtml.contains("See you <span style=\"font-weight:bold;\">tomorrow</span> then"));
        assertEquals("Plans", state.messages("ann@example.com", MailState.INBOX).get(0).subject);
    }
}
