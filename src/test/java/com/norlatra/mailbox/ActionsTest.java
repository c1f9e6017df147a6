package com.norlatra.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: message actions from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ActionsTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void explore() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg a = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Alpha", "a");
        MailState.Msg b = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Beta", "b");
        MailState.Msg c = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.com>", Mailbox.EMAIL, "Gamma", "c");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 3);

        com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper.setUndoTimer(Mailbox.context(), com.norlatra.ToolsAndConstants.AppPreferences2.UndoTimer.SECONDS_3);
        System.out.println("CONF " + com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper.getIsConfBeforeDeleting(Mailbox.context()) + " undo " + com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper.getIsAllowUndoActions(Mailbox.context()));
        select(main, "Gamma");
        main.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        Ui.advance(700);
        System.out.println("AFTER DELETE " + Mailbox.subjects(main) + " undo visible " + main.findViewById(R.id.CustomUndoActionViewMainActivity).getVisibility() + " " + texts(main.findViewById(R.id.CustomUndoActionViewMainActivity)));
        System.out.println("services " + com.norlatra.testutil.Services.runStarted());
        Ui.screenshot(main, "mailbox-undo");
        main.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        Ui.advance(700);
        System.out.println("services " + com.norlatra.testutil.Services.runStarted());
        Ui.advance(700);
        System.out.println("AFTER UNDO " + Mailbox.subjects(main));
        Thread.sleep(4500);
        Mailbox.syncRequested();
        System.out.println("SERVER " + state.messages(Mailbox.EMAIL, MailState.INBOX).size() + " deleted " + state.messages(Mailbox.EMAIL, MailState.DELETED).size());

        select(main, "Gamma");
        main.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        Ui.advance(700);
        System.out.println("services " + com.norlatra.testutil.Services.runStarted());
        Thread.sleep(4500);
        Ui.advance(4000);
        Mailbox.syncRequested();
        System.out.println("AFTER DELETE2 " + Mailbox.subjects(main));
        System.out.println("SERVER " + state.messages(Mailbox.EMAIL, MailState.INBOX).size() + " deleted " + state.messages(Mailbox.EMAIL, MailState.DELETED).size());
        System.out.println("REQ " + state.requests());
    }

    static void select(MainActivity main, String subject) {
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(subject)) {
                row.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
                Ui.advance(100);
                return;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
