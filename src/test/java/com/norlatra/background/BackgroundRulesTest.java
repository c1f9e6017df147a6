package com.norlatra.background;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncWhenUsingSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Services.ContactsSyncService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.SyncManager;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules the background jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRulesTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A column of the local copy of the mail. */
    private String column(MailState.Msg mail, String column) {
        try (Cursor c = context.getContentResolver().query(DataBaseContentProvider.MESSAGES_URI, null,
                "MESSAGE_ID=?", new String[]{mail.id.toLowerCase()}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void changesLoggedOnTheServerReachTheLocalCopiesWithTheNextSync() throws Exception {
        MailState state = server.state();
        MailState.Account a = state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg read = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Read elsewhere", "x");
        MailState.Msg moved = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Moved elsewhere", "x");
        MailState.Msg deleted = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Cy <cy@example.com>", Mailbox.EMAIL, "Deleted elsewhere", "x");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).contains("Deleted elsewhere"));

        state.setRead(a, read, true);
        state.move(a, moved, state.folder(Mailbox.EMAIL, MailState.JUNK));
        state.remove(a, deleted);
        Account account = AccountManager.get(context).getAccounts()[0];
        SyncManager.syncNow(MessagesSyncService.class, account, context.getString(R.string.messages_provider_authority));

        assertEquals("1", column(read, "IS_READ"));
        assertEquals(state.folder(Mailbox.EMAIL, MailState.JUNK).id, column(moved, "MSG_FOLDER_ID"));
        Ui.waitFor(() -> !Mailbox.subjects(main).contains("Deleted elsewhere"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPeriodicContactsSyncRunsOnlyWhenAutoSyncAllowsContactsOnTheNetworkInUse() throws Exception {
        DeviceProvider.install();
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        server.state().addContact(Mailbox.EMAIL, "Carla", "Diaz", "carla@example.com", "555-0100");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        SettingsActivity hub = screens.hub();
        Mailbox.syncRequested();
        // The account's sync settings: auto sync off, contacts on for Wi-Fi.
        AutoSyncSettingsActivity autoSync = screens.accountSync(hub, Mailbox.EMAIL);
        Account account = AccountManager.get(context).getAccounts()[0];
        String authority = context.getString(R.string.system_contacts_provider_authority);
        Uri contacts = Uri.parse("content://" + authority + "/data");

        // A periodic sync (no manual extra) with auto sync off leaves the device's contacts alone.
        SyncManager.sync(ContactsSyncService.class, account, authority, new Bundle());
        assertEquals(0, LocalDb.count(contacts, "data1=?", "carla@example.com"));

        // Auto sync on over mobile data (the network in use), but for calendars only: still
        // nothing; once contacts are ticked for mobile data too, the next periodic sync brings them.
        SettingsScreens.toggle(autoSync, context.getString(R.string.auto_sync_settings_enable));
        AutoSyncWhenUsingSettingsActivity onMobile = screens.open(autoSync, context.getString(R.string.auto_sync_settings_mobile), AutoSyncWhenUsingSettingsActivity.class);
        SettingsScreens.toggle(onMobile, context.getString(R.string.auto_sync_settings_allow_mobile));
        SettingsScreens.toggle(onMobile, context.getString(R.string.sync_settings_calendars));
        SyncManager.sync(ContactsSyncService.class, account, authority, new Bundle());
        assertEquals(0, LocalDb.count(contacts, "data1=?", "carla@example.com"));
        SettingsScreens.toggle(onMobile, context.getString(R.string.sync_settings_contacts));
        SyncManager.sync(ContactsSyncService.class, account, authority, new Bundle());
        assertEquals(1, LocalDb.count(contacts, "data1=?", "carla@example.com"));
    }
}
