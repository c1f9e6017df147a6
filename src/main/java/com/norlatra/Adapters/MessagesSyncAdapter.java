/*
 * Runs the mail sync for one account when the platform calls onPerformSync. It returns early on
 * low internal storage or when there is no active member. It also returns early, after
 * broadcasting SYNC_ACTION, when a repeat request falls inside the throttle window or the chosen
 * member is missing or lacks an alias. Otherwise it queues a ResyncTask per member on a small
 * thread pool, waits on a latch, refreshes the badge, pushes and reloads signatures, and may
 * broadcast DOWNLOAD_ACTION. Last, it stamps the per-account last-sync time in a static cache that
 * all instances share.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.resync.ResyncTask;
import com.norlatra.sync.message.sygnature.SignatureSyncController;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessagesSyncAdapter extends AbstractThreadedSyncAdapter {


	public static final String DOWNLOAD_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".CONTENT_DOWNLOAD_ACTION";

	public static final String SYNC_ACTION = Mail2WorldApplication.PACKAGE_NAME
			+ ".SYNCHRONIZATION_ACTION";

	// Per-account sync data, keyed by account name
	private static HashMap<String, HashMap<String, Object>> accountSyncCache = new HashMap<String, HashMap<String, Object>>();

	public MessagesSyncAdapter(Context contex, boolean autoInitialize) {
		super(contex, autoInitialize);
		Logger.logWarning("SyncProcess", "MessagesSyncAdapter()");
	}

	/**
	 * Extras IS_DATA_CHANGED and IS_HIDE_PROGRESS go out on SYNC_ACTION through the application
	 * context; every broadcasting exit of onPerformSync passes (false, true).
	 */
	public static void sendSyncBroadcast(boolean bIsDataChanged, boolean bIsHideProgress) {
		//Send broadcast to notify, that sync finished
		Intent syncIntent = new Intent(SYNC_ACTION);
		syncIntent.putExtra("IS_DATA_CHANGED", bIsDataChanged);
		syncIntent.putExtra("IS_HIDE_PROGRESS", bIsHideProgress);
		Mail2WorldApplication.getAppContext().sendBroadcast(syncIntent);
	}

	
	/**
	 * Only refreshes the app badge; any Throwable is logged and swallowed, so the signature sync
	 * and broadcasts after it still run.
	 */
	private void cleanupStorage() {
		try {
			BadgeUtils.refreshBadge(getContext());
			
		} catch (Throwable e) {
			Logger.logErrorWithCause("DEV_NEW_SYNC", e.getMessage(), e);
		}
	}

	/**
	 * synchronized on the adapter instance, so calls on the same adapter run one at a time.
	 */
	@Override
	public synchronized void onPerformSync(Account account, Bundle extras, String authority,
										   ContentProviderClient provider, SyncResult syncResult) {
		Logger.logVerbose("perform_sync", "onPerformSync Messages");

		boolean bAllAcc = extras.getBoolean("KEY_IS_ALL_ACCOUNT", false);
		String folder = extras.getString("KEY_ACCOUNT_FOLDER", "");
		boolean bIsUpdate = extras.getBoolean("KEY_IS_UPDATE", false);

		if(StorageChecker.isInternalStorageLow()) {
			Logger.logVerbose("DEV_NEW_SYNC", "MessagesSyncAdapter LOW STORAGE!");
			return;
		}

		SyncAccountUtils.logOutOfflineMembers(getContext());

		AccountRepository accountRepo = new AccountRepository();
		Member prefAccount = accountRepo.getByEmail(account.name);

		Member activeAcc = accountRepo.getActive();
		if(activeAcc == null) {
			return;
		}

		String currentAccName = account.name;

		ArrayList<Member> accountList = new ArrayList<>();

		// The list always gets exactly one member. It is the member named by the sync request
		// unless the active member's hasNoMemberId() is true, in which case the active member is
		// used. prefAccount is null when no member matches account.name, and the loop below then
		// exits with a broadcast.
		if(activeAcc == null || !activeAcc.hasNoMemberId()) {
			accountList.add(prefAccount);
		} else {
			accountList.add(activeAcc);
		}

		// -1 marks an account never synced in this process. On the first sync the entry is created
		// with -1, so the throttle test below fails on its != -1 clause and the sync proceeds.
		HashMap<String, Object> syncCache = accountSyncCache.containsKey(currentAccName) ?
				accountSyncCache.get(account.name) : new HashMap<String, Object>();

		if(!accountSyncCache.containsKey(currentAccName)) {
			syncCache.put("DATA_KEY_LONG_LAST_TIME", -1L);
			accountSyncCache.put(currentAccName, syncCache);
		}

		// With the -1 sentinel this is just now + 1, which the test below ignores because of the
		// sentinel check.
		long msSinceLastSync = Math.abs((long) syncCache.get("DATA_KEY_LONG_LAST_TIME") -  AppUtils.getCurrentTimeMillis());
		Logger.logVerbose("DEV_NEW_SYNC", "onPerformSync start -> Math -> " + msSinceLastSync + "; bIsUpdate -> " + bIsUpdate);

		// Skip a sync that follows the previous one too closely, unless an update was requested
		if(!bIsUpdate && ((long) syncCache.get("DATA_KEY_LONG_LAST_TIME") != -1) && (msSinceLastSync  < 2)) {
			// Example: stamp 10000, now 10001 gives 1 < 2, so the run is skipped unless
			// KEY_IS_UPDATE is set; at 10002 it runs. A skipped run still tells listeners to hide
			// progress and leaves the stamp unchanged.
			sendSyncBroadcast(false, true);
			return;
		}

		for(Member member : accountList) {
			if(member == null) {

				sendSyncBroadcast(false, true);
				return;
			}

			// Looks the member up again by id to check that it is stored with a non-empty alias.
			Member currentAccount = accountRepo.getByMemberId(member.getMemberId());

			// A member that has a member id must be found with a non-empty alias, or the sync
			// stops here with a no-change broadcast; a member whose hasNoMemberId() is true skips
			// this check.
			if(!member.hasNoMemberId() && (currentAccount == null || currentAccount.getAlias().isEmpty())) {
				sendSyncBroadcast(false, true);
				return;
			}
		}

		int availableProcessors = Runtime.getRuntime().availableProcessors();
		// Pool size is the processor count capped at 2, e.g. 8 cores give 2 threads and 1 core
		// gives 1.
		final ExecutorService executor = Executors.newFixedThreadPool(availableProcessors > 2 ? 2 : availableProcessors);
		try {

			// One count per queued member; await below returns only after each ResyncTask has
			// counted the latch down, so every task must do so even when it fails, or this thread
			// waits forever.
			CountDownLatch latch = new CountDownLatch(accountList.size());
			FolderManager folderManager = new FolderManager(getContext());
			boolean resync = extras.getBoolean("resync", false);
			String folderId = folder;

			for (final Member entry : accountList) {

				// With KEY_IS_ALL_ACCOUNT the folder name is resolved to that member's folder item
				// id, or "" when the member has no such folder; otherwise the KEY_ACCOUNT_FOLDER
				// value itself is passed as the id.
				if (bAllAcc) {
					MessageRecord folderRecord = folderManager.getFolderByName(folder, entry.getMemberId());
					folderId = folderRecord != null ? folderRecord.getItemId() : "";
				}

				executor.execute(new ResyncTask(getContext(), accountRepo, new SyncEventHandler(getContext()), entry, latch, folderId, folder, resync));
			}

			// Any Throwable here, including an interrupt during await, is only logged, and the
			// steps below still run.
			latch.await();
		} catch (Throwable e) {
			Logger.logErrorWithCause("DEV_NEW_SYNC", e.getMessage(), e);
		} finally {
			// shutdown lets already submitted tasks finish but accepts no new ones; it runs
			// whether or not await completed.
			executor.shutdown();
		}

		cleanupStorage();

		// Signatures changed on this device go to the server, then the server's list is stored.
		SignatureSyncController signatures = new SignatureSyncController(M2WRestApiService.createM2WRestService(), new SignatureDBWrapper());
		signatures.syncDeletedSignatures();
		signatures.syncInsertedSignatures();
		signatures.syncUpdatedSignatures();
		// The full list is reloaded for the active member, which may differ from the member that
		// was synced.
		signatures.syncLoadAllSignatures(activeAcc);

		// DOWNLOAD_ACTION is broadcast only when the prefetch-emails setting is on.
		if(M2WUserSettingsWrapper.getIsPrefetchEmails(Mail2WorldApplication.getAppContext())) {
			Intent intent = new Intent(MessagesSyncAdapter.DOWNLOAD_ACTION);
			Mail2WorldApplication.getAppContext().sendBroadcast(intent);
		}

		sendSyncBroadcast(false, true);

		// syncCache is the map held in accountSyncCache, so this put updates the cache entry
		// directly. It is written only after a full run, so the throttle measures from the last
		// completed sync.
		syncCache.put("DATA_KEY_LONG_LAST_TIME", AppUtils.getCurrentTimeMillis());
	}
}
