package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Activities.Settings.SignaturesSettingsActivity;
import com.norlatra.Activities.Settings.SnippetsSettingsActivity;
import com.norlatra.Activities.SignatureEditActivity;
import com.norlatra.Model.Signature;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppPreferences2.SnippetLines;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.task.SignaturesTask;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Picker;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.SyncManager;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signatures (list and editor) and snippets, from the hub's mail settings. A new
 * signature is what the composer then loads; the snippet lines are what the mailbox shows on
 * return.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SignaturesSnippetsTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsScreens screens = new SettingsScreens();

    @Before
    public void signedIn() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
    }

    @Test
    public void newSignatureReachesTheComposerAndSnippetLinesTheMailbox() {
        SettingsActivity hub = screens.hub();
        MailSettingsActivity mail = screens.fromHub(hub, R.id.TextViewMailSettings, MailSettingsActivity.class);

        // Signatures: "Add" under All accounts opens the editor; saving lists the new one.
        SignaturesSettingsActivity signatures = screens.open(mail, text(R.string.mail_settings_signatures), SignaturesSettingsActivity.class);
        RecyclerView list = signatures.findViewById(R.id.RecyclerViewSettingsList);
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.getRootView().findViewById(R.id.tv_item_signature_add_button).performClick();
        SignatureEditActivity editor = screens.next(signatures, SignatureEditActivity.class);
        ((EditText) editor.findViewById(R.id.EditTextSignatureName)).setText("Work");
        ((EditText) editor.findViewById(R.id.ComposerEditTextSignatureBody)).setText("Ana, Sales");
        editor.findViewById(R.id.iv_btn_check).performClick();
        Ui.waitFor(editor::isFinishing);
        signatures = screens.close(editor, SignaturesSettingsActivity.class);
        Ui.waitFor(() -> shows(list, "Work"));
        Ui.screenshot(signatures, "settings-signatures");

        List<Signature> forComposer = new SignaturesTask(new AccountRepository().getActive().getMemberId()).doInBackground();
        assertEquals(1, forComposer.size());
        assertTrue(forComposer.get(0).getText().contains("Ana, Sales"));
        mail = screens.back(signatures, MailSettingsActivity.class);

        // Snippets: one line of preview text, which the mailbox takes up on return.
        SnippetsSettingsActivity snippets = screens.open(mail, text(R.string.mail_settings_snippets), SnippetsSettingsActivity.class);
        SettingsScreens.tap(snippets, text(R.string.snippets_settings_snippets));
        Picker.choose(snippets, SnippetLines.LINE_1.getName(snippets));
        mail = screens.back(snippets, MailSettingsActivity.class);
        hub = screens.back(mail, SettingsActivity.class);
        MainActivity mailbox = screens.back(hub, MainActivity.class);
        assertEquals(SnippetLines.LINE_1, Mailbox.list(mailbox).getPreviewLayout());
    }

    /**
     * With signatures set per account the list has a section for the account, with the two that
     * the server holds after a sync; the composer inserts the first, the default. A signature
     * added there is the composer's for that account only, and one without a name is refused. One
     * deleted there leaves the server at the next sync, and the sync after doesn't bring it back.
     */
    @Test
    public void perAccountSignaturesSyncWithTheServerAndBelongToTheirAccount() {
        server.state().addSignature(Mailbox.EMAIL, "Home", "Ana at home");
        server.state().addSignature(Mailbox.EMAIL, "Team", "Ana, Team");
        SettingsActivity hub = screens.hub();
        sync();
        MailSettingsActivity mail = screens.fromHub(hub, R.id.TextViewMailSettings, MailSettingsActivity.class);
        SignaturesSettingsActivity signatures = screens.open(mail, text(R.string.mail_settings_signatures), SignaturesSettingsActivity.class);
        RecyclerView list = signatures.findViewById(R.id.RecyclerViewSettingsList);
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.getRootView().findViewById(R.id.switcher).performClick();
        Ui.waitFor(() -> header(list, Mailbox.EMAIL) != null && shows(list, "Home") && shows(list, "Team"));
        header(list, Mailbox.EMAIL).findViewById(R.id.tv_item_signature_add_button).performClick();
        SignatureEditActivity editor = screens.next(signatures, SignatureEditActivity.class);

        ((EditText) editor.findViewById(R.id.ComposerEditTextSignatureBody)).setText("Ana, Sales");
        editor.findViewById(R.id.iv_btn_check).performClick();
        Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.signature_empty_name), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.EditTextSignatureName)).setText("Work");
        editor.findViewById(R.id.iv_btn_check).performClick();
        Ui.waitFor(editor::isFinishing);
        screens.close(editor, SignaturesSettingsActivity.class);
        Ui.waitFor(() -> shows(list, "Work"));

        long memberId = new AccountRepository().getByEmail(Mailbox.EMAIL).getMemberId();
        assertEquals(3, new SignaturesTask(memberId).doInBackground().size());
        assertEquals(0, new SignatureDBWrapper().getAllSignaturesForCurrentUser(-1L).size());

        // The next message sync takes it to the server.
        sync();
        assertTrue(server.state().signatures(Mailbox.EMAIL).get(2).text.contains("Ana, Sales"));

        // "Team" edited on the device: the next sync takes the new text up, and a further one keeps it.
        SignatureEditActivity team = edit(signatures, "Team");
        ((EditText) team.findViewById(R.id.ComposerEditTextSignatureBody)).setText("Ana, Team lead");
        team.findViewById(R.id.iv_btn_check).performClick();
        Ui.waitFor(team::isFinishing);
        screens.close(team, SignaturesSettingsActivity.class);
        sync();
        assertTrue(server.state().signatures(Mailbox.EMAIL).get(1).text.contains("Ana, Team lead"));
        sync();
        assertTrue(new SignaturesTask(memberId).doInBackground().get(1).getText().contains("Ana, Team lead"));

        // "Home", the default, deleted on the device: a new message takes the next one before any sync.
        SignatureEditActivity home = edit(signatures, "Home");
        home.findViewById(R.id.iv_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(home::isFinishing);
        screens.close(home, SignaturesSettingsActivity.class);
        Ui.waitFor(() -> !shows(list, "Home"));
        MainActivity mailbox = screens.back(screens.back(screens.back(signatures, MailSettingsActivity.class), SettingsActivity.class), MainActivity.class);
        mailbox.findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity).performClick();
        TextView signature = screens.next(mailbox, ComposerActivity.class).findViewById(R.id.TextViewSignatureComposerActivity);
        Ui.waitFor(() -> signature.getVisibility() == View.VISIBLE);
        assertTrue(signature.getText().toString().contains("Ana, Team lead"));

        sync();
        assertEquals(2, server.state().signatures(Mailbox.EMAIL).size());
        sync();
        assertEquals(2, new SignaturesTask(memberId).doInBackground().size());
    }

    /** Opens the editor on the list's row of this name, once it has loaded. */
    private SignatureEditActivity edit(SignaturesSettingsActivity signatures, String name) {
        nameView(signatures.findViewById(R.id.RecyclerViewSettingsList), name).performClick();
        SignatureEditActivity editor = screens.next(signatures, SignatureEditActivity.class);
        Ui.waitFor(() -> name.contentEquals(((EditText) editor.findViewById(R.id.EditTextSignatureName)).getText()));
        return editor;
    }

    /** A message sync, as the system runs it; the signatures go and come with it. */
    private void sync() {
        Account account = AccountManager.get(context).getAccounts()[0];
        SyncManager.syncNow(MessagesSyncService.class, account, text(R.string.messages_provider_authority));
    }

    /** The section header of the list titled so, or null. */
    private static View header(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_item_signature_title);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether a row of the list shows this text. */
    private static boolean shows(RecyclerView list, String text) {
        return nameView(list, text) != null;
    }

    /** The signature name of the row that shows this text, or null. */
    private static View nameView(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_signature_name);
            if (name instanceof TextView && ((TextView) name).getText().toString().startsWith(text)) {
                return name;
            }
        }
        return null;
    }

    private String text(int id) {
        return context.getString(id);
    }
}
