package com.norlatra.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Services.CheckSnoozeMessageService;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.testutil.AppProcess;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;

import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 27: the message content prefetch worker, snoozing through the cancellable operations
 * service, the snooze alarm, and the boot receiver's check of the snoozes.
 */
@RunWith(RobolectricTestRunner.class)
public class SnoozeAndBootTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppProcess.start();
    }

    /** Starts the app from the launcher into the mailbox; the login check is gone once it hands over. */
    private ActivityController<MainActivity> openMailbox() {
        Intent next = Ui.launch();
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup();
            Ui.idle();
            next = Ui.nextStarted(splash.get());
            splash.pause().stop().destroy();
        }
        ActivityController<MainActivity> mailbox = Robolectric.buildActivity(MainActivity.class, next).setup();
        Mailbox.syncRequested();
        return mailbox;
    }

    private Message stored(MailState.Msg mail) {
        return new MessageManager(context).getMessageById(mail.id);
    }

    /** Snoozes the message until the time, as the mailbox's snooze menu does. */
    private CancelableOperationsService snooze(long operation, MailState.Msg mail, long untilMillis) {
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(stored(mail));
        Intent intent = CancelableOperationsService.buildSnoozeIntent(operation, untilMillis, messages);
        return Robolectric.buildService(CancelableOperationsService.class, intent).create().startCommand(0, 1).get();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(List<ShadowAlarmManager.ScheduledAlarm> alarms, MailState.Msg mail) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (mail.id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("EXTRA_KEY_MESSAGE_ID"))) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + mail.subject);
    }

    @Test
    public void prefetchSnoozeAlarmAndBootCheck() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch?", "At noon");
        MailState.Msg report = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Report", "Attached");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        ActivityController<MainActivity> mailbox = openMailbox();

        // After the sync, the prefetch worker (through WorkManager) downloads the new mail's bodies.
        Ui.waitFor(() -> LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "IS_CONTENT_LOADED=1") == 2);

        // Both are snoozed for a moment; the operations service runs a snooze once the user's undo
        // time (3 s) is over.
        M2WUserSettingsWrapper.setUndoTimer(context, AppPreferences2.UndoTimer.SECONDS_3);
        long until = System.currentTimeMillis() + 5000;
        CancelableOperationsService first = snooze(1L, lunch, until);
        CancelableOperationsService second = snooze(2L, report, until);
        Ui.waitFor(() -> shadowOf(first).isStoppedBySelf() && shadowOf(second).isStoppedBySelf());
        assertTrue(stored(lunch).getIsSnoozed());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(until, alarmFor(alarms, lunch).triggerAtTime);

        // The user leaves the app; at the snooze time the alarm brings the message back with a notification.
        mailbox.pause().stop();
        Thread.sleep(Math.max(0, until - System.currentTimeMillis()) + 1000);
        alarmFor(alarms, lunch).operation.send();
        Ui.idle();
        assertFalse(stored(lunch).getIsSnoozed());
        boolean shown = false;
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown |= "Lunch?".equals(n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertTrue(shown);

        // The phone restarted before the other alarm went off: on boot the app checks the snoozes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.idle();
        Robolectric.buildIntentService(CheckSnoozeMessageService.class, Services.nextStart(CheckSnoozeMessageService.class)).create().handleIntent();
        assertFalse(stored(report).getIsSnoozed());
    }
}
