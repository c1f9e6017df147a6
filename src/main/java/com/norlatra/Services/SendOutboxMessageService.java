/*
 * Sends pending outbox mail on an IntentService worker thread: enqueueOutboxSend starts the
 * service with createIntent, and onHandleIntent hands each Outbox message to SendMessagesService.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.sendmessage.SendMessagesService;

import java.util.List;

public class SendOutboxMessageService extends IntentService {
    public static final String SERVICE_NAME = SendOutboxMessageService.class.getName();

    public SendOutboxMessageService() {
        super(SERVICE_NAME);
    }

    public static void enqueueOutboxSend() {
        AppUtils.startServiceSafely(createIntent());
    }

    public static Intent createIntent() {
        return new Intent(Mail2WorldApplication.getAppContext(), SendOutboxMessageService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The retry index advances on every handled intent, including when nothing is sent
            // because the device is offline or the outbox is empty.
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().advanceRetryIndex();

            MessageManager messageManager;
            List<Message> outboxMessages;

            messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
            outboxMessages = messageManager.getUnitedFolderMessages("Outbox");
            // Without a connection the messages stay where they are; each message is started
            // separately by its message id.
            if (outboxMessages != null && BasicsNetworkWrapper.isInternetConnected()) {
                for (Message message : outboxMessages) {
                    SendMessagesService.startSending(message.getMessageId(), false);
                }
            }
        }
    }
}
