package com.norlatra.Model.data.files.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.MailItem;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.M2WDriveNetworkWrapper;
import com.norlatra.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Deletes from the server a synced file that was deleted on the device, then forgets its record.
 * The record stays when the server refuses, so the next sync tries again. Counts the latch down
 * exactly once.
 */
public class RemoveMediaFileRunnable implements Runnable {

    private static final String TAG = "RemoveMediaFileRunnable";

    private final Context context;
    private final MailItem item;
    private final String ownerAccount;
    private final String alias;
    private final CountDownLatch latch;

    public RemoveMediaFileRunnable(Context context, MailItem item, String ownerAccount, String alias,
                                   CountDownLatch latch) {
        this.context = context;
        this.item = item;
        this.ownerAccount = ownerAccount;
        this.alias = alias;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(item.getFileId())) {
                return;
            }
            M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();
            boolean deleted = wrapper.sendDeleteFileRequest(context, ownerAccount, alias,
                    MediaFileTasks.memberIdOf(ownerAccount), item.getFileId());
            if (deleted) {
                new MediaFileDBWrapper().removeByFileID(item.getFileId().toUpperCase());
            } else {
                Logger.logWarning(TAG, "server kept " + item.getTitle() + ": " + wrapper.getErrorString());
            }
        } catch (Exception e) {
            Logger.logErrorWithCause(TAG, "delete of " + item.getTitle() + " failed", e);
        } finally {
            latch.countDown();
        }
    }
}
