/*
 * Android service that runs a ContentDownloadThread on command. On Android O and later it also
 * enters the foreground with a low-importance notification on its own channel. onStartCommand
 * reads an int extra: 0 stops the running thread, and 1 replaces it with a new one. When the
 * thread ends it calls onStopRequested, which leaves the foreground, deletes the channel and drops
 * the thread. onDestroy removes the channel and stops the thread too. Thread start and stop go
 * through synchronized methods on the service instance.
 */
package com.norlatra.prefetch;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.util.Logger;
import com.telmex.R;

public class MessageContentDownloaderService extends Service implements StopListener {
    public static final String TAG = MessageContentDownloaderService.class.getName();

    /**
     * The current thread only; null before the first start and after stopDownloadThread releases
     * it.
     */
    private ContentDownloadThread downloadThread;

    /**
     * The same id is created in onCreate and deleted by removeNotificationChannel.
     */
    String channelId = "MessageContentDownloader_channel";

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        String channelName = "App running in background";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel.getId();
        } else {
            stopSelf();
            return null;
        }
    }

    private void removeNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    private synchronized void stopDownloadThread() {
        // A thread already interrupted stays in the field. Otherwise cancel interrupts it and
        // shuts its executor down before the reference is cleared.
        if (downloadThread != null && !downloadThread.isInterrupted()) {
            downloadThread.cancel();
            downloadThread.interrupt();
            downloadThread = null;
        }
    }

    private synchronized void startDownloadThread(){
        // Replaces the field without stopping an earlier thread, so callers stop first, as command
        // 1 does.
        downloadThread = new ContentDownloadThread(MessageContentDownloaderService.this);
        downloadThread.start();
    }

    /**
     * Runs on the download thread. Leaves the foreground, whose notification uses the channel,
     * removes the channel and drops the thread but does not call stopSelf.
     */
    @Override
    public void onStopRequested() {
        stopForeground(true);
        removeNotificationChannel();
        // The caller here is the download thread itself, whose run() returns right after this
        // callback.
        stopDownloadThread();
    }

    @Override
    public void onCreate() {
        super.onCreate();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel();
            if (channelId != null) {
                try {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                    notificationBuilder.setContentTitle("App running in background");
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                    notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
                    // Sets the channel from the field, which holds the same id the builder was
                    // given.
                    notificationBuilder.setChannelId(this.channelId);
                    // 101 is the id of the foreground notification.
                    startForeground(101, notificationBuilder.build());
                } catch (Exception e) {
                    // A failure to enter the foreground is only logged, and the service keeps
                    // running.
                    Logger.logVerbose(TAG, "" + "Exception " + e.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        removeNotificationChannel();
        Logger.logVerbose(TAG, "" + "onStartCommand killContentDownloaderThread onDestroy");
        stopDownloadThread();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is not bindable
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives -1, which matches no case, so only the log line runs.
            int action = intent.getIntExtra("com.norlatra.contentdownloader.MessageContentDownloaderService.command", -1);
            Logger.logVerbose(TAG, "onStartCommand command");
            // 0 stops the download thread, 1 restarts it
            switch (action) {
                case 0:
                    stopDownloadThread();
                    break;
                case 1:
                    stopDownloadThread();
                    startDownloadThread();
                    break;
            }
        }
        // The restart mode comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }
}
