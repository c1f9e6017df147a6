package com.norlatra.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.AttachmentListAdapter;
import com.norlatra.Adapters.TokenAutocompleteAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Writing a message: recipients from the address book, subject, rich text, signature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ComposeTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void newMessageTakesARecipientFromTheAddressBookAndTheSignature() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        AddressBook.install(new String[]{"Ann Lee", "ann@example.com"}, new String[]{"Bob Stone", "bob@example.org"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Member account = new AccountRepository().getActive();
        // The signature the user wrote in the signature settings.
        new SignatureDBWrapper().saveSignature(null, M2WUserSettingsWrapper.getSignatureSetting() ? account.getMemberId() : -1L,
                "Best, <b>User</b>", "Work");

        ComposerActivity composer = Composer.openNew(main);
        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        // The composer loads the contacts it suggests in the background.
        Ui.waitFor(() -> !((TokenAutocompleteAdapter) to.getAdapter()).getItems().isEmpty());
        Composer.type(to, "an");
        Ui.waitFor(to::isPopupShowing);
        // The address book offers Ann only; tapping her suggestion makes the token.
        assertEquals(1, to.getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        Ui.idle();
        assertEquals("ann@example.com", ((MailItem) to.getObjects().get(0)).getEmail());

        Composer.choose(composer, R.id.ImageButtonMoreComposerActivity, MenuItem.MenuItemType.INSERT_SIGNATURE);
        TextView signature = composer.findViewById(R.id.TextViewSignatureComposerActivity);
        Ui.waitFor(() -> signature.getVisibility() == View.VISIBLE);
        assertEquals("Best, User", signature.getText().toString().trim());
        Composer.type(composer, R.id.ComposerEditTextSubjectComposerActivity, "Hello Ann");
        Composer.typeBody(composer, "How are *you* _today_?");
        Ui.screenshot(composer, "composing-contact-signature");

        Composer.send(composer, main);
        Composer.letSendGo();
        Composer.runUntilSent();
        MailState.Msg sent = state.sentMessages().get(0);
        assertEquals("ann@example.com", sent.to);
        assertTrue(sent.bodyHtml, sent.bodyHtml.contains("How are <span style=\"font-weight:bold;\">you</span> "
                + "<span style=\"font-style:italic;\">today</span>?"));
        assertTrue(sent.bodyHtml, sent.bodyHtml.endsWith("<div>Best, <b>User</b></div>"));
    }

    @Test
    public void replyReplyAllAndForwardFillTheFieldsFromTheMessage() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addAccount("bob@example.org", Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.org>", Mailbox.EMAIL, "Lunch", "Noon?");
        lunch.cc = "carol@example.org";
        state.addAttachment(lunch, "menu.txt", "text/plain", "soup".getBytes(StandardCharsets.UTF_8));
        // The device's address search matches the end of an address, so these contacts come up
        // for Bob and Carol; the reply still goes to the message's own addresses.
        AddressBook.install(new String[]{"Jim Bob", "jimbob@example.org"}, new String[]{"Mary Carol", "marycarol@example.org"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Lunch"));
        long memberId = new AccountRepository().getActive().getMemberId();

        // Reply and reply all: the new-mail notification's actions open the mailbox, which opens the composer.
        ComposerActivity reply = Composer.show(Composer.startedComposer(fromNotification(lunch, memberId, "TYPE_REPLAY_MESSAGE")));
        Ui.waitFor(() -> "Re: Lunch".equals(text(reply, R.id.ComposerEditTextSubjectComposerActivity)));
        assertEquals(List.of("bob@example.org"), emails(reply, R.id.ContactsAutocompleteViewToComposerActivity));
        assertTrue(emails(reply, R.id.ContactsAutocompleteViewCcComposerActivity).isEmpty());

        ComposerActivity replyAll = Composer.show(Composer.startedComposer(fromNotification(lunch, memberId, "TYPE_REPLAY_ALL_MESSAGE")));
        Ui.waitFor(() -> "Re: Lunch".equals(text(replyAll, R.id.ComposerEditTextSubjectComposerActivity)));
        assertEquals(List.of("bob@example.org"), emails(replyAll, R.id.ContactsAutocompleteViewToComposerActivity));
        assertEquals(List.of("carol@example.org"), emails(replyAll, R.id.ContactsAutocompleteViewCcComposerActivity));

        // Forward, from the message screen.
        HeaderMessageDetailPagerActivity pager = openRow(main, 0);
        Ui.waitFor(() -> pager.getCurrentFragment() != null && pager.getCurrentFragment().getMessage() != null);
        pager.findViewById(R.id.ButtonForwardMessageFragment).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(222, started.requestCode);
        ComposerActivity forward = Composer.show(started.intent);
        Ui.waitFor(() -> "Fwd: Lunch".equals(text(forward, R.id.ComposerEditTextSubjectComposerActivity)));
        assertTrue(emails(forward, R.id.ContactsAutocompleteViewToComposerActivity).isEmpty());
        // Under the body, the original with its forward header.
        WebView original = forward.findViewById(R.id.WebViewOriginalMessageComposerActivity);
        String quote = new String(Base64.decode(shadowOf(original).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(quote, quote.contains(main.getString(R.string.forwarded_message)) && quote.contains("Noon?"));
        AttachmentListAdapter attachments = (AttachmentListAdapter) ((RecyclerView) forward.findViewById(R.id.RecyclerViewAttachmentsComposerActivity)).getAdapter();
        Ui.waitFor(() -> attachments.getItemCount() == 1);
        assertEquals("menu.txt", attachments.getItem(0).getOriginalFileName());
        Ui.screenshot(forward, "composing-forward");

        // The forward and then a reply, both sent from the message screen to Bob, who has an account here.
        Composer.type(forward, R.id.ContactsAutocompleteViewToComposerActivity, "bob@example.org,");
        Composer.typeBody(forward, "For you");
        Composer.send(forward, pager);
        Composer.letSendGo();
        pager.findViewById(R.id.ButtonReplyMessageFragment).performClick();
        ComposerActivity replyHere = Composer.show(shadowOf(pager).getNextStartedActivityForResult().intent);
        Ui.waitFor(() -> "Re: Lunch".equals(text(replyHere, R.id.ComposerEditTextSubjectComposerActivity)));
        Composer.typeBody(replyHere, "Yes");
        Composer.send(replyHere, pager);
        Composer.letSendGo();
        // Each arrives with the new text, and the original's under it.
        Composer.runUntilSent(2);
        assertEquals(2, state.messages("bob@example.org", MailState.INBOX).size());
        for (MailState.Msg got : state.messages("bob@example.org", MailState.INBOX)) {
            String body = got.bodyText;
            int typed = body.indexOf(got.subject.equals("Fwd: Lunch") ? "For you" : "Yes");
            assertTrue(got.subject + ": " + body, typed >= 0 && body.indexOf("Subject: Lunch") > typed && body.endsWith("Noon?"));
        }
    }

    /** The mailbox as the notification's action for the message starts it. */
    private static MainActivity fromNotification(MailState.Msg message, long memberId, String action) {
        return Ui.start(MainActivity.class, new Intent(Mailbox.context(), MainActivity.class)
                .putExtra("EXTRA_KEY_MEMBER_ID", memberId)
                .putExtra("EXTRA_KEY_MESSAGE_ID", message.id)
                .putExtra("EXTRA_KEY_FOLDER_ID", message.folderId)
                .putExtra("EXTRA_KEY_TYPE", action));
    }

    @Test
    public void quickReplyWithAQuickResponseIsSentFromTheMessageScreen() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.org>", Mailbox.EMAIL, "Lunch", "Noon?");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        // "Show quick reply", as the user sets it in the mail settings.
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(Mailbox.context(), true);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Lunch"));

        HeaderMessageDetailPagerActivity pager = openRow(main, 0);
        Ui.waitFor(() -> pager.getCurrentFragment() != null && pager.getCurrentFragment().getMessage() != null
                && pager.findViewById(R.id.LinearLayoutQuickReply).isShown());
        pager.findViewById(R.id.ImageButtonQuickResponsesQuickReply).performClick();
        RecyclerView responses = pager.findViewById(R.id.RecyclerViewQuickResponsesQuickReply);
        Ui.waitFor(() -> responses.getVisibility() == View.VISIBLE && responses.getChildCount() > 0);
        Ui.screenshot(pager, "composing-quick-responses");
        View soundsGood = null;
        for (int i = 0; i < responses.getChildCount(); i++) {
            if ("Sounds good.".contentEquals(((TextView) responses.getChildAt(i).findViewById(R.id.tv_quick_responce)).getText())) {
                soundsGood = responses.getChildAt(i).findViewById(R.id.rl_quick_responce);
            }
        }
        soundsGood.performClick();
        assertEquals("Sounds good.", ((EditText) pager.findViewById(R.id.EditTextQuickReply)).getText().toString());

        pager.findViewById(R.id.ImageButtonSendQuickReply).performClick();
        Ui.waitFor(() -> ((EditText) pager.findViewById(R.id.EditTextQuickReply)).length() == 0);
        Composer.letSendGo();
        Composer.runUntilSent();
        MailState.Msg sent = state.sentMessages().get(0);
        assertEquals("bob@example.org", sent.to);
        assertEquals("Re: Lunch", sent.subject);
        assertTrue(sent.bodyText, sent.bodyText.startsWith("Sounds good."));
        assertTrue(state.message(Mailbox.EMAIL, lunch.id).replied);
    }

    private static HeaderMessageDetailPagerActivity openRow(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.getChildAt(row).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        // The user has granted what the message screen asks for on start.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Ui.start(HeaderMessageDetailPagerActivity.class, Composer.lastStarted(main, HeaderMessageDetailPagerActivity.class));
    }

    private static String text(ComposerActivity composer, int id) {
        return ((TextView) composer.findViewById(id)).getText().toString();
    }

    private static List<String> emails(ComposerActivity composer, int id) {
        List<String> emails = new ArrayList<>();
        for (Object token : ((ContactsAutocompleteView) composer.findViewById(id)).getObjects()) {
            emails.add(((MailItem) token).getEmail());
        }
        return emails;
    }
}
