package com.norlatra.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.Model.items.MailItem;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import app.html.spans.BoldSpan;
import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Leaving the composer saves a draft, and the draft reopens from the Drafts folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DraftTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void leavingSavesADraftThatReopensWithItsContent() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();

        ComposerActivity composer = Composer.write(main, "ann@example.com,", "Unfinished", "Dear *Ann*");
        composer.findViewById(R.id.ImageButtonBackComposerActivity).performClick();
        Ui.waitFor(composer::isFinishing);
        shadowOf(main).receiveResult(composer.getIntent(), Activity.RESULT_CANCELED, null);

        MailState.Msg draft = state.drafts(Mailbox.EMAIL).get(0);
        assertEquals("Unfinished", draft.subject);
        assertEquals("ann@example.com", draft.to);
        assertTrue(draft.bodyHtml, draft.bodyHtml.contains("Dear <span style=\"font-weight:bold;\">Ann</span>"));

        // The Drafts folder lists it; tapping it opens the composer on it.
        Mailbox.drawer(main, "Drafts");
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Unfinished"));
        // One row: the copy kept on the device was replaced by the server's.
        assertEquals(List.of("Unfinished"), Mailbox.subjects(main));
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.getChildAt(0).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        Intent open = Composer.startedComposer(main);
        assertEquals(ComposerActivity.ACTION_OPEN_DRAFTS, open.getAction());
        ComposerActivity reopened = Composer.show(open);

        EditText subject = reopened.findViewById(R.id.ComposerEditTextSubjectComposerActivity);
        Ui.waitFor(() -> "Unfinished".equals(subject.getText().toString()));
        Spanned body = ((EditText) reopened.findViewById(R.id.ComposerEditTextBodyComposerActivity)).getText();
        assertEquals("Dear Ann", body.toString());
        BoldSpan bold = body.getSpans(0, body.length(), BoldSpan.class)[0];
        assertEquals("Ann", body.subSequence(body.getSpanStart(bold), body.getSpanEnd(bold)).toString());
        ContactsAutocompleteView to = reopened.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        assertEquals("ann@example.com", ((MailItem) to.getObjects().get(0)).getEmail());
        Ui.screenshot(reopened, "composing-draft-reopened");

        // Bold is turned off on a selection that starts inside the bold word and runs past it.
        EditText bodyField = reopened.findViewById(R.id.ComposerEditTextBodyComposerActivity);
        bodyField.requestFocus();
        bodyField.append(", hi");
        bodyField.setSelection(6, 11);
        Ui.idle();
        reopened.findViewById(R.id.LinearLayoutRTEActionBold).performClick();
        Ui.idle();
        Spanned edited = bodyField.getText();
        BoldSpan[] left = edited.getSpans(0, edited.length(), BoldSpan.class);
        assertEquals(1, left.length);
        assertEquals("A", edited.subSequence(edited.getSpanStart(left[0]), edited.getSpanEnd(left[0])).toString());
    }
}
