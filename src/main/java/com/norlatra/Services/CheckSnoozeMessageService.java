/*
 * Clears the snooze flag on snoozed messages whose snooze time has passed, saving each changed
 * message back through MessageDBWrapper. It is started through runSnoozeCheck or createIntent and
 * runs on IntentService's worker thread.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.List;

public class CheckSnoozeMessageService extends IntentService {

    public final static String SERVICE_NAME = CheckSnoozeMessageService.class.getName();

    public static void runSnoozeCheck() {
        AppUtils.startServiceSafely(createIntent());
    }

    public CheckSnoozeMessageService() {
        super(SERVICE_NAME);
    }

    /**
     * Also used on its own by callers that need the intent without starting the service.
     */
    public static Intent createIntent() {
        return new Intent(Mail2WorldApplication.getAppContext(), CheckSnoozeMessageService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final Context context = Mail2WorldApplication.getAppContext();
            MessageManager messageManager = new MessageManager(context);
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            List<Message> messages = messageManager.loadSnoozedMessages();
            // A null list means there is nothing to check.
            if (messages == null)
                return;
            for (Message message : messages) {
                // The time is compared in seconds. For example, 1,000,500 ms becomes 1,000 s, so a
                // message with a snooze time of 999 is unsnoozed, while one at 1,000 stays snoozed
                // because the test is strict.
                if (AppUtils.getCurrentTimeMillis()/1000 > message.getDateSnoozed()) {
                    message.setSnoozed(false);
                    messageDBWrapper.update(message);
                }
            }
        }
    }
}
