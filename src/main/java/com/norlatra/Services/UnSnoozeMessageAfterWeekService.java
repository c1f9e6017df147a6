/*
 * Releases snoozed messages a week after their snooze time. onHandleIntent loads every snoozed
 * message, compares its stored snooze time with the current clock by calendar day, clears the
 * snooze on those past the week and saves each change.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UnSnoozeMessageAfterWeekService extends IntentService {
    public static final String SERVICE_NAME = UnSnoozeMessageAfterWeekService.class.getName();

    public UnSnoozeMessageAfterWeekService() {
        super(SERVICE_NAME);
    }

    public static void enqueueUnsnooze() {
        AppUtils.startServiceSafely(createIntent());
    }

    public static Intent createIntent() {
        return new Intent(Mail2WorldApplication.getAppContext(), UnSnoozeMessageAfterWeekService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            MessageManager messageManager;
            MessageDBWrapper messageDBWrapper;
            List<Message> snoozedMessages;
            long currentTime;

            messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
            messageDBWrapper = new MessageDBWrapper();
            currentTime = System.currentTimeMillis();

            snoozedMessages = messageManager.getSnoozedMessages();
            if (snoozedMessages != null) {
                for (Message message : snoozedMessages) {
                    long dateSnoozed = message.getDateSnoozed();
                    // dateSnoozed is in seconds, so the clock is divided by 1000 here and the
                    // snooze time multiplied by 1000 below; messages whose snooze time is still
                    // ahead are skipped.
                    if (currentTime / 1000 > dateSnoozed) {
                        Calendar currentCal;
                        Calendar snoozedCal;

                        currentCal = new GregorianCalendar();
                        snoozedCal = new GregorianCalendar();

                        snoozedCal.setTimeInMillis(dateSnoozed * 1000);
                        currentCal.setTimeInMillis(currentTime);

                        // A week after the snooze day, counted across year boundaries
                        snoozedCal.add(Calendar.DAY_OF_YEAR, 7);

                        // Compares calendar days in the default time zone, not elapsed hours. A
                        // snooze on day 100 becomes day 107, so the message is released from day
                        // 108; a snooze on day 362 of a 365-day year lands on day 4 of the next
                        // year.
                        if (currentCal.get(Calendar.YEAR) > snoozedCal.get(Calendar.YEAR)
                                || (currentCal.get(Calendar.YEAR) == snoozedCal.get(Calendar.YEAR)
                                && currentCal.get(Calendar.DAY_OF_YEAR) > snoozedCal.get(Calendar.DAY_OF_YEAR))) {
                            message.setSnoozed(false);
                            // The snooze time is reset to the receive time before the message is
                            // written back.
                            message.setDateSnoozed(message.getDateReceived());
                            messageDBWrapper.update(message);
                        }
                    }
                }
            }
        }
    }
}
