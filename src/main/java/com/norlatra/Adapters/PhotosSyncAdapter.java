/*
 * Syncs photos between the device and the server for one account when the platform runs a sync and
 * the member has photo sync turned on. Steps run in a fixed order: fetch the server file list,
 * then run the download, deletion, on-device deletion and upload steps, with a cancel check
 * between steps. File lists, sync status and the cancel flag live in BaseMediaSyncAdapter and are
 * set here through its setters. Each file list is computed just before its step from the server
 * list fetched at the start.
 */
package com.norlatra.Adapters;

import android.Manifest;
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

public class PhotosSyncAdapter extends BaseMediaSyncAdapter {
    private static final String LOG_TAG = PhotosSyncAdapter.class.getSimpleName();
    public PhotosSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Fixes the data type to Photos; getDataType() is later passed to each MediaSyncHelper
        // call.
        setDataType(BaseSyncAdapter.DataType.Photos);
        setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        Logger.logWarning("SyncProcess","PhotosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Logger.logWarning("SyncProcess","PhotosSyncAdapter Account name: " + account.name
                + " Account type: " + account.type);
        // Low internal or low external storage stops the sync before the cancel flag or status is
        // touched.
        if(StorageChecker.isInternalStorageLow() || StorageChecker.isExternalStorageLow()) {
            Logger.logWarning("SyncProcess","PhotosSyncAdapter LOW STORAGE!");
            return;
        }

        // Also returns before the cancel flag is reset and before the member lookup.
        if(!shouldAutoSync(extras, account, 4))
            return;

        setCanceled(false);


        AccountRepository accountRepo = new AccountRepository();
        Member member = accountRepo.getByEmail(account.name);

        androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only members with isPhotoSyncEnabled set are synced; for others the status stays NotStarted.
        if(member != null && member.isPhotoSyncEnabled()) {

            // InProgress lasts until the finally block resets the status to NotStarted, which
            // happens on every exit from the try.
            setSyncStatus(BaseSyncAdapter.SyncStatus.InProgress);

            try {

                // Available Quota
                long freeSpace = accountRepo.getFreeSpace(member);

                // A zero or negative quota only posts a notification; nothing is transferred and
                // the last-sync time is not written.
                if(freeSpace <= 0) {
                    String alert = getContext().getString(R.string.toast_reached_sync_quota);
                    showNotification(account.name, alert);
                } else {

                    SyncMediaFilesNetworkWrapper wrapper = new SyncMediaFilesNetworkWrapper(getContext());
                    String name = member.getAlias();
                    long memberId = member.getMemberId();

                    //get server files
                    setServerFiles(wrapper.getFileListFromServer(account, name, memberId, MediaType2.Photo));

                    // A cancel is turned into an InterruptedException so control jumps to the
                    // catch, skipping the remaining steps and the last-sync time.
                    if (isSyncCanceled())
                        throw new InterruptedException("Sync photos was canceled after fetching all files from server");

                    //init sync helper
                    MediaSyncHelper mediaSyncHelper = new MediaSyncHelper(getContext());

                    //get files, that missed on device from server files
                    setDownloadFiles(mediaSyncHelper.getFilesToDownload(account, getServerFiles(), getDataType()));

                    runSyncStep(getDownloadFiles(), account.name, name, SyncStep.Downloading, MediaType2.Photo);

                    if (isSyncCanceled())
                        throw new InterruptedException("Sync photos was canceled after download step");

                    //get files, that should be deleted from server
                    setDeletionFiles(mediaSyncHelper.getFilesToUpload(account, getDownloadFiles(), getServerFiles(), getDataType()));

                    // The Deletion list comes from getFilesToUpload given the download list and
                    // server list, so it needs setDownloadFiles to have run first.
                    runSyncStep(getDeletionFiles(), account.name, name, SyncStep.Deletion, MediaType2.Photo);
                    if (isSyncCanceled())
                        throw new InterruptedException("Sync photos was canceled after deletion step");

                    // Computed against the server list fetched at the start, not one refreshed
                    // after the earlier steps.
                    setDeviceDeletionFiles(mediaSyncHelper.getLocalOnlyFiles(account, getServerFiles(), getDataType()));
                    runSyncStep(getDeviceDeletionFiles(), account.name, name, SyncStep.DeletionOnDevice, MediaType2.Photo);
                    if (isSyncCanceled())
                        throw new InterruptedException("Sync photos was canceled after deletion on device step");

                    setUploadFiles(mediaSyncHelper.getNewDeviceFiles(account, getServerFiles(), getDataType()));

                    // No cancel check follows this step; the last-sync time below is written as
                    // soon as upload returns.
                    runSyncStep(getUploadFiles(), account.name, name, SyncStep.Uploading, MediaType2.Photo);

                    // remember the last sync time
                    setUserDataLong(account, "ACCOUNT_PHOTO_LAST_SYNC", System.currentTimeMillis());
                }
            } catch (InterruptedException e) {
                // A cancel or IOException is logged and ends the run without the timestamp; other
                // exceptions pass through after the finally block.
                Logger.logErrorWithCause(LOG_TAG, "Interrupted exception", e);
            } catch (IOException e) {
                Logger.logErrorWithCause(LOG_TAG, "IOException exception", e);
            } finally {
                Logger.logWarning(LOG_TAG, "Sync finished!!!");
                setCanceled(isSyncCanceled());
                // Status returns to NotStarted on every exit from the try.
                setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
            }

        }

    }
}
