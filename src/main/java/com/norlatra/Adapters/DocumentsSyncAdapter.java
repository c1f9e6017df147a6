/*
 * Runs one documents sync for a single account. It first checks for low storage, then for
 * auto-sync preferences (manual syncs skip these), then that the member has documents sync on. It
 * then fetches the server file list and runs four steps in fixed order: download, deletion,
 * deletion on device, upload. Each step's file list is computed from the server list and earlier
 * results. It checks for cancellation between steps, records the last-sync time only after the
 * upload step, and always resets the status in finally.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.contact.MediaSyncHelper;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.io.IOException;

public class DocumentsSyncAdapter extends BaseMediaSyncAdapter {
    private static final String TAG = DocumentsSyncAdapter.class.getSimpleName();

    public DocumentsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setDataType(BaseSyncAdapter.DataType.Documents);
        setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        Logger.logWarning(TAG, "DocumentsSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult result) {

        Logger.logWarning(TAG, "DocumentsSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Returns before the status changes, so a low-storage skip leaves the adapter at
        // NotStarted.
        if (StorageChecker.isInternalStorageLow() || StorageChecker.isExternalStorageLow()) {
            Logger.logWarning("SyncProcess", "DocumentsSyncAdapter LOW STORAGE!");
            return;
        }

        setCanceled(false);

        // Only automatic syncs check the per-account settings; a sync requested manually goes
        // straight to the member check.
        if (!extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)) {
            AccountManager accountManager = AccountManager.get(getContext());
            String isSyncEnabled = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            // A missing value counts as disabled; only the exact string "ON" lets the sync go on.
            if (isSyncEnabled == null || !isSyncEnabled.equals("ON")) {
                return; // sync is not enabled
            }

            // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data uses the Wi-Fi
            // settings.
            if (BaseSyncAdapter.isWifiConnected(getContext())) {
                String usingWifi = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                if (usingWifi == null || !usingWifi.equals("ON")) {
                    return;
                }
                String mask = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                // The stored mask must contain bit 16. For example, mask 17 passes and mask 15
                // fails. A non-numeric value makes parseInt throw, and nothing in this method
                // catches that.
                if (mask == null || !BitFlags.hasFlags(16, Integer.parseInt(mask))) {
                    return;
                }
            } else if (BaseSyncAdapter.isMobileConnected(getContext())) {
                String usingMobileData = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                if (usingMobileData == null || !usingMobileData.equals("ON")) {
                    return;
                }
                String mask = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                if (mask == null || !BitFlags.hasFlags(16, Integer.parseInt(mask))) {
                    return;
                }
            } else {
                // With neither Wi-Fi nor mobile connected, an automatic sync does nothing.
                return;
            }
        }

        AccountRepository repository = new AccountRepository();
        // The account name is used as the member's email.
        Member member = repository.getByEmail(account.name);
        if (member == null || !member.isDocumentsSyncEnabled()) {
            return;
        }

        // Set only once every early-exit check has passed; the finally block below always puts it
        // back to NotStarted.
        setSyncStatus(BaseSyncAdapter.SyncStatus.InProgress);

        try {
            // A quota of zero or less stops the sync after a notification, and the finally block
            // still runs.
            if (repository.getFreeSpace(member) <= 0) {
                showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                return;
            }

            SyncMediaFilesNetworkWrapper wrapper = new SyncMediaFilesNetworkWrapper(getContext());
            // Every later step compares against this server list, so it must be fetched first.
            setServerFiles(wrapper.getFileListFromServer(account, member.getAlias(), member.getMemberId(), MediaType2.Document));

            if (isSyncCanceled()) throw new InterruptedException("Sync documents was canceled after fetching all files from server");

            MediaSyncHelper syncHelper = new MediaSyncHelper(getContext());

            // The download list is computed first because the deletion list below is derived from
            // it.
            setDownloadFiles(syncHelper.getFilesToDownload(account, getServerFiles(), getDataType()));
            runSyncStep(getDownloadFiles(), account.name, member.getAlias(), SyncStep.Downloading, MediaType2.Document);

            if (isSyncCanceled())
                throw new InterruptedException("Sync documents was canceled after download step");

            // The result of getFilesToUpload, given the download and server lists, is stored and
            // run as the Deletion step.
            setDeletionFiles(syncHelper.getFilesToUpload(account, getDownloadFiles(), getServerFiles(), getDataType()));
            runSyncStep(getDeletionFiles(), account.name, member.getAlias(), SyncStep.Deletion, MediaType2.Document);

            if (isSyncCanceled())
                throw new InterruptedException("Sync documents was canceled after deletion step");

            // Files that exist only on the device are run as the DeletionOnDevice step.
            setDeviceDeletionFiles(syncHelper.getLocalOnlyFiles(account, getServerFiles(), getDataType()));
            runSyncStep(getDeviceDeletionFiles(), account.name, member.getAlias(), SyncStep.DeletionOnDevice, MediaType2.Document);

            if (isSyncCanceled())
                throw new InterruptedException("Sync photos was canceled after deletion on device step");



            // Upload runs last and has no cancellation check after it. A cancel requested during
            // upload still lets the timestamp be written.
            setUploadFiles(syncHelper.getNewDeviceFiles(account, getServerFiles(), getDataType()));
            runSyncStep(getUploadFiles(), account.name, member.getAlias(), SyncStep.Uploading, MediaType2.Document);

            // Reached only when no step threw, so an interrupted or failed run keeps the previous
            // last-sync time.
            setUserDataLong(account, "ACCOUNT_DOCUMENTS_LAST_SYNC", System.currentTimeMillis());

        } catch (InterruptedException e) {
            Logger.logErrorWithCause(TAG, "Interrupted exception", e);
        } catch (IOException e) {
            Logger.logErrorWithCause(TAG, "IOException", e);
        } finally {
            Logger.logWarning(TAG, "Sync finished!!!");
            // Keeps the adapter's cancelled flag at whatever value the sync ended with, while the
            // status returns to NotStarted.
            setCanceled(isSyncCanceled());
            setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        }
    }
}
