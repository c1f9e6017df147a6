/*
 * Schedules a one-shot wall-clock alarm that starts the outbox sending service after a delay taken
 * from a fixed table. The current table index is kept in app preferences, so a new instance
 * resumes it. The index is -1 until first use; advanceRetryIndex walks it up to the last entry,
 * and reset clears it back to -1.
 */
package com.norlatra.sendmessage.retry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.util.Logger;

public class OutboxRetryScheduler {
    /**
     * One, five, fifteen and thirty minutes in milliseconds; index 3 is the highest
     * advanceRetryIndex reaches.
     */
    public static final long[] RETRY_DELAYS_MS = new long[]{
            1 * 60 * 1000,
            5 * 60 * 1000,
            15 * 60 * 1000,
            30 * 60 * 1000
    };

    private int retryIndex = -1;

    private final AppPreferences store = new AppPreferences(Mail2WorldApplication.getAppContext());

    private AlarmManager alarmManager;

    private PendingIntent pendingIntent;

    public OutboxRetryScheduler() {
        retryIndex = store.getPeriodIndex();
        alarmManager = (AlarmManager) Mail2WorldApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
    }

    private long currentDelay() {
        // An unset index becomes 0 here and is saved, so the first delay used is one minute.
        if (retryIndex == -1) {
            advanceRetryIndex();
        }
        return RETRY_DELAYS_MS[retryIndex];
    }

    public void cancelAlarm() {
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public void rescheduleAlarm() {
        cancelAlarm();
        scheduleAlarm(currentDelay());
    }

    public void reset() {
        // With index 2, a one-minute alarm is set before the index is stored as -1; with index 0
        // or -1 no alarm is set.
        if (retryIndex > 0){
            scheduleAlarm(RETRY_DELAYS_MS[0]);
        }
        retryIndex = -1;
        store.setPeriodIndex(retryIndex);
    }

    public void advanceRetryIndex() {
        if (retryIndex < RETRY_DELAYS_MS.length - 1) {
            retryIndex++;
            store.setPeriodIndex(retryIndex);
        }
    }

    public void scheduleAlarm(long delay) {
        Logger.logVerbose("period", "period " + delay);
        pendingIntent = PendingIntent.getService(Mail2WorldApplication.getAppContext(), 100, SendOutboxMessageService.createIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
    }
}
