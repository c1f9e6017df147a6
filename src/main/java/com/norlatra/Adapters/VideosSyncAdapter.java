/*
 * Sync adapter for the account's videos. onPerformSync stops early on low storage or when
 * shouldAutoSync refuses. For a member with video sync enabled, it then checks free space and runs
 * four steps through runSyncStep in fixed order: download, server deletion, device deletion and
 * upload. Each step's list is computed by MediaSyncHelper from the server file list fetched first,
 * and a cancel check between steps ends the run. The last-sync time is written only when every
 * step has been reached.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.contact.MediaSyncHelper;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.io.IOException;

public class VideosSyncAdapter extends BaseMediaSyncAdapter {
    private static final String TAG = VideosSyncAdapter.class.getSimpleName();

    /**
     * The data type set here is the one getDataType hands to MediaSyncHelper in every step.
     */
    public VideosSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setDataType(DataType.Videos);
        setSyncStatus(SyncStatus.NotStarted);
        Logger.logWarning(TAG, "VideosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.logWarning(TAG, "VideosSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // if storage is low don't sync
        if (StorageChecker.isInternalStorageLow() ||
                StorageChecker.isExternalStorageLow()) {
            Logger.logWarning("SyncProcess", "VideosSyncAdapter LOW STORAGE!");
            return;
        }

        // 8 is the data-type value tested against the stored Wi-Fi or mobile mask; a manual sync
        // skips that test.
        if (!shouldAutoSync(extras, account, 8)) {
            return;
        }

        // Clears a flag left set by an earlier cancel, so this run starts uncanceled.
        setCanceled(false);
        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getByEmail(account.name);

        Logger.logVerbose("SyncAdapter", "getSyncStatus " + getSyncStatus());
        if (member != null && member.isVideoSyncEnabled()) {
            setSyncStatus(SyncStatus.InProgress);

            try {
                // 1. check the amount of free space on the account.
                long freeSpace = accountRepository.getFreeSpace(member);
                // With no space left, a notification is shown and the run stops; the finally block
                // still resets the status to NotStarted.
                if (freeSpace <= 0) {
                    showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                    return;
                }

                // 2. Get all file list from server
                SyncMediaFilesNetworkWrapper helper = new SyncMediaFilesNetworkWrapper(getContext());
                setServerFiles(helper.getFileListFromServer(account, member.getAlias(), member.getMemberId(), MediaType2.Video));
                // Each cancel check throws InterruptedException, so the catch below skips the rest
                // of the try, including the last-sync timestamp; the exception is only logged.
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync videos was canceled after fetching all files from server");
                }

                MediaSyncHelper mediaSyncHelper = new MediaSyncHelper(getContext());

                // 3. get file from server to download
                setDownloadFiles(mediaSyncHelper.getFilesToDownload(account, getServerFiles(), getDataType()));

                // 4. Read items from device, create thread pool, start download each file
                runSyncStep(getDownloadFiles(), account.name, member.getAlias(), SyncStep.Downloading, MediaType2.Video);
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync videos was canceled after download step");
                }

                // 5. get file from device to delete
                setDeletionFiles(mediaSyncHelper.getFilesToUpload(account, getDownloadFiles(), getServerFiles(), getDataType()));

                // 6. create thread pool, and delete each file from server
                runSyncStep(getDeletionFiles(), account.name, member.getAlias(), SyncStep.Deletion, MediaType2.Video);
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync videos was canceled after deletion step");
                }

                // 7. get file from server to deleted on device
                setDeviceDeletionFiles(mediaSyncHelper.getLocalOnlyFiles(account, getServerFiles(), getDataType()));

                // 8. create thread pool, and delete each file on device
                runSyncStep(getDeviceDeletionFiles(), account.name, member.getAlias(), SyncStep.DeletionOnDevice, MediaType2.Video);
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync photos was canceled after deletion on device step");
                }

                // 9. get file from device to upload
                setUploadFiles(mediaSyncHelper.getNewDeviceFiles(account, getServerFiles(), getDataType()));

                // 10. create thread pool, and upload each file to server
                runSyncStep(getUploadFiles(), account.name, member.getAlias(), SyncStep.Uploading, MediaType2.Video);

                // Reached only when no step threw, so a canceled or failed run leaves the previous
                // timestamp in place.
                setUserDataLong(account, "ACCOUNT_VIDEO_LAST_SYNC", System.currentTimeMillis());
            } catch (InterruptedException e) {
                Logger.logErrorWithCause(TAG, "Interrupted exception", e);
            } catch (IOException e) {
                // An IOException raised by any step lands here and, like a cancellation, is logged
                // and not rethrown.
                Logger.logErrorWithCause(TAG, "IOException", e);
            } finally {
                Logger.logWarning(TAG, "Sync finished!!!");
                setCanceled(isSyncCanceled());
                // The status reads InProgress only while the try block runs; every exit path
                // returns it to NotStarted.
                setSyncStatus(SyncStatus.NotStarted);
            }
        }
    }

}
