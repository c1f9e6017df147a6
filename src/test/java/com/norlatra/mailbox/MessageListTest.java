package com.norlatra.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the message list of a folder, pull to refresh, load more. */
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

        // A message arrives on the server; pulling the list down syncs it in at the top.
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Fresh news", "hello");
        SwipeRefreshLayout pull = main.findViewById(R.id.SwipeRefreshLayoutMainActivity);
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        Mailbox.syncRequested();
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Fresh news"));
        assertEquals("Fresh news", Mailbox.subjects(main).get(0));

        // Scrolling to the end loads the older page from the server.
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.scrollToPosition(Mailbox.list(main).getItemCount() - 1);
        list.scrollBy(0, 2000);
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Old 1"));
        List<String> subjects = Mailbox.subjects(main);
        assertEquals(61, subjects.size());
        assertEquals("Old 1", subjects.get(subjects.size() - 1));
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
