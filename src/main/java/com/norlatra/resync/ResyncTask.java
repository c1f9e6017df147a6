/*
 * Runnable that brings one account's events up to date and then signals completion through a
 * shared latch. Work is done only when a last-sync time is recorded and the account is enabled. A
 * forced run, or an expired or failed resync check, replaces the incremental event sync with a
 * full resync through ResyncController. Every failure is caught and logged, so the latch countdown
 * is always reached.
 */
package com.norlatra.resync;

import android.content.Context;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.errors.ResyncException;
import com.norlatra.errors.SyncExpiredException;
import com.norlatra.sync.message.resync.ResyncController;
import com.norlatra.util.Logger;
import com.norlatra.util.ResyncUtils;

import java.util.concurrent.CountDownLatch;

/** Task that syncs all events of the account when it has synced before and push is enabled.
 *  Falls back to a full resync for the current user when the sync is expired or forced.
 *  Always counts down the latch when done.
 */
public class ResyncTask implements Runnable {
    public static final String TAG = ResyncTask.class.getName();

    private final Context context;

    private AccountRepository db;
    private SyncEventHandler sender;
    private Member account;
    private CountDownLatch doneLatch;
    private String folderName;
    private String folderPath;
    private boolean forceResync;

    public ResyncTask(Context context, AccountRepository db, SyncEventHandler sender, Member account,
                      CountDownLatch doneLatch, String folderName, String folderPath, boolean forceResync) {
        this.db = db;
        this.sender = sender;
        this.account = account;
        this.doneLatch = doneLatch;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.context = context;
        this.forceResync = forceResync;
    }

    @Override
    public void run() {
        try {
            // A last-sync time of 0 skips all work, and only the latch is counted down.
            Long timeLastSync = Long.valueOf(this.db.getTimeLastSync(this.account.getMemberId()));
            if (timeLastSync != 0 && this.account.isAccountEnabled()) {
                try {
                    // Runs first, so that a forced resync throws before the event sync starts and
                    // lands in the catch below.
                    checkForceResync();
                    ResyncUtils.checkAccountResync(account.getMemberId());
                    this.sender.syncAllEvents(this.context, this.account, this.folderName, this.folderPath);
                } catch (IncompatibleClassChangeError e) {
                    Logger.logErrorWithCause(TAG, e.getMessage(), e);
                } catch (SyncExpiredException | ResyncException e) {
                    this.startResync();
                }
            }
        }
        catch (Throwable e) {
            // Catches anything, including failures thrown by startResync, so the countdown below
            // still runs and threads waiting on the latch are released.
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
        }

        doneLatch.countDown();
    }

    private void checkForceResync() {
        if (forceResync) {
            throw new SyncExpiredException();
        }
    }

    private void startResync() {
        ResyncController resyncController = new ResyncController(this.account);
        resyncController.startResyncForCurrentUser();
    }
}
