/*
 * Shared machinery for media sync adapters: decides whether an automatic sync may run on the
 * current network, filters items by file extension, posts a status notification, and runs one sync
 * step over a list of MailItems. A subclass fills the server, download, deletion, device-deletion
 * and upload lists through the setters. It then passes each list to runSyncStep with the matching
 * SyncStep, which dispatches one runnable per item on a single worker thread and blocks until the
 * shared latch is released. The lists are plain fields read and written without locking.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MailItem;
import com.norlatra.Model.data.files.task.DeleteMediaFileRunnable;
import com.norlatra.Model.data.files.task.DownloadFileRunnable;
import com.norlatra.Model.data.files.task.ProcessFileRunnable;
import com.norlatra.Model.data.files.task.RemoveMediaFileRunnable;
import com.norlatra.ToolsAndConstants.AppPreferences2.LightColor;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Instrumented
public abstract class BaseMediaSyncAdapter  extends BaseSyncAdapter {
    public enum MediaType2 {
        Photo, Video, Document
    }

    /**
     * Each list is one comma-separated string searched with contains, so a match is a substring
     * test: ".mp4" is found in videoExtensions.
     */
    public static String imageExtensions = ".jpeg, .jpg, .jfif, .tiff, .raw, .gif, .bmp, .png, .ppm, .pgm, .pnm, .pfm, .pbm";
    public static String videoExtensions = ".mpeg, .mpg, .mpe, .mp4, .avi, .mov, .qt, .asf, .asx, .wmv, .wmx, .wma, .3gp, .mkv";
    public static String documentExtensions = ".txt, .pdf, .xls, .xlsx, .rtf, .doc, .docx, .epub, .wps, .wpd, .ppt, .pptx, .csv, .pps, .ods, .odt, .xml";

    /**
     * Working lists for one sync run; each starts empty and is replaced wholesale by its setter
     * rather than filled in place.
     */
    private ArrayList<MailItem> serverFiles = new ArrayList<>();
    private ArrayList<MailItem> downloadFiles = new ArrayList<>();
    private ArrayList<MailItem> deletionFiles = new ArrayList<>();
    private ArrayList<MailItem> deviceDeletionFiles = new ArrayList<>();
    private ArrayList<MailItem> uploadFiles = new ArrayList<>();

    public BaseMediaSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Returns true only when the account's user data under key is exactly "ON" and the integer
     * stored under maskKey passes BitFlags.hasFlags against dataType. A missing flag or mask gives
     * false, and a mask that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean isNetworkSyncAllowed(final String key, final String maskKey, AccountManager accountManager, Account account, int dataType) {
        boolean isSync = false;
        String sync = accountManager.getUserData(account, key);
        if (sync != null && sync.equals("ON")) {
            String dataMask = accountManager.getUserData(account, maskKey);
            // Check data type according to Data Type Mask
            if (dataMask != null && BitFlags.hasFlags(dataType, Integer.parseInt(dataMask))) {
                isSync = true;
            }
        }

        return isSync;
    }

    /**
     * A manual sync (SYNC_EXTRAS_MANUAL true) returns true straight away. Otherwise the global
     * auto-sync flag must be "ON". Then the Wi-Fi settings decide when the active network is
     * Wi-Fi, the mobile settings decide when it is mobile, and any other or absent network leaves
     * the result false. Example: auto-sync ON, on Wi-Fi, Wi-Fi flag ON but its mask failing for
     * dataType gives false, whatever the mobile settings say.
     */
    protected boolean shouldAutoSync(Bundle extras, Account account, int dataType) {
        boolean isSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        if (!isSync) {
            AccountManager accountManager = AccountManager.get(getContext());

            // check auto sync data enable
            String ACCOUNT_AUTO_SYNC_DATA_ENABLED = "ACCOUNT_AUTO_SYNC_DATA_ENABLED";
            String sync = accountManager.getUserData(account, ACCOUNT_AUTO_SYNC_DATA_ENABLED);
            if (sync == null || !sync.equals("ON")) { return false; }

            // check wifi first - then mobile
            if (isWifiConnected(getContext())) {
                isSync = isNetworkSyncAllowed("ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE",
                        "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI",
                        accountManager, account, dataType);
            } else if (isMobileConnected(getContext())) {
                isSync = isNetworkSyncAllowed("ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE",
                        "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE",
                        accountManager, account, dataType);
            }
        }

        return isSync;
    }

    /**
     * A null mediaType accepts every item. The extension taken from the item's title is lowercased
     * before the lookup, so an upper-case extension matches the same as its lower-case form.
     */
    public static boolean matchesMediaType(MailItem item, MediaType2 mediaType) {
        if (mediaType == null) return true;

        String ext = FileUtils.getFileExtension(item.getTitle()).toLowerCase();
        switch (mediaType) {
            case Photo:
                return imageExtensions.contains(ext);
            case Video:
                return videoExtensions.contains(ext);
            case Document:
                return documentExtensions.contains(ext);
            default:
                return true;
        }
    }

    public void setDownloadFiles(ArrayList<MailItem> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    public void setUploadFiles(ArrayList<MailItem> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public void setServerFiles(ArrayList<MailItem> serverFiles) {
        this.serverFiles = serverFiles;
    }

    /**
     * Posts a high-priority, auto-cancelling notification whose message also appears as expanded
     * big text. The app_name string serves as the channel id for the builder and, on Android O and
     * later, for a channel named "File sync" that is created on each call; the platform accepts
     * re-creating an existing channel id. Nothing is posted if the notification service is
     * unavailable.
     */
    public void showNotification(String title, String message) {
        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(),
                    Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name));
            String NOTIFICATION_CHANNEL_ID =
                    Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(NOTIFICATION_CHANNEL_ID, "File sync", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            LightColor lightColor = M2WUserSettingsWrapper.getLightColor(getContext());
            // NONE and DEFAULT leave the light unset; any other colour blinks 1000 ms on and 1000
            // ms off.
            if (lightColor != LightColor.NONE && lightColor != LightColor.DEFAULT) {
                mBuilder.setLights(lightColor.getColor(), 1000, 1000);
            }

            Bitmap overlayBitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            mBuilder.setLargeIcon(overlayBitmap);
            mBuilder.setSmallIcon(R.drawable.ic_cloud_off_white);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            mBuilder.setStyle(bigText);

            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);

            // A fixed id means each call replaces the notification left by the previous one
            // instead of stacking a new one.
            int notificationId = Integer.MAX_VALUE;
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Numeric codes for the phases of runSyncStep. getByType maps 1 to 4 back to a constant and
     * every other code to Unknown, and toString yields the code, so Deletion prints as "2".
     */
    public enum SyncStep {
        Downloading(1),
        Deletion(2),
        Uploading(3),
        DeletionOnDevice(4),
        Unknown(-1);

        private final int type;

        SyncStep(int type) {
            this.type = type;
        }

        public static SyncStep getByType(int type) {
            switch (type) {
                case 1:
                    return Downloading;
                case 2:
                    return Deletion;
                case 3:
                    return Uploading;
                case 4:
                    return DeletionOnDevice;
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }

    /**
     * Processes items one at a time: a fixed pool of one thread runs the runnables in submission
     * order, and every item first gets ownerAccount set. The latch starts at items.size() and is
     * handed to each runnable. This method waits on it, so it returns only after the count reaches
     * zero or the wait is interrupted. A null or empty list returns at once without creating a
     * pool.
     */
    public void runSyncStep(ArrayList<MailItem> items, String ownerAccount, String alias, SyncStep syncStep, MediaType2 dataType) {
        if (items == null || items.isEmpty()) { return; }

        ExecutorService executorPool = Executors.newFixedThreadPool(1);

        CountDownLatch countDownLatch = new CountDownLatch(items.size());
        for (MailItem item : items) {
            item.setOwnerAccount(ownerAccount);
            switch (syncStep) {
                case Downloading:
                    executorPool.execute(new DownloadFileRunnable(getContext(), item, countDownLatch, this, dataType));
                    break;
                case Deletion:
                    executorPool.execute(new RemoveMediaFileRunnable(getContext(), item, ownerAccount, alias, countDownLatch));
                    break;
                case DeletionOnDevice:
                    executorPool.execute(new DeleteMediaFileRunnable(item, countDownLatch, dataType));
                    break;
                case Uploading:
                    executorPool.execute(new ProcessFileRunnable(getContext(), item, ownerAccount, alias, countDownLatch, this));
                    break;
            }
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException ex) {
            countDownLatch.countDown();
        } finally {
            // shutdown stops new submissions but lets queued runnables finish; the pool is not
            // awaited.
            executorPool.shutdown();
        }
    }

    public ArrayList<MailItem> getDeletionFiles() {
        return deletionFiles;
    }

    public ArrayList<MailItem> getDeviceDeletionFiles() {
        return deviceDeletionFiles;
    }

    public ArrayList<MailItem> getDownloadFiles() {
        return downloadFiles;
    }

    public ArrayList<MailItem> getUploadFiles() {
        return uploadFiles;
    }

    public ArrayList<MailItem> getServerFiles() {
        return serverFiles;
    }

    public void setDeletionFiles(ArrayList<MailItem> deletionFiles) {
        this.deletionFiles = deletionFiles;
    }

    public void setDeviceDeletionFiles(ArrayList<MailItem> deviceDeletionFiles) {
        this.deviceDeletionFiles = deviceDeletionFiles;
    }
}
