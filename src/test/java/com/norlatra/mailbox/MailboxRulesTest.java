package com.norlatra.mailbox;

import static com.norlatra.testutil.Mailbox.select;
import static com.norlatra.testutil.Mailbox.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.MessageListAdapter;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.UndoBarController;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.testutil.AppProcess;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The rules the mailbox jobs rest on: the list merge, the undo bar and the undoable operations, and work done offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MailboxRulesTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private static Message message(String id, long received) {
        Message m = new Message();
        m.setMessageId(id);
        m.setMsgFolderId("inbox");
        m.setSubject(id);
        m.setDateReceived(received);
        return m;
    }

    private static List<String> ids(MessageListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (Message m : adapter.getMessages()) {
            ids.add(m.getMessageId());
        }
        return ids;
    }

    @Test
    public void aLoadedPageKeepsAllItsRowsInDateOrderAndRowsGoneFromTheFolderLeave() {
        MessageListAdapter adapter = new MessageListAdapter(context, null, null, false);
        adapter.updateMessages(List.of(message("c", 30), message("b", 20), message("a", 10)));

        // A later page (more rows than one page) with a newer message too.
        List<Message> page = new ArrayList<>();
        page.add(message("new", 40));
        for (int i = 0; i < 60; i++) {
            page.add(message("old" + i, 9 - i));
        }
        page.addAll(1, List.of(message("c", 30), message("b", 20), message("a", 10)));
        adapter.updateMessages(page);
        assertEquals(64, adapter.getMessages().size());
        assertEquals(List.of("new", "c", "b", "a", "old0"), ids(adapter).subList(0, 5));

        adapter.updateMessages(List.of(message("new", 40), message("a", 10)));
        assertEquals(List.of("new", "a"), ids(adapter));
    }

    @Test
    public void theUndoBarTimesOutWhileStillShownSoTheRefreshFinishesThePendingOperation() {
        ShadowChoreographer.setPaused(true);
        CustomUndoActionView view = new CustomUndoActionView(context, null);
        boolean[] showingWhenHostHeard = {false};
        int[] heard = {0};
        UndoBarController[] controller = {null};
        controller[0] = new UndoBarController(view, new FrameLayout(context), null, () -> {
            heard[0]++;
            showingWhenHostHeard[0] = controller[0].isShowing();
        });
        int[] undone = {0};
        controller[0].show("1 moved to Trash", 1L, v -> undone[0]++);
        Ui.advance(CancelableOperationsService.undoTimeoutMillis / 2);
        // A second operation restarts the undo time; the first one's timeout is gone with it.
        controller[0].show("2 moved to Trash", 2L, v -> undone[0]++);
        Ui.advance(CancelableOperationsService.undoTimeoutMillis - 100);
        assertEquals(0, heard[0]);
        assertTrue(controller[0].isShowing());
        Ui.advance(200);
        assertEquals(1, heard[0]);
        assertTrue(showingWhenHostHeard[0]);
        assertFalse(controller[0].isShowing());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, undone[0]);
    }

    @Test
    public void aCancelledOperationNeverRunsAndOneFinishedEarlyRunsAtOnce() throws Exception {
        AppProcess.start();
        M2WUserSettingsWrapper.setUndoTimer(context, AppPreferences2.UndoTimer.SECONDS_3);
        MessageDBWrapper messages = new MessageDBWrapper();
        messages.insert(message("11111111-1111-1111-1111-111111111111", 10));
        messages.insert(message("22222222-2222-2222-2222-222222222222", 20));
        LocalSyncEventDBWrapper events = new LocalSyncEventDBWrapper();

        CancelableOperationsService service = Robolectric.setupService(CancelableOperationsService.class);
        service.onStartCommand(CancelableOperationsService.buildDeleteSingleIntent(1L, "11111111-1111-1111-1111-111111111111"), 0, 1);
        service.onStartCommand(CancelableOperationsService.buildDeleteSingleIntent(2L, "22222222-2222-2222-2222-222222222222"), 0, 2);
        service.onStartCommand(CancelableOperationsService.buildCancelIntent(1L), 0, 3);
        service.onStartCommand(CancelableOperationsService.buildPerformNowIntent(2L), 0, 4);
        Ui.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, events.getAll().size());
        assertEquals("22222222-2222-2222-2222-222222222222", events.getAll().get(0).getMessageId());

        Thread.sleep(CancelableOperationsService.undoTimeoutMillis + 1000);
        assertEquals(1, events.getAll().size());
    }

    @Test
    public void whatIsDoneOfflineStaysQueuedAndReachesTheServerOnceOnline() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg alpha = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Alpha", "a");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> subjects(main).size() == 1);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout pull = main.findViewById(R.id.SwipeRefreshLayoutMainActivity);
        main.onRefresh();
        Ui.idle();
        assertFalse(pull.isRefreshing());
        assertEquals(context.getString(R.string.toast_no_network_connection), ShadowToast.getTextOfLatestToast());

        select(main, "Alpha");
        Mailbox.button(main, R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar);
        Mailbox.syncRequested();
        assertTrue(Mailbox.list(main).getMessages().get(0).getIsRead());
        assertFalse(alpha.read);

        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        main.onRefresh();
        Mailbox.await(() -> alpha.read);
    }
}
