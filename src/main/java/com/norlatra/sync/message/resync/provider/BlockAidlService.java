/*
 * Hosts one BlockAidlBinder and hands it to every client in onBind, so all connected clients share
 * the same status map for the life of the service. On Android 8.0 and later it creates a silent
 * notification channel and moves into the foreground in onCreate. Start requests do no job work.
 */
package com.norlatra.sync.message.resync.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

public class BlockAidlService extends JobIntentService {
    /**
     * Created with the service, so the status map is read from the database once per service
     * instance.
     */
    private final BlockAidlBinder mBinder = new BlockAidlBinder();

    @Override
    protected void onHandleWork(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int NOTIFICATION_ID = 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "App running in background",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent.
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            Notification notification = notificationBuilder
                    .setSmallIcon(android.R.drawable.ic_menu_info_details)
                    .build();

            // Only reached on API 26 and later; on older versions the service runs without a
            // foreground notification.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY without calling the superclass, so start requests queue no work for
        // onHandleWork and the system may recreate the service after killing it.
        return START_STICKY;
    }
}
