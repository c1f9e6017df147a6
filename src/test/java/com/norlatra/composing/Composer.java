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
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Drives the composer the way a user does, from the mailbox that opened it. */
final class Composer {
    private Composer() {
    }

    /** Taps the mailbox's compose button and shows the composer it starts. */
    static ComposerActivity openNew(MainActivity main) {
        main.findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity).performClick();
        return Ui.start(ComposerActivity.class, Ui.nextStarted(main));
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

    /** Types the body, with the words between asterisks written in bold through the toolbar. */
    static void typeBody(ComposerActivity composer, String text) {
        EditText body = composer.findViewById(R.id.ComposerEditTextBodyComposerActivity);
        String[] parts = text.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                composer.findViewById(R.id.LinearLayoutRTEActionBold).performClick();
            }
            type(body, parts[i]);
        }
    }

    /** Taps send and hands the composer's result back to the mailbox, as the system does. */
    static void send(ComposerActivity composer, MainActivity main) {
        composer.findViewById(R.id.ImageButtonSendComposerActivity).performClick();
        Ui.waitFor(composer::isFinishing);
        shadowOf(main).receiveResult(composer.getIntent(), shadowOf(composer).getResultCode(),
                shadowOf(composer).getResultIntent());
        Ui.idle();
    }

    /** Lets the undo delay run out and runs the send services the app starts. */
    static void letSendGo() throws Exception {
        Ui.advance(6000);
        for (int i = 0; i < 50 && Services.runStarted() == 0; i++) {
            Ui.advance(100);
            Thread.sleep(50);
        }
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
     * composer opens; then runs the upload the composer starts.
     */
    static void attach(ComposerActivity composer, File file) throws Exception {
        composer.findViewById(R.id.ImageButtonAttachComposerActivity).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        items.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 200 && Services.runStarted() == 0; i++) {
            Ui.idle();
            Thread.sleep(50);
        }
    }
}
