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
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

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
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/**
 * The message content prefetch worker, snoozing from the list and through the cancellable
 * operations service, the snooze alarm, unsnoozing, and the boot receiver's check of the snoozes.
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

    /** Checks both messages and snoozes them with "Pick date and time", picking the time offsetMillis from now. */
    private void pickDateAndTime(MainActivity main, long offsetMillis) {
        Mailbox.select(main, "Lunch?");
        Mailbox.select(main, "Report");
        Mailbox.menu(main, "Snooze");
        Mailbox.dialog("Pick date and time");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis() + offsetMillis);
        View picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER")).requireView();
        child(picker, DatePicker.class).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        child(picker, TimePicker.class).setHour(at.get(Calendar.HOUR_OF_DAY));
        child(picker, TimePicker.class).setMinute(at.get(Calendar.MINUTE));
        Mailbox.tap(picker, "OK");
    }

    private static <T extends View> T child(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = child(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user leaves the app, and the message's alarm goes off: it shows the message's notification. */
    private void alarmGoesOff(ActivityController<MainActivity> mailbox, MailState.Msg mail) throws Exception {
        mailbox.pause().stop();
        alarmFor(shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms(), mail).operation.send();
        Mailbox.settle(100);
        boolean shown = false;
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown |= mail.subject.equals(n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertTrue(shown);
        assertFalse(stored(mail).getIsSnoozed());
    }

    @Test
    public void prefetchSnoozeAlarmAndBootCheck() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch?", "At noon");
        MailState.Msg report = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Report", "Attached");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        M2WUserSettingsWrapper.setUndoTimer(context, AppPreferences2.UndoTimer.SECONDS_3);
        ActivityController<MainActivity> mailbox = openMailbox();
        MainActivity main = mailbox.get();

        // After the sync, the prefetch worker (through WorkManager) downloads the new mail's bodies.
        Ui.waitFor(() -> LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "IS_CONTENT_LOADED=1") == 2);

        // Both snoozed with "Pick date and time": a time already past is refused; a minute ahead
        // takes them out of the Inbox at once, and they show in Snoozed.
        pickDateAndTime(main, -60000);
        assertEquals(context.getString(R.string.toast_time_snooze), ShadowToast.getTextOfLatestToast());
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);
        pickDateAndTime(main, 60000);
        assertTrue(Mailbox.subjects(main).isEmpty());
        Mailbox.awaitUndoBar(main);
        Mailbox.letUndoTimePass(main);
        assertTrue(stored(lunch).getIsSnoozed() && stored(report).getIsSnoozed());
        Mailbox.drawer(main, "Snoozed");
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);

        // When its alarm goes off, Lunch comes back with a notification.
        alarmGoesOff(mailbox, lunch);

        // Lunch snoozed again for a moment; the phone restarts before either alarm went off (its
        // alarms and pending intents are gone), and on boot the app releases the snooze whose time
        // has passed.
        CancelableOperationsService operations = snooze(1L, lunch, System.currentTimeMillis() + 1000);
        Ui.waitFor(() -> shadowOf(operations).isStoppedBySelf());
        mailbox.destroy();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        shadowOf(alarms).getScheduledAlarms().forEach(alarm -> alarms.cancel(alarm.operation));
        ShadowPendingIntent.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Mailbox.settle(100);
        Robolectric.buildIntentService(CheckSnoozeMessageService.class, Services.nextStart(CheckSnoozeMessageService.class)).create().handleIntent();
        assertFalse(stored(lunch).getIsSnoozed());
        assertTrue(stored(report).getIsSnoozed());

        // Report unsnoozed in Snoozed leaves it at once; snoozed again, its alarm brings it back.
        mailbox = openMailbox();
        MainActivity again = mailbox.get();
        Mailbox.drawer(again, "Snoozed");
        Ui.waitFor(() -> Mailbox.subjects(again).contains("Report"));
        Mailbox.select(again, "Report");
        Mailbox.menu(again, "Unsnooze");
        assertTrue(Mailbox.subjects(again).isEmpty());
        Mailbox.awaitUndoBar(again);
        Mailbox.letUndoTimePass(again);
        assertFalse(stored(report).getIsSnoozed());
        Mailbox.drawer(again, "Inbox");
        Mailbox.select(again, "Report");
        Mailbox.menu(again, "Snooze");
        Mailbox.dialog("Next week");
        Mailbox.awaitUndoBar(again);
        Mailbox.letUndoTimePass(again);
        alarmGoesOff(mailbox, report);
    }
}
