package com.norlatra.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The message list of a folder, pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MessageListTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void inboxListsMessagesRefreshBringsNewOnesAndScrollingLoadsOlder() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        for (int i = 1; i <= 60; i++) {
            state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Old " + i, "body").received -= 3600 * (100 - i);
        }
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);

        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 50);
        assertEquals("Old 60", Mailbox.subjects(main).get(0));
        Ui.screenshot(main, "mailbox-inbox");

        // Two messages arrive on the server, one of them dated between listed ones, and a listed
        // one goes; pulling the list down syncs that in, and each row on screen shows its own message.
        state.remove(state.account(Mailbox.EMAIL), state.messages(Mailbox.EMAIL, MailState.INBOX).get(2));
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Fresh news", "hello");
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Harbor schedule", "ferries").received -= 3600 * 40 + 1800;
        SwipeRefreshLayout pull = main.findViewById(R.id.SwipeRefreshLayoutMainActivity);
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        Mailbox.syncRequested();
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Harbor schedule"));
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("Fresh news", "Old 60", "Harbor schedule", "Old 59", "Old 57"), rows.subList(0, 5));
        assertEquals(rows.size(), new HashSet<>(rows).size());

        // Scrolling to the end loads the older page from the server.
        list.scrollToPosition(Mailbox.list(main).getItemCount() - 1);
        list.scrollBy(0, 2000);
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Old 1"));
        List<String> subjects = Mailbox.subjects(main);
        assertEquals(61, subjects.size());
        assertEquals("Old 1", subjects.get(subjects.size() - 1));
    }

    /** The subjects that the list's rows on screen show, top down. */
    private static List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.TextViewSubjectItemListOfMsg);
            if (subject != null) {
                subjects.add(subject.getText().toString());
            }
        }
        return subjects;
    }

    /** A finger drag from the top of the list downwards, as pull-to-refresh takes it. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        Ui.advance(500);
    }
}
