package com.norlatra.Model.data.files.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Model.MailItem;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.M2WDriveNetworkWrapper;
import com.norlatra.util.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads one new device file to the account's drive and records it as synced under the id the
 * server gave it (also when the server already held the file). Counts the latch down exactly
 * once.
 */
public class ProcessFileRunnable implements Runnable {

    private static final String TAG = "ProcessFileRunnable";

    private final Context context;
    private final MailItem item;
    private final String ownerAccount;
    private final String alias;
    private final CountDownLatch latch;
    private final BaseMediaSyncAdapter adapter;

    public ProcessFileRunnable(Context context, MailItem item, String ownerAccount, String alias,
                               CountDownLatch latch, BaseMediaSyncAdapter adapter) {
        this.context = context;
        this.item = item;
        this.ownerAccount = ownerAccount;
        this.alias = alias;
        this.latch = latch;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            if (adapter != null && adapter.isSyncCanceled()) {
                return;
            }
            String path = item.getContent();
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                Logger.logWarning(TAG, "no file at " + path);
                return;
            }

            M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();
            boolean uploaded = wrapper.sendUploadFileRequestF(context, ownerAccount, alias,
                    MediaFileTasks.memberIdOf(ownerAccount), Uri.fromFile(new File(path)).toString());
            String serverFileId = wrapper.uploadedFileId;
            if (!TextUtils.isEmpty(serverFileId)) {
                new MediaFileDBWrapper().insertOrReplace(
                        MediaFileTasks.syncedRecord(item, serverFileId, path, ownerAccount));
            } else if (!uploaded) {
                Logger.logWarning(TAG, "upload of " + item.getTitle() + " failed: " + wrapper.getErrorString());
            }
        } catch (Exception e) {
            Logger.logErrorWithCause(TAG, "upload of " + item.getTitle() + " failed", e);
        } finally {
            latch.countDown();
        }
    }
}
