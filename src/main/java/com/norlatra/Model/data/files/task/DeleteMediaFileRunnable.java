package com.norlatra.Model.data.files.task;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MailItem;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.util.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Deletes from the device a synced file that is gone from the server: the file at the record's
 * path, its MediaStore row, and the record itself. Counts the latch down exactly once.
 */
public class DeleteMediaFileRunnable implements Runnable {

    private static final String TAG = "DeleteMediaFileRunnable";

    private final MailItem item;
    private final CountDownLatch latch;
    private final BaseMediaSyncAdapter.MediaType2 dataType;

    public DeleteMediaFileRunnable(MailItem item, CountDownLatch latch, BaseMediaSyncAdapter.MediaType2 dataType) {
        this.item = item;
        this.latch = latch;
        this.dataType = dataType;
    }

    @Override
    public void run() {
        try {
            String path = item.getContent();
            if (!TextUtils.isEmpty(path)) {
                ContentResolver resolver = Mail2WorldApplication.getAppContext().getContentResolver();
                resolver.delete(MediaFileTasks.mediaStoreUri(dataType),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                File file = new File(path);
                if (file.exists() && !file.delete()) {
                    Logger.logWarning(TAG, "cannot delete " + path);
                }
            }
            if (!TextUtils.isEmpty(item.getFileId())) {
                new MediaFileDBWrapper().remove(item);
            }
        } catch (Exception e) {
            Logger.logErrorWithCause(TAG, "delete of " + item.getTitle() + " failed", e);
        } finally {
            latch.countDown();
        }
    }
}
