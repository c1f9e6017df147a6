/*
 * Runs message status changes in the background: batch read-status changes and single-message
 * deletes. Each start intent resets the notification count and cancels the member's notifications,
 * then picks a sync task by KEY_CHANGE_TYPE and runs it on a two-thread pool. Each task reports
 * back through the SelectionListener methods here. pendingTasks counts running tasks, and the
 * service stops itself when onTaskFinished drops it to zero. Toasts that a task requests from a
 * worker thread go to the main looper through handler.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.StringUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.gcm.tasks.BatchSyncTask;
import com.norlatra.gcm.tasks.MessageSyncTask;
import com.norlatra.gcm.tasks.SingleSyncTask;
import com.norlatra.listeners.SelectionListener;
import com.norlatra.util.ToastUtils;
import com.telmex.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundChangeStatusMessageService extends androidx.core.app.JobIntentService implements SelectionListener{

    /**
     * A handler on the main looper, so toasts asked for from pool threads are shown on the UI
     * thread.
     */
    private Handler handler;
    private ExecutorService executor = null;

    /**
     * The number of tasks handed to the executor that have not yet reported onTaskFinished.
     */
    private AtomicInteger pendingTasks = null;

    private void ensureHandler() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
    }

    private void showDownloadFailure(int removedId) {
        // Picks the text from the count. For example, removedId 3 gives the "one of messages"
        // text, and 1 or 0 gives the single-message text.
        String message = getResources().getString((removedId > 1) ? R.string.toast_cant_find_download_one_of_messages : R.string.toast_cant_download_message);
        ToastUtils.showToastText(Mail2WorldApplication.getAppContext(), message);
    }

    private void showLowStorageError() {
        String message = getResources().getString(R.string.low_storage_could_not_sync_info);
        ToastUtils.showToastText(Mail2WorldApplication.getAppContext(), message);
    }

    private void notifyLowStorage() {
        ensureHandler();
        handler.post(() -> showLowStorageError());
    }

    @Override
    protected void onHandleWork(@androidx.annotation.NonNull Intent intent) {
    }

    @Override
    public void showError(int itemId) {
        // Unlike the other toasts, this one is shown on the calling thread without going through
        // the handler.
        ToastUtils.showToastText(this, getResources().getString(itemId));
    }

    @Override
    public void onMessagesNotFound(int removedId) {
        ensureHandler();
        handler.post(() -> showDownloadFailure(removedId));
    }

    @Override
    public void onTaskFinished() {
        // Stops only when the last started task finishes; each start adds one to this count before
        // its task is handed to the executor.
        if (pendingTasks.decrementAndGet() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureHandler();
        executor = Executors.newFixedThreadPool(2);
        pendingTasks = new AtomicInteger(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // These run before the storage check, so notifications are cleared even when the sync
            // is skipped.
            M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(),0);
            String keyIdForChange = intent.getExtras().getString("KEY_ID_FOR_CHANGE");
            String keyChangeType = intent.getExtras().getString("KEY_CHANGE_TYPE");
            long memberId = intent.getExtras().getLong("KEY_MEMBER_ID");
            ArrayList<String> ids = StringUtils.splitList(keyIdForChange);
            CancelNotificationService.cancelForMember(memberId);
            // On low storage the method returns before counting or running a task, so pendingTasks
            // is unchanged and the service does not stop itself here.
            if (StorageChecker.isDeviceStorageLow()) {
                notifyLowStorage();
                return super.onStartCommand(intent, flags, startId);
            }
            MessageSyncTask task = null;
            switch (keyChangeType) {
                case "CHANGE_READ_STATUS":
                    task = new BatchSyncTask(ids, memberId, this);
                    break;
                case "CHANGE_DELETE_STATUS":
                    // A delete change uses only the first id from the split list.
                    task = new SingleSyncTask(ids.get(0), memberId, this);
                    break;
            }
            // The count goes up before execute, so a task that ends quickly cannot take it to zero
            // while work is still being handed out.
            pendingTasks.incrementAndGet();
            executor.execute(task);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already submitted finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }
}
