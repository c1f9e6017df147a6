package com.norlatra.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Services.SendOutboxMessageService;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Sending goes through the Outbox and the send service after the undo delay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SendTest {
    @Rule
    public LocalServer server = new LocalServer();

    private MainActivity openMailbox() throws Exception {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        server.state().addAccount("ann@example.com", "pw");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        return Mailbox.open();
    }

    private static void composeAndSend(MainActivity main, String subject) {
        Composer.send(Composer.write(main, "ann@example.com,", subject, "Hello"), main);
    }

    @Test
    public void undoKeepsTheMessageAsADraftInsteadOfSendingIt() throws Exception {
        MailState state = server.state();
        MainActivity main = openMailbox();

        composeAndSend(main, "Second thoughts");
        // From here time moves only when the test lets it: otherwise each frame of the undo bar's
        // ten-second countdown animation pushes the clock on by itself.
        ShadowChoreographer.setPaused(true);
        // The mailbox shows "Sending…" with its undo button a second after the composer closes.
        Ui.advance(1000);
        assertEquals(main.getString(R.string.dialog_sending),
                ((android.widget.TextView) main.findViewById(R.id.TextViewSnackBarInfoMainActivity)).getText().toString());
        main.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        Ui.waitFor(() -> !state.drafts(Mailbox.EMAIL).isEmpty());
        // The draft is kept on the device too (the save ends there, before the next test starts).
        Ui.waitFor(() -> !new MessageManager(main).getUnitedFolderMessages("Drafts").isEmpty());
        Composer.letSendGo();
        Services.runStarted();

        assertEquals("Second thoughts", state.drafts(Mailbox.EMAIL).get(0).subject);
        assertTrue(state.sentMessages().isEmpty());
    }

    @Test
    public void aFailedSendStaysInTheOutboxAndIsRetriedByTheAlarm() throws Exception {
        MailState state = server.state();
        MainActivity main = openMailbox();
        state.account(Mailbox.EMAIL).sendAllowed = false;

        composeAndSend(main, "Try again");
        Composer.letSendGo();
        Composer.runServicesUntil(() -> main.getString(R.string.toast_outbox_send_later).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(state.sentMessages().isEmpty());
        assertEquals(1, new MessageManager(main).getUnitedFolderMessages("Outbox").size());

        // A retry alarm is set (1 to 30 minutes on, longer after each run of the Outbox service);
        // when it goes off, the Outbox service sends the message.
        state.account(Mailbox.EMAIL).sendAllowed = true;
        AlarmManager alarms = (AlarmManager) Mailbox.context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
        long wait = retry.triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(wait), wait > 50 * 1000 && wait <= 30 * 60 * 1000);
        assertEquals(SendOutboxMessageService.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
        retry.operation.send();
        Composer.runUntilSent();
        assertEquals("Try again", state.sentMessages().get(0).subject);
    }

    @Test
    public void sendingNeedsARecipientWithAValidAddress() throws Exception {
        MainActivity main = openMailbox();
        ComposerActivity composer = Composer.openNew(main);
        Composer.type(composer, R.id.ComposerEditTextSubjectComposerActivity, "Nobody");

        composer.findViewById(R.id.ImageButtonSendComposerActivity).performClick();
        assertEquals(main.getString(R.string.toast_no_recipients), ShadowToast.getTextOfLatestToast());

        Composer.type(composer, R.id.ContactsAutocompleteViewToComposerActivity, "bob@,");
        composer.findViewById(R.id.ImageButtonSendComposerActivity).performClick();
        assertEquals(main.getString(R.string.error_invalid_email) + ": bob@", ShadowToast.getTextOfLatestToast());
        assertTrue(!composer.isFinishing());
    }
}
