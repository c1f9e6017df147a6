package com.norlatra.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Reads a downloaded message and hands its subject and text to the system share sheet of the
 * given activity. Nothing is shown when the message is gone or the activity has finished.
 */
public class DownloadMessageContentTask extends AsyncTask<Void, Void, Message> {

    private final String messageId;
    private final WeakReference<Activity> activityRef;

    public DownloadMessageContentTask(String messageId, Activity activity) {
        this.messageId = messageId;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Message doInBackground(Void... params) {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        return messageManager.getMessageById(messageId);
    }

    @Override
    protected void onPostExecute(Message message) {
        super.onPostExecute(message);
        Activity activity = activityRef.get();
        if (message == null || activity == null || activity.isFinishing() || isCancelled()) {
            return;
        }
        String text = message.getBodyText();
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(message.getBodyHTML())) {
            text = AppUtils.fromHtml(message.getBodyHTML()).toString();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, message.getSubject());
        share.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
        activity.startActivity(Intent.createChooser(share, message.getSubject()));
    }
}
