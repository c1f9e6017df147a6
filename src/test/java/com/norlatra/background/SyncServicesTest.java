package com.norlatra.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.IBlockAidl;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.CalendarSyncService;
import com.norlatra.Services.ContactsSyncService;
import com.norlatra.Services.DocumentsSyncService;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.Services.PhotosSyncService;
import com.norlatra.Services.VideosSyncService;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import com.norlatra.sync.message.resync.provider.ResyncStatusProvider;
import com.norlatra.testutil.AppProcess;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.SyncManager;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.io.File;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sync services bring the server's mail, contacts, events and files to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SyncServicesTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppProcess.start();
        DeviceProvider.install();
    }

    private static int stored(String subject) {
        return LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "SUBJECT=?", subject);
    }

    /** Connects the binding the app made on start to BlockAidlService, as the system does. */
    private IBlockAidl connectResyncService() {
        Intent intent = new Intent(context, BlockAidlService.class);
        BlockAidlService service = Robolectric.buildService(BlockAidlService.class, intent).create().get();
        // From Android O a foreground service's notification must name a channel that exists.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(channel);
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        IBinder binder = service.onBind(intent);
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            if (connection instanceof ResyncStatusProvider) {
                connection.onServiceConnected(new ComponentName(context, BlockAidlService.class), binder);
            }
        }
        return IBlockAidl.Stub.asInterface(binder);
    }

    @Test
    public void syncServicesBringMailContactsEventsAndFilesToTheDevice() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        for (int i = 1; i <= 60; i++) {
            state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Old " + i, "body").received -= 3600 * (100 - i);
        }
        state.addMessage(Mailbox.EMAIL, MailState.SENT, Mailbox.EMAIL, "ann@example.com", "Sent earlier", "body").received -= 7200;
        state.addContact(Mailbox.EMAIL, "Carla", "Diaz", "carla@example.com", "555-0100");
        MailState.Calendar work = state.addCalendar(Mailbox.EMAIL, "Work");
        long now = System.currentTimeMillis() / 1000;
        state.addCalendarEvent(Mailbox.EMAIL, work, "Dentist", now + 86400, now + 90000);
        state.addDriveFile(Mailbox.EMAIL, "beach.jpg", "image/jpeg", new byte[]{1, 2, 3});
        state.addDriveFile(Mailbox.EMAIL, "clip.mp4", "video/mp4", new byte[]{4, 5});
        state.addDriveFile(Mailbox.EMAIL, "notes.pdf", "application/pdf", new byte[]{6});

        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        SettingsActivity hub = screens.hub();
        Mailbox.syncRequested();
        // The mailbox shows the first page of the inbox; the initial sync it starts fetches the rest.
        Ui.waitFor(() -> stored("Old 1") == 1 && stored("Sent earlier") == 1);

        // New mail on the server reaches the database through the messages sync adapter.
        Account account = AccountManager.get(context).getAccounts()[0];
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Fresh", "hi");
        SyncManager.syncNow(MessagesSyncService.class, account, context.getString(R.string.messages_provider_authority));
        assertEquals(1, stored("Fresh"));

        // Contacts, calendars and files sync for an account that has them switched on: the
        // account's sync settings switch every data type on for Wi-Fi at first.
        screens.accountSync(hub, Mailbox.EMAIL);
        Member member = new AccountRepository().getByEmail(Mailbox.EMAIL);

        SyncManager.syncNow(ContactsSyncService.class, account, context.getString(R.string.system_contacts_provider_authority));
        assertEquals(1, LocalDb.count(Uri.parse("content://com.android.contacts/data"), "data1=? AND account_name=?", "carla@example.com", Mailbox.EMAIL));

        SyncManager.syncNow(CalendarSyncService.class, account, context.getString(R.string.calendar_provider_authority));
        assertEquals(1, LocalDb.count(Uri.parse("content://com.android.calendar/events"), "title=?", "Dentist"));
        // An event changed in the device's calendar (which marks it dirty) goes back to the server
        // as an update that keeps the event's kind.
        ContentValues edit = new ContentValues();
        edit.put("title", "Dentist at five");
        edit.put("dirty", 1);
        context.getContentResolver().update(Uri.parse("content://com.android.calendar/events"), edit, "title=?", new String[]{"Dentist"});
        SyncManager.syncNow(CalendarSyncService.class, account, context.getString(R.string.calendar_provider_authority));
        MailState.CalEvent dentist = state.calendarEvents(Mailbox.EMAIL).get(0);
        assertEquals("Dentist at five", dentist.cnt.get("ttl").getAsString());
        assertEquals(1, dentist.cnt.get("type").getAsInt());

        SyncManager.syncNow(PhotosSyncService.class, account, context.getString(R.string.media_photo_authority));
        SyncManager.syncNow(VideosSyncService.class, account, context.getString(R.string.media_video_authority));
        SyncManager.syncNow(DocumentsSyncService.class, account, context.getString(R.string.media_documents_authority));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg").exists());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4").exists());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "notes.pdf").exists());

        // The server asks for a resync (its log can't say what changed): ResyncController reloads
        // the folders and the first page, with the account marked in BlockAidlService meanwhile,
        // and starts the initial sync again.
        IBlockAidl resyncStatus = connectResyncService();
        MailState.Msg gone = state.messages(Mailbox.EMAIL, MailState.INBOX).get(0);
        state.account(Mailbox.EMAIL).messages.remove(gone.id); // removed without a log entry
        state.account(Mailbox.EMAIL).syncCode = -2;
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SyncManager.syncNow(MessagesSyncService.class, account, context.getString(R.string.messages_provider_authority));
        assertEquals(0, LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "SUBJECT=? AND IS_MSG_ACTIVE=1", gone.subject));
        assertEquals(1, LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "SUBJECT=? AND IS_MSG_ACTIVE=1", "Old 60"));
        assertFalse(resyncStatus.isMemberResyncing(member.getMemberId()));
        assertEquals(0, Services.nextStart(InitialSynchronizationService.class).getIntExtra("KEY_COMMAND", -1));
        assertEquals(1, Services.nextStart(InitialSynchronizationService.class).getIntExtra("KEY_COMMAND", -1));
    }
}
