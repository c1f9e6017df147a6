package com.norlatra.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.NotificationsStore;
import com.norlatra.Services.BackgroundChangeStatusMessageService;
import com.norlatra.Services.GcmService;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.testutil.AppProcess;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new-mail push shows a notification; its actions and its dismissal work. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void startApp() {
        AppProcess.start();
    }

    /** Delivers the message FCM would for new mail to the app's messaging service. */
    private void push(Member member, MailState.Msg mail) {
        String envelope = "{\"id\":\"" + mail.id + "\",\"memberId\":" + member.getMemberId() + ",\"newEmails\":1,"
                + "\"folderId\":\"" + mail.folderId + "\",\"alert\":{\"from\":\"" + mail.fromName + "\",\"subject\":\""
                + mail.subject + "\",\"fromEmail\":\"" + mail.fromEmail + "\",\"bodySnippet\":\"" + mail.snippet() + "\"}}";
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("google.message_id", "0:" + mail.id).putExtra("data", envelope);
        Robolectric.buildService(GcmService.class).create().get().handleIntent(message);
    }

    /** The notification that shows this mail, or null. */
    private Notification shown(MailState.Msg mail) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (mail.subject.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }

    private static void tap(Notification notification, String action) throws Exception {
        for (Notification.Action a : notification.actions) {
            if (a.title.toString().equals(action)) {
                a.actionIntent.send();
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    /**
     * Runs the status change the tapped action started, to its end, and then the notification
     * cancel it started, as the system would.
     */
    private static void runAction() {
        Intent change = Services.nextStart(BackgroundChangeStatusMessageService.class);
        BackgroundChangeStatusMessageService service =
                Robolectric.buildService(BackgroundChangeStatusMessageService.class, change).create().startCommand(0, 1).get();
        Ui.waitFor(() -> shadowOf(service).isStoppedBySelf());
        Robolectric.buildIntentService(CancelNotificationService.class, Services.nextStart(CancelNotificationService.class)).create().handleIntent();
    }

    @Test
    public void newMailPushShowsANotificationWhoseActionsWork() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch?", "Shall we meet at noon");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        Member member = new AccountRepository().getByEmail(Mailbox.EMAIL);

        push(member, lunch);
        Notification notification = shown(lunch);
        assertEquals("Ann", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lunch?", notification.extras.getString(Notification.EXTRA_TEXT));

        // "Mark as read" marks it read on the server and takes the notification away.
        tap(notification, "Mark as read");
        runAction();
        assertNull(shown(lunch));
        Mailbox.syncRequested();
        assertTrue(state.message(Mailbox.EMAIL, lunch.id).read);

        // "Delete" moves it to Deleted Items.
        MailState.Msg offer = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Shop <shop@example.com>", Mailbox.EMAIL, "Offer", "Cheap");
        push(member, offer);
        tap(shown(offer), "Delete");
        runAction();
        assertNull(shown(offer));
        Mailbox.syncRequested();
        assertEquals(state.folder(Mailbox.EMAIL, MailState.DELETED).id, state.message(Mailbox.EMAIL, offer.id).folderId);

        // Swiping a notification away forgets what it showed.
        MailState.Msg hello = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Hello", "Hi");
        push(member, hello);
        assertTrue(new NotificationsStore().hasNotification(member.getMemberId()));
        shown(hello).deleteIntent.send();
        Ui.idle();
        assertFalse(new NotificationsStore().hasNotification(member.getMemberId()));

        // Tapping one opens the mail among its folder's messages, each on one page.
        MailState.Msg agenda = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.com>", Mailbox.EMAIL, "Agenda", "Items");
        push(member, agenda);
        Mailbox.syncRequested();
        shown(agenda).contentIntent.send();
        MainActivity main = Ui.start(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager pages = Ui.start(HeaderMessageDetailPagerActivity.class, Ui.nextStarted(main)).findViewById(R.id.ViewPagerMessageDetailsActivity);
        int inbox = new MessageDBWrapper().getFolderMessageList(new MessageDBWrapper().getByID(agenda.id).getMsgFolderId()).size();
        Ui.waitFor(() -> pages.getAdapter().getCount() > 2);
        assertEquals(inbox + 2, pages.getAdapter().getCount());
    }

    @Test
    public void aPushWhileTheMailboxIsOnScreenShowsNothingButSyncs() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Member member = new AccountRepository().getByEmail(Mailbox.EMAIL);

        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch?", "At noon");
        push(member, lunch);
        assertNull(shown(lunch));
        Mailbox.syncRequested();
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Lunch?"));
    }
}
