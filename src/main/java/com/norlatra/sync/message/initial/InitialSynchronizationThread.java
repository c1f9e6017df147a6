/*
 * Runs the first message synchronization for one member on its own thread. It aborts if the
 * account awaits a resync, loads the member's email and alias once, and starts folder and message
 * point syncs when the account has no stored point. It then calls initialSyncIfNeeded repeatedly
 * until that returns false or stopWork is called. When the loop ends normally the owner is told to
 * stop through the ServiceStopper, unless removeCallback cleared it.
 */
package com.norlatra.sync.message.initial;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.errors.ResyncException;
import com.norlatra.listeners.ServiceStopper;
import com.norlatra.util.Logger;
import com.norlatra.util.ResyncUtils;

public class InitialSynchronizationThread extends Thread {
    private static final String TAG = InitialSynchronizationThread.class.getName();

    /**
     * Volatile so that stopWork from another thread ends the loop; a true value also keeps
     * initialSyncProcess from starting a second loop.
     */
    private volatile boolean isRunning = false;

    private String mStrUserEmail = null;
    private String mStrUserToken = null;
    private long mMemberId = 0;

    private ServiceStopper mCallback;

    private AccountRepository mAccountEngine;
    private SyncEventHandler mMessagesEngine;

    public InitialSynchronizationThread(long memberId, ServiceStopper callback) {
        mMemberId = memberId;

        mAccountEngine = new AccountRepository();
        mMessagesEngine = new SyncEventHandler(Mail2WorldApplication.getAppContext());
        mCallback = callback;
    }

    private boolean initAccountData() {
        boolean isAccountDataInit = false;

        Member member = mAccountEngine.getByMemberId(mMemberId);
        // Only the first successful call fills the fields and returns true; a missing member or a
        // second call returns false, which skips the whole sync.
        if (mStrUserEmail == null && member != null) {
            mStrUserEmail = member.getAccountEmail();
            mStrUserToken = member.getAlias();
            isAccountDataInit = true;
        }

        return isAccountDataInit;
    }

    private void initialSyncProcess() throws ResyncException {
        if (!isRunning) {
            isRunning = true;

            // Call function from SyncEventHandler that make sync with server
            // and collect data to the database
            // While this data method not finished return true
            while (isRunning) {
                if (!mMessagesEngine.initialSyncIfNeeded(mMemberId)) {
                    isRunning = false;
                }
            }

            // Copied to a local so that a removeCallback on another thread between the check and
            // the call cannot leave a null.
            ServiceStopper callback = mCallback;
            if (callback != null) {
                callback.stopSelf();
            }
        }
    }

    /**
     * This method is executed to get last folder point sync
     */
    private void loadLastSyncFolderIdIfAccountDoesntHaveOne() {
        if (!mAccountEngine.hasIdLastSyncFolder(mMemberId)) {
            new SyncEventHandler(Mail2WorldApplication.getAppContext())
                    .startFolderPointSync(Mail2WorldApplication.getAppContext(), mStrUserEmail, mStrUserToken, mMemberId);
        }
    }

    /**
     * This method is executed to get last point sync
     */
    private void loadLastSyncMessageIdIfAccountDoesntHaveOne() {
        if (!mAccountEngine.hasIdLastSync(mMemberId)) {
            new SyncEventHandler(Mail2WorldApplication.getAppContext())
                    .startPointSync(Mail2WorldApplication.getAppContext(), mStrUserEmail, mStrUserToken, mMemberId);
        }
    }

    /**
     * If a ResyncException leaves the loop, it is logged here and stopSelf is not reached.
     */
    private void runInitialSync() {
        try {
            initialSyncProcess();
        } catch (ResyncException e) {
            Logger.logVerbose(TAG, "Cannot make initial sync because of resync!");
        }
    }

    public void removeCallback(){
        mCallback = null;
    }

    @Override
    public void run() {
        super.run();
        try {
            // A pending resync ends the run before any account data is read, without calling the
            // callback.
            ResyncUtils.checkAccountResync(mMemberId);
            
            // Check if can take data from accounts table
            boolean isAccountDataInit = initAccountData();
            if (isAccountDataInit) {
                // Load last folder point sync if account doesn't have one
                loadLastSyncFolderIdIfAccountDoesntHaveOne();

                // Load last message point sync if account doesn't have one
                loadLastSyncMessageIdIfAccountDoesntHaveOne();

                runInitialSync();
            }
        } catch (ResyncException e){
            Logger.logVerbose(TAG, "Cannot fetch messsages because of resync");
        }
    }

    /**
     * The loop stops only after the current initialSyncIfNeeded call returns; a call made before
     * the loop starts is overwritten when initialSyncProcess sets the flag.
     */
    public void stopWork() {
        isRunning = false;
    }
}
