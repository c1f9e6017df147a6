package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Activities.Settings.BadgeCounterSettingsActivity;
import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Activities.Settings.ImportantEmailsSettingsActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.NotificationActionsSettingsActivity;
import com.norlatra.Activities.Settings.NotificationSoundSettingsActivity;
import com.norlatra.Activities.Settings.NotificationsSettingsActivity;
import com.norlatra.Activities.Settings.SettingSoundsActivity;
import com.norlatra.Activities.Settings.SpecificSoundsSettingsActivity;
import com.norlatra.Activities.Settings.SmartNotificationSettingsActivity;
import com.norlatra.Activities.Settings.SpecificFolderSettingsActivity;
import com.norlatra.Activities.Settings.SpecificSendersSettingsActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.gcm.GcmDeleteNotificationDataReceiver;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Picker;
import com.norlatra.testutil.QueryOnlyProvider;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import launcher.badge.core.BadgeCounter;

/**
 * The notification settings decide whether a new-mail push (GcmService) shows a
 * notification, and how: on/off, action buttons, sound (the channel's importance), the launcher
 * badge, and the smart rules: muted senders, chosen folders, quiet hours, a sender's own sound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationSettingsTest {
    @Rule
    public LocalServer server = new LocalServer();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private Member member;
    private int pushes;
    private String projects;

    @Before
    public void account() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        projects = server.state().addFolder(Mailbox.EMAIL, "Projects", "").id;
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        member = new AccountRepository().getByEmail(Mailbox.EMAIL);
    }

    @Test
    public void notificationSettingsDecideWhetherAndHowNewMailShows() throws Exception {
        NotificationsSettingsActivity settings = notificationSettings();
        Ui.screenshot(settings, "20-notifications");

        // As installed: a heads-up notification with sound and three actions.
        screens.leaveApp();
        Notification shown = push("Ann", "ann@example.com", "Lunch?", inbox());
        assertEquals("Ann", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lunch?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channelOf(shown).getImportance());
        assertEquals(3, shown.actions.length);
        dismiss();

        // Notifications off: nothing shows.
        settings = screens.comeBack(NotificationsSettingsActivity.class);
        String allow = context.getString(R.string.notifications_settings_allow_notification);
        SettingsScreens.toggle(settings, allow);
        screens.leaveApp();
        assertNull(push("Ann", "ann@example.com", "Lunch?", inbox()));

        // On again, with the third action set to none and the sound off.
        settings = screens.comeBack(NotificationsSettingsActivity.class);
        SettingsScreens.toggle(settings, allow);
        NotificationActionsSettingsActivity actions = screens.open(settings, context.getString(R.string.notifications_settings_notification_actions), NotificationActionsSettingsActivity.class);
        SettingsScreens.tap(actions, context.getString(R.string.notification_actions_settings_third_action));
        SettingsScreens.choose(context.getResources().getStringArray(R.array.notification_action_settings_options)[0]);
        settings = screens.back(actions, NotificationsSettingsActivity.class);
        NotificationSoundSettingsActivity sound = screens.open(settings, context.getString(R.string.notifications_settings_item_sound), NotificationSoundSettingsActivity.class);
        SettingsScreens.toggle(sound, context.getString(R.string.sound_settings_item_on_off));
        settings = screens.back(sound, NotificationsSettingsActivity.class);
        assertEquals(context.getString(R.string.settings_off), SettingsScreens.summary(settings, context.getString(R.string.notifications_settings_item_sound)));
        screens.leaveApp();
        shown = push("Bob", "bob@example.com", "Report", inbox());
        assertEquals(2, shown.actions.length);
        assertEquals(NotificationManager.IMPORTANCE_LOW, channelOf(shown).getImportance());
        dismiss();

        // Badge counter: each new mail so far raised the launcher badge. Off clears it, and a new
        // mail leaves it so; on again, the next one raises it.
        MailSettingsActivity mail = screens.back(screens.comeBack(NotificationsSettingsActivity.class), MailSettingsActivity.class);
        BadgeCounterSettingsActivity badge = screens.open(mail, context.getString(R.string.mail_settings_vacation_badge_counter), BadgeCounterSettingsActivity.class);
        String counter = context.getString(R.string.badge_counter_settings_show_badge_counter);
        SettingsScreens.toggle(badge, counter);
        screens.leaveApp();
        push("Cy", "cy@example.com", "Minutes", inbox());
        SettingsScreens.toggle(screens.comeBack(BadgeCounterSettingsActivity.class), counter);
        screens.leaveApp();
        push("Dan", "dan@example.com", "Agenda", inbox());
        assertEquals(List.of(1, 2, 0, 3), badgeCounts());
    }

    @Test
    public void smartNotificationsMuteChosenSendersAndUnchosenFolders() throws Exception {
        SmartNotificationSettingsActivity smart = smartNotifications();

        // Important emails: its row opens the screen of its rules.
        ImportantEmailsSettingsActivity important = screens.open(smart, context.getString(R.string.smart_notification_settings_important_emails), ImportantEmailsSettingsActivity.class);
        assertTrue(SettingsScreens.hasRow(important, R.id.RecyclerViewSettingsList, context.getString(R.string.important_emails_settings_sent_to_me_only)));
        smart = screens.back(important, SmartNotificationSettingsActivity.class);

        // Specific senders: a whole domain.
        SpecificSendersSettingsActivity senders = screens.open(smart, context.getString(R.string.smart_notification_settings_specific_senders), SpecificSendersSettingsActivity.class);
        SettingsScreens.toggle(senders, context.getString(R.string.list_of_specific_senders_settings_activity_notifications_from_specific_sender));
        add(senders, "example.org");
        Ui.screenshot(senders, "20-specific-senders");
        smart = screens.back(senders, SmartNotificationSettingsActivity.class);

        // Specific folders: only Projects (the inbox is ticked as installed).
        SpecificFolderSettingsActivity folders = screens.open(smart, context.getString(R.string.smart_notification_settings_specific_folders), SpecificFolderSettingsActivity.class);
        Ui.waitFor(() -> SettingsScreens.hasRow(folders, R.id.rv_specific_folder_settings, "Projects"));
        SettingsScreens.toggle(SettingsScreens.row(folders, R.id.rv_specific_folder_settings, context.getString(R.string.list_of_specific_folder_settings_activity_title)));
        SettingsScreens.settle();
        SettingsScreens.row(folders, R.id.rv_specific_folder_settings, "Inbox").performClick();
        SettingsScreens.row(folders, R.id.rv_specific_folder_settings, "Projects").performClick();
        Ui.advance(500);
        Ui.screenshot(folders, "20-specific-folders");
        screens.back(folders, SmartNotificationSettingsActivity.class);
        screens.leaveApp();

        assertNull(push("Bob", "bob@example.org", "Muted sender", projects));
        assertNull(push("Ann", "ann@example.com", "Unchosen folder", inbox()));
        assertEquals("Ann", push("Ann", "ann@example.com", "Chosen folder", projects).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void quietHoursIncludeBothEndsAndMayWrapPastMidnight() throws Exception {
        DoNotDisturbSettingsActivity quiet = screens.open(smartNotifications(), context.getString(R.string.smart_notification_settings_do_not_disturb), DoNotDisturbSettingsActivity.class);
        SettingsScreens.toggle(quiet, context.getString(R.string.notifications_settings_item_do_not_disturb));
        String from = context.getString(R.string.smart_notification_settings_do_not_disturb_from);
        String to = context.getString(R.string.smart_notification_settings_do_not_disturb_to);
        String mode = context.getString(R.string.smart_notification_settings_do_not_disturb_mode);

        // An hour up to this minute, silent: the mail shows without sound.
        int now = minuteOfDayWithTimeToSpare();
        setTime(quiet, from, now - 60);
        setTime(quiet, to, now);
        assertEquals(NotificationManager.IMPORTANCE_LOW, channelOf(pushFromAway("At the end")).getImportance());
        dismiss();

        // No notification at all in that window.
        screens.comeBack(DoNotDisturbSettingsActivity.class);
        SettingsScreens.tap(quiet, mode);
        Picker.choose(quiet, AppPreferences2.NotificationMode.NONOTIFICATION.getName(context));
        assertNull(pushFromAway("Still at the end"));

        // The window ended a minute ago.
        screens.comeBack(DoNotDisturbSettingsActivity.class);
        now = minuteOfDayWithTimeToSpare();
        setTime(quiet, to, now - 1);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channelOf(pushFromAway("After the end")).getImportance());
        dismiss();

        // From this minute round midnight to a minute ago: quiet from its first minute.
        screens.comeBack(DoNotDisturbSettingsActivity.class);
        now = minuteOfDayWithTimeToSpare();
        setTime(quiet, from, now);
        setTime(quiet, to, now - 1);
        assertNull(pushFromAway("At the start"));
        Ui.screenshot(screens.comeBack(DoNotDisturbSettingsActivity.class), "20-do-not-disturb");
    }

    @Test
    public void aSendersOwnSoundOverridesTheReceivedMailSound() throws Exception {
        Robolectric.setupContentProvider(DeviceSounds.class, MediaStore.AUTHORITY);
        NotificationsSettingsActivity settings = notificationSettings();
        NotificationSoundSettingsActivity sound = screens.open(settings, context.getString(R.string.notifications_settings_item_sound), NotificationSoundSettingsActivity.class);
        SpecificSoundsSettingsActivity senders = screens.open(sound, context.getString(R.string.sound_sender_settings_item_received_emails), SpecificSoundsSettingsActivity.class);
        SettingsScreens.toggle(senders, context.getString(R.string.list_of_specific_senders_sound));
        add(senders, "bob@example.com");

        // Bob's sound: none.
        SettingsScreens.row(senders, R.id.RecyclerViewSettingsList, "bob@example.com").performClick();
        SettingSoundsActivity picker = screens.next(senders, SettingSoundsActivity.class);
        RecyclerView sounds = picker.findViewById(R.id.recyclerViewStrings);
        sounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContent).performClick();
        picker.findViewById(R.id.iv_btn_check).performClick();
        SpecificSoundsSettingsActivity withBob = screens.close(picker, SpecificSoundsSettingsActivity.class);
        Ui.waitFor(() -> SettingsScreens.hasRow(withBob, R.id.RecyclerViewSettingsList, "bob@example.com")
                && context.getString(R.string.settings_none).equals(SettingsScreens.summary(withBob, "bob@example.com")));
        screens.leaveApp();

        assertEquals(NotificationManager.IMPORTANCE_LOW, channelOf(push("Bob", "bob@example.com", "Quiet", inbox())).getImportance());
        dismiss();
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channelOf(push("Ann", "ann@example.com", "Loud", inbox())).getImportance());
    }

    /**
     * The device's notification sounds, as its media store lists them to RingtoneManager: two
     * built-in ones.
     */
    public static class DeviceSounds extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                String[] titles = {"Chime", "Ding"};
                for (int i = 0; i < titles.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        String column = projection[c];
                        row[c] = column.equals(MediaStore.Audio.Media._ID) ? (Object) (long) (i + 1)
                                : column.equals(MediaStore.Audio.Media.TITLE) ? titles[i]
                                : column.equals(MediaStore.Audio.Media.TITLE_KEY) ? titles[i].toLowerCase()
                                : uri.toString();
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    /** Hub, Mail settings, Notifications. */
    private NotificationsSettingsActivity notificationSettings() {
        MailSettingsActivity mail = screens.fromHub(screens.hub(), R.id.TextViewMailSettings, MailSettingsActivity.class);
        return screens.open(mail, context.getString(R.string.mail_settings_notifications), NotificationsSettingsActivity.class);
    }

    /** Types the address (or domain) into the screen's field and adds it with Enter. */
    private static void add(Activity screen, String address) {
        Ui.waitFor(() -> screen.findViewById(R.id.et_add_domain_or_email) != null);
        EditText field = screen.findViewById(R.id.et_add_domain_or_email);
        field.setText(address);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The field still shows the address until the entry is checked and added, and then clears.
        Ui.waitFor(() -> field.getText().length() == 0
                && SettingsScreens.hasRow(screen, R.id.RecyclerViewSettingsList, address));
    }

    /**
     * Hub, Mail settings, Notifications customised per account, the account's smart
     * notifications switched on.
     */
    private SmartNotificationSettingsActivity smartNotifications() {
        NotificationsSettingsActivity settings = notificationSettings();
        SettingsScreens.toggle(settings, context.getString(R.string.notifications_settings_customize_per_account));
        SmartNotificationSettingsActivity smart = screens.open(settings, context.getString(R.string.notifications_settings_item_smart_notifications), SmartNotificationSettingsActivity.class);
        SettingsScreens.toggle(smart, context.getString(R.string.smart_notification_settings_smart_notifications));
        return smart;
    }

    /** Sets the From or To row of the do-not-disturb screen to that minute of the day. */
    private static void setTime(DoNotDisturbSettingsActivity quiet, String row, int minuteOfDay) {
        int minutes = (minuteOfDay + 24 * 60) % (24 * 60);
        SettingsScreens.tap(quiet, row);
        SettingsScreens.pickTime(minutes / 60, minutes % 60);
    }

    /** The current minute of the day, once at least 20 seconds of it are left. */
    private static int minuteOfDayWithTimeToSpare() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) > 40) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /** The user leaves the app; then Ann's mail arrives. */
    private Notification pushFromAway(String subject) throws JSONException {
        screens.leaveApp();
        return push("Ann", "ann@example.com", subject, inbox());
    }

    /** The id of the account's inbox, as the push names the folder of a new mail. */
    private String inbox() {
        return server.state().folder(Mailbox.EMAIL, "Inbox").id;
    }

    /**
     * Delivers a new-mail push to the app's messaging service, as Firebase does, and returns the
     * notification the account then shows, or null.
     */
    private Notification push(String fromName, String fromEmail, String subject, String folderId) throws JSONException {
        JSONObject alert = new JSONObject()
                .put("from", fromName)
                .put("subject", subject)
                .put("fromEmail", fromEmail)
                .put("bodySnippet", "Text of " + subject);
        JSONObject envelope = new JSONObject()
                .put("id", "push-" + (++pushes))
                .put("memberId", member.getMemberId())
                .put("newEmails", 1)
                .put("folderId", folderId)
                .put("alert", alert);
        GcmService service = Robolectric.setupService(GcmService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", envelope.toString()).build());
        Ui.idle();
        return shadowOf(notifications).getNotification((int) member.getMemberId());
    }

    /** The user swipes the notification away: it goes, and the app forgets what it listed. */
    private void dismiss() {
        Notification shown = shadowOf(notifications).getNotification((int) member.getMemberId());
        Intent deleted = shadowOf(shown.deleteIntent).getSavedIntent();
        notifications.cancel((int) member.getMemberId());
        new GcmDeleteNotificationDataReceiver().onReceive(context, deleted);
    }

    private NotificationChannel channelOf(Notification notification) {
        return notifications.getNotificationChannel(notification.getChannelId());
    }

    /** The counts the app has sent to the launcher's badge, in order. */
    private List<Integer> badgeCounts() {
        List<Integer> counts = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BadgeCounter.ACTION_BADGE_COUNT_UPDATE.equals(sent.getAction())) {
                counts.add(sent.getIntExtra(BadgeCounter.EXTRA_BADGE_COUNT, 0));
            }
        }
        return counts;
    }
}
