/*
 * Sends the text a user types into a chat notification's inline reply field, then redraws that
 * notification as a conversation. onReceive handles only intents whose action is REPLY_ACTION, and
 * createReplyIntent builds those intents. For each reply it opens a chat connection, sends the
 * text and disconnects. It then adds the reply to a list kept as JSON in default shared
 * preferences and reposts notification 1001, showing the incoming message followed by every stored
 * reply. The new notification carries a fresh reply action, so the user can keep answering from
 * it.
 */
package com.norlatra.Activities.zendesk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatra.Activities.MainActivity;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;

import zendesk.chat.Chat;
import zendesk.chat.Providers;

@Instrumented
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * onReceive compares the intent action with this value and ignores every intent that does not
     * match.
     */
    public static String REPLY_ACTION =
            "com.norlatra.Activities.zendesk.REPLY_ACTION";

    /**
     * Gson returns null when the stored string is missing (null), so the first call after install
     * yields an empty list instead of null.
     */
    private ArrayList<String> getMessages(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> messages = GsonInstrumentation.fromJson(new Gson(), prefs.getString("messages", null), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (messages == null)
            messages = new ArrayList<String>();

        return messages;
    }

    /**
     * The last incoming message and its sender travel in the extras, so each rebuilt notification
     * can show them again and pass them on to the next reply.
     */
    public static Intent createReplyIntent(Context context, String lastMessage, String sender) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(REPLY_ACTION);
        intent.putExtra("content", lastMessage);
        intent.putExtra("from", sender);
        return intent;
    }

    /**
     * apply() writes in the background, so the list is not yet on disk when this returns.
     */
    private void saveMessages(Context context, ArrayList<String> messages) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("messages", GsonInstrumentation.toJson(new Gson(), messages));
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (REPLY_ACTION.equals(intent.getAction())) {
            String content = intent.getStringExtra("content");
            String from = intent.getStringExtra("from");

            // This is null when the intent holds no typed reply; nothing is then sent and the
            // notification is left as it was.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null) {

                String replyText = remoteInput.getCharSequence("key_text_reply").toString();
                // With no providers the reply is not sent, but it is still stored and shown in the
                // rebuilt notification.
                Providers providers = Chat.INSTANCE.providers();
                if (providers != null) {
                    providers.connectionProvider().connect();
                    try {
                        // Gives the connection 1500 ms to come up before sendMessage, and the 500
                        // ms pause below comes before disconnect.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    providers.chatProvider().sendMessage(replyText);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    providers.connectionProvider().disconnect();
                }

                // Create Notification-specific Remote Input object to pass to the new PendingIntent object
                RemoteInput newRemoteInput = new RemoteInput.Builder("key_text_reply")
                        .setLabel("Reply")
                        .build();


                // Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its extras, and FLAG_MUTABLE lets the system add the typed reply under
                // "key_text_reply".
                PendingIntent replyPendingIntent = PendingIntent.getBroadcast(
                        context,
                        100,
                        createReplyIntent(context, content, from),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(
                                R.drawable.ic_reply_keyboard,
                                "Reply",
                                replyPendingIntent)
                                .addRemoteInput(newRemoteInput)
                                .setAllowGeneratedReplies(true)
                                .build();
                // "You" is the display name for the user's own messages, and each stored reply
                // below is added under that name.
                NotificationCompat.MessagingStyle messagingStyle =
                        new NotificationCompat.MessagingStyle("You");

                // The stored list only grows, for example after two replies it holds both, and the
                // new reply is appended before the list is drawn and saved.
                ArrayList<String> messages = getMessages(context);
                messages.add(replyText);

                // The incoming message goes first and then every stored reply, all stamped with
                // the current time, so they appear in the order they are added.
                messagingStyle.addMessage(content,
                        System.currentTimeMillis(),
                        from);
                for (String message : messages) {
                    messagingStyle.addMessage(message,
                            System.currentTimeMillis(),
                            "You");
                }
                saveMessages(context, messages);
                // Tapping the notification starts MainActivity in a new cleared task, with the
                // reply text in an extra.
                Intent resultIntent = new Intent(context, MainActivity.class);
                resultIntent.putExtra("ZENDESK_NOTIFICATION_MESSAGE_ID", replyText);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 1001, resultIntent, flags);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "zendesk_chat")
                        .setAutoCancel(true)
                        .setStyle(messagingStyle)
                        .addAction(action)
                        .setShowWhen(true)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.notification_icon);

                // Update the notification
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // The id 1001 replaces whatever notification is already shown under that id, which
                // is how the conversation view gets updated.
                notificationManager.notify(1001, builder.build());

            }
        }
    }
}
