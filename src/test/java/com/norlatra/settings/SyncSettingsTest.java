package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncWhenUsingSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.CalendarSyncService;
import com.norlatra.Services.ContactsSyncService;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.ToolsAndConstants.SyncFrequency;
import com.norlatra.background.DeviceProvider;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Picker;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.SyncManager;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The sync settings decide what Android's sync manager runs for the account: how often
 * mail syncs (Mail settings, Sync frequency), and whether and how often contacts, calendars,
 * photos, videos and documents sync (the account's Sync screen), and which of them on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SyncSettingsTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private final Context context = RuntimeEnvironment.getApplication();
    private Account account;

    @Before
    public void account() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        // The system account the post-add screen makes for a new account.
        SyncAccountUtils.createSyncAccount(context, new AccountRepository().getByEmail(Mailbox.EMAIL));
        account = new Account(Mailbox.EMAIL, context.getString(R.string.account_type));
    }

    @Test
    public void syncSettingsScheduleWhatSyncsAndHowOften() {
        SettingsActivity hub = screens.hub();
        String mail = context.getString(R.string.messages_provider_authority);
        String contacts = context.getString(R.string.system_contacts_provider_authority);
        String photos = context.getString(R.string.media_photo_authority);

        // This build syncs mail every 15 minutes, whatever was chosen before (the mail settings
        // offer no sync frequency row).
        assertTrue(ContentResolver.getSyncAutomatically(account, mail));
        assertEquals(SyncFrequency.EVERY_15_MINUTES.getInSecond(), onlyPeriod(mail));

        // Accounts > the account > Sync: auto sync on, every 2 hours, all of it on Wi-Fi.
        AutoSyncSettingsActivity autoSync = screens.accountSync(hub, Mailbox.EMAIL);
        assertFalse(ContentResolver.getSyncAutomatically(account, contacts));
        SettingsScreens.toggle(autoSync, context.getString(R.string.auto_sync_settings_enable));
        assertTrue(ContentResolver.getSyncAutomatically(account, contacts));
        assertTrue(ContentResolver.getSyncAutomatically(account, photos));
        assertEquals(SyncFrequency.EVERY_30_MINUTES.getInSecond(), onlyPeriod(photos));
        SettingsScreens.tap(autoSync, context.getString(R.string.auto_sync_settings_frequency));
        Picker.choose(autoSync, SyncFrequency.EVERY_2_HOURS.getName(context));
        assertEquals(7200, onlyPeriod(contacts));
        assertEquals(7200, onlyPeriod(photos));
        String wifi = context.getString(R.string.auto_sync_settings_wifi);
        assertEquals(context.getString(R.string.settings_everything), SettingsScreens.summary(autoSync, wifi));

        // On Wi-Fi: no photos. The sync adapters read this mask before syncing.
        AutoSyncWhenUsingSettingsActivity onWifi = screens.open(autoSync, wifi, AutoSyncWhenUsingSettingsActivity.class);
        SettingsScreens.toggle(onWifi, context.getString(R.string.sync_settings_photos));
        autoSync = screens.back(onWifi, AutoSyncSettingsActivity.class);
        String expected = context.getString(R.string.sync_settings_contacts) + ", "
                + context.getString(R.string.sync_settings_calendars).toLowerCase() + ", "
                + context.getString(R.string.sync_settings_videos).toLowerCase() + " & "
                + context.getString(R.string.sync_settings_documents).toLowerCase();
        assertEquals(expected, SettingsScreens.summary(autoSync, wifi));
        Ui.screenshot(autoSync, "21-auto-sync");

        // Auto sync off: nothing syncs by itself any more.
        SettingsScreens.toggle(autoSync, context.getString(R.string.auto_sync_settings_enable));
        assertFalse(ContentResolver.getSyncAutomatically(account, contacts));
        assertFalse(ContentResolver.getSyncAutomatically(account, photos));
    }

    @Test
    public void mobileDataSyncsOnlyWhatIsTickedAndNothingWhenAllIsUnticked() {
        AutoSyncSettingsActivity autoSync = screens.accountSync(screens.hub(), Mailbox.EMAIL);
        SettingsScreens.toggle(autoSync, context.getString(R.string.auto_sync_settings_enable));
        String mobile = context.getString(R.string.auto_sync_settings_mobile);
        // Mobile data starts off, with nothing ticked.
        assertEquals(context.getString(R.string.settings_off), SettingsScreens.summary(autoSync, mobile));

        AutoSyncWhenUsingSettingsActivity onMobile = screens.open(autoSync, mobile, AutoSyncWhenUsingSettingsActivity.class);
        SettingsScreens.toggle(onMobile, context.getString(R.string.auto_sync_settings_allow_mobile));
        autoSync = screens.back(onMobile, AutoSyncSettingsActivity.class);
        assertEquals(context.getString(R.string.settings_none), SettingsScreens.summary(autoSync, mobile));

        onMobile = screens.open(autoSync, mobile, AutoSyncWhenUsingSettingsActivity.class);
        SettingsScreens.toggle(onMobile, context.getString(R.string.sync_settings_contacts));
        autoSync = screens.back(onMobile, AutoSyncSettingsActivity.class);
        assertEquals(context.getString(R.string.sync_settings_contacts), SettingsScreens.summary(autoSync, mobile));
    }

    @Test
    public void contactsAndCalendarsOnForWifiSyncByThemselvesAndContactsOffStopsItsSync() {
        DeviceProvider.install();
        MailState state = server.state();
        state.addContact(Mailbox.EMAIL, "Carla", "Diaz", "carla@example.com", "555-0100");
        long now = System.currentTimeMillis() / 1000;
        state.addCalendarEvent(Mailbox.EMAIL, state.addCalendar(Mailbox.EMAIL, "Work"), "Dentist", now + 86400, now + 90000);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String contacts = context.getString(R.string.system_contacts_provider_authority);
        Uri deviceContacts = Uri.parse("content://com.android.contacts/data");

        // Auto sync on, with Contacts and Calendars on for Wi-Fi (all of it, at first): the next
        // automatic syncs bring the server's contacts and events.
        AutoSyncSettingsActivity autoSync = screens.accountSync(screens.hub(), Mailbox.EMAIL);
        SettingsScreens.toggle(autoSync, context.getString(R.string.auto_sync_settings_enable));
        SyncManager.sync(ContactsSyncService.class, account, contacts, new Bundle());
        SyncManager.sync(CalendarSyncService.class, account, context.getString(R.string.calendar_provider_authority), new Bundle());
        assertEquals(1, LocalDb.count(deviceContacts, "data1=?", "carla@example.com"));
        assertEquals(1, LocalDb.count(Uri.parse("content://com.android.calendar/events"), "title=?", "Dentist"));

        // Contacts off for Wi-Fi: no contacts sync, not even one the user asks for; on again, it syncs.
        AutoSyncWhenUsingSettingsActivity onWifi = screens.open(autoSync, context.getString(R.string.auto_sync_settings_wifi), AutoSyncWhenUsingSettingsActivity.class);
        SettingsScreens.toggle(onWifi, context.getString(R.string.sync_settings_contacts));
        state.addContact(Mailbox.EMAIL, "Dan", "Eng", "dan@example.com", "555-0101");
        SyncManager.syncNow(ContactsSyncService.class, account, contacts);
        assertEquals(0, LocalDb.count(deviceContacts, "data1=?", "dan@example.com"));
        SettingsScreens.toggle(onWifi, context.getString(R.string.sync_settings_contacts));
        SyncManager.sync(ContactsSyncService.class, account, contacts, new Bundle());
        assertEquals(1, LocalDb.count(deviceContacts, "data1=?", "dan@example.com"));
    }

    /** The period, in seconds, of the one periodic sync of the account for that authority. */
    private long onlyPeriod(String authority) {
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, syncs.size());
        return syncs.get(0).period;
    }
}
