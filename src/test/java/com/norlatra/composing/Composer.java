package com.norlatra.composing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.AttachmentListAdapter;
import com.norlatra.Model.Attachment;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.testutil.Services;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Drives the composer the way a user does, from the mailbox that opened it. */
final class Composer {
    private Composer() {
    }

    /** Taps the mailbox's compose button and shows the composer it starts. */
    static ComposerActivity openNew(MainActivity main) {
        main.findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity).performClick();
        return show(startedComposer(main));
    }

    /** A new message typed in: the recipients (each ended by a comma), subject and body. */
    static ComposerActivity write(MainActivity main, String to, String subject, String body) {
        ComposerActivity composer = openNew(main);
        type(composer, R.id.ContactsAutocompleteViewToComposerActivity, to);
        type(composer, R.id.ComposerEditTextSubjectComposerActivity, subject);
        typeBody(composer, body);
        return composer;
    }

    /**
     * The screen of this type that the app started last. (Robolectric keeps every start of the
     * test, and of earlier tests in the same run, in one queue; older ones are passed over.)
     */
    static Intent lastStarted(Activity screen, Class<? extends Activity> type) {
        Intent last = null;
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                last = started;
            }
        }
        if (last == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " started no " + type.getSimpleName());
        }
        return last;
    }

    static Intent startedComposer(Activity screen) {
        return lastStarted(screen, ComposerActivity.class);
    }

    /** Shows the composer an intent starts, in front (with the window focus its dropdowns need). */
    static ComposerActivity show(Intent intent) {
        ComposerActivity composer = Ui.start(ComposerActivity.class, intent);
        ShadowViewRootImpl root = Shadow.extract(composer.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
        Ui.idle();
        return composer;
    }

    /** Types the text into the field one key at a time (a comma in a recipient field makes a token). */
    static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            int at = field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd();
            field.getText().insert(at, String.valueOf(c));
        }
        Ui.idle();
    }

    static void type(Activity screen, int fieldId, String text) {
        type((EditText) screen.findViewById(fieldId), text);
    }

    /**
     * Types the body; the toolbar's bold button is tapped at each "*" and its italic button at
     * each "_", so "*a*" comes out bold and "_b_" italic.
     */
    static void typeBody(ComposerActivity composer, String text) {
        EditText body = composer.findViewById(R.id.ComposerEditTextBodyComposerActivity);
        StringBuilder run = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '*' || c == '_') {
                type(body, run.toString());
                run.setLength(0);
                composer.findViewById(c == '*' ? R.id.LinearLayoutRTEActionBold : R.id.LinearLayoutRTEActionItalic).performClick();
            } else {
                run.append(c);
            }
        }
        type(body, run.toString());
    }

    /** Taps send and hands the composer's result back to the screen that opened it, as the system does. */
    static void send(ComposerActivity composer, Activity main) {
        composer.findViewById(R.id.ImageButtonSendComposerActivity).performClick();
        Ui.waitFor(composer::isFinishing);
        shadowOf(main).receiveResult(composer.getIntent(), shadowOf(composer).getResultCode(),
                shadowOf(composer).getResultIntent());
        Ui.idle();
    }

    /** Lets the undo delay run out: the message then goes to the Outbox and the send service is started. */
    static void letSendGo() {
        Ui.advance(6000);
    }

    /** Runs the services the app starts, as the system would, until the condition holds. */
    static void runServicesUntil(BooleanSupplier condition) {
        Ui.waitFor(() -> {
            try {
                Services.runStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs the send service until it reports a message sent (it has then reached the server and
     * left the Outbox), and lets the screen take that report.
     */
    static void runUntilSent() {
        runUntilSent(1);
    }

    /** The same, until it has reported this many messages sent. */
    static void runUntilSent(int messages) {
        runServicesUntil(() -> {
            int sent = 0;
            for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (SendMessagesService.SENT_ACTION.equals(broadcast.getAction())) {
                    sent++;
                }
            }
            return sent >= messages;
        });
        Ui.idle();
    }

    /** Taps the button and picks the item of the menu it opens. */
    static void choose(Activity screen, int buttonId, MenuItem.MenuItemType type) {
        screen.findViewById(buttonId).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getType() == type) {
                items.performItemClick(null, i, i);
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("the menu offers no " + type);
    }

    /** A file on the device, as a file picker would hand it over. */
    static File deviceFile(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Taps the attach button, chooses "Attach file" and picks the file in the file chooser the
     * composer opens; then runs the upload the composer starts until the file's row shows it
     * uploaded (upload state 5).
     */
    static void attach(ComposerActivity composer, File file) throws Exception {
        choose(composer, R.id.ImageButtonAttachComposerActivity, MenuItem.MenuItemType.ATTACH_FILE);
        Intent chooser = null;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(composer).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
                chooser = started.intent;
            }
        }
        shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AttachmentListAdapter rows = (AttachmentListAdapter) ((RecyclerView) composer.findViewById(R.id.RecyclerViewAttachmentsComposerActivity)).getAdapter();
        runServicesUntil(() -> {
            for (Attachment attachment : rows.getItems()) {
                if (file.getName().equals(attachment.getOriginalFileName()) && attachment.getAttachmentUploadingState() == 5) {
                    return true;
                }
            }
            return false;
        });
    }
}
