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
        MailState.Folder projects = state.addFolder(Mailbox.EMAIL, "Projects", "");
        MailState.Msg a = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Alpha", "a");
        MailState.Msg b = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Beta", "b");
        MailState.Msg c = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.com>", Mailbox.EMAIL, "Gamma", "c");
        MailState.Msg d = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Di <di@example.com>", Mailbox.EMAIL, "Delta", "d");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper.setUndoTimer(Mailbox.context(), com.norlatra.ToolsAndConstants.AppPreferences2.UndoTimer.SECONDS_3);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 4);

        // move Alpha to Projects
        select(main, "Alpha");
        main.findViewById(R.id.IBMoveToSelectionModeMsgListCustomActionBar).performClick();
        Ui.advance(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("MOVE DIALOG " + texts(dialog.getWindow().getDecorView()));
        clickText(dialog.getWindow().getDecorView(), "Projects");
        System.out.println("CONF MOVE " + com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper.getIsConfBeforeMoving(Mailbox.context()) + " dialog " + ShadowDialog.getLatestDialog() + " " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + " showing " + ShadowDialog.getLatestDialog().isShowing());
        commitUndoable(main);
        System.out.println("AFTER MOVE list " + Mailbox.subjects(main) + " server " + state.folder(Mailbox.EMAIL, a.folderId).name);

        // spam Beta
        select(main, "Beta");
        main.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        Ui.advance(300);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        System.out.println("MENU " + texts(popup.getContentView()));
        clickText(popup.getContentView(), "Mark as spam");
        commitUndoable(main);
        System.out.println("AFTER SPAM list " + Mailbox.subjects(main) + " server " + state.folder(Mailbox.EMAIL, b.folderId).name);

        // snooze Gamma
        select(main, "Gamma");
        main.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        Ui.advance(300);
        popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        System.out.println("MENU " + texts(popup.getContentView()));
        clickText(popup.getContentView(), "Snooze");
        Ui.advance(300);
        dialog = ShadowDialog.getLatestDialog();
        System.out.println("SNOOZE DIALOG " + texts(dialog.getWindow().getDecorView()));
        Ui.screenshot(main, "snooze");
    }

    /** Waits for the undo bar, lets the operation service run out its undo time, then syncs. */
    static void commitUndoable(MainActivity main) throws Exception {
        com.norlatra.CustomViews.CustomUndoActionView undo = main.findViewById(R.id.CustomUndoActionViewMainActivity);
        Ui.waitFor(() -> { Ui.advance(100); return undo.getIsShowing(); });
        System.out.println("UNDO TEXT " + texts(undo));
        com.norlatra.testutil.Services.runStarted();
        Thread.sleep(4000);
        Ui.advance(3500);
        Mailbox.syncRequested();
    }

    static void clickText(View root, String text) {
        View hit = findText(root, text);
        if (hit == null) throw new AssertionError("no " + text + " in " + texts(root));
        View v = hit;
        for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) System.out.println("  CHAIN " + p.getClass().getSimpleName() + " click " + p.hasOnClickListeners());
        while (v != null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                Ui.advance(300);
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                Ui.advance(300);
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError("nothing clickable around " + text);
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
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
