/*
 * Rebuilds one account's local folder and message state from the server. startResyncForCurrentUser
 * stops the initial sync service and flags the account as needing resync. It then waits briefly,
 * clears the initial-sync time window and runs the folder and message point syncs. Next it
 * replaces the local folders with the server's list, marks the account resynced and stores the
 * first page of messages with locally recorded events applied. Finally it requests the quota,
 * restarts initial sync and broadcasts an update. A failed point sync or a thrown checked
 * exception stops the sequence partway, with the exception logged.
 */
package com.norlatra.sync.message.resync;

import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageEvent;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.errors.FoldersException;
import com.norlatra.util.ColorCodes;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ResyncController {

    public static final String TAG = ResyncController.class.getName();

    /**
     * Timeout in milliseconds for the monitor wait in waitWhileAllThreadWillOver.
     */
    private static final long DELAY_OF_STOP_THREAD = 2000;
    /**
     * May be null; startResyncForCurrentUser then returns right after stopping initial sync.
     */
    private Member mAccount;


    public ResyncController(Member account) {
        mAccount = account;
    }


    /**
     * Replays the events stored in the local sync event table onto each downloaded message, looked
     * up by lower-cased message id. The events are applied in the order the wrapper returns them,
     * so for the same field a later event overwrites an earlier one.
     */
    private void applyLocaEventOnMessage(ArrayList<Message> listOfMessages) {
        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();

        // Cached for the whole call: the deleted folder is looked up at the first trash event and
        // reused for later messages; if no record is found it stays null, that message keeps its
        // folder, and the lookup repeats at the next trash event.
        String deletedFolderId = null;
        String colorName = null;
        boolean isFlagged = false;
        for (Message message : listOfMessages) {
            for (MessageEvent event : localSyncEventDBWrapper.getAllByMessageId(message.getMessageId().toLowerCase())) {
                switch (event.getEventId()) {
                    // color flag changed
                    case 6:
                        colorName = ColorCodes.colorNameForCode(event.getValue());
                        // An empty color name clears the flag, and any other name marks the
                        // message flagged.
                        isFlagged = !"".equals(colorName);
                        message.setColorFlag(colorName);
                        message.setIsFlagged(isFlagged);
                        break;
                    // read flag changed
                    case 5:
                        // The value "0" sets the message read; any other value sets it unread.
                        boolean isRead = event.getValue().equals("0") ? true : false;
                        message.setIsRead(isRead);
                        break;
                    // moved to another folder
                    case 7:
                        // The event value is used directly as the new folder id.
                        message.setMsgFolderId(event.getValue());
                        break;
                    // moved to trash
                    case 2:
                        if(deletedFolderId == null) {
                            FolderManager manager = new FolderManager(Mail2WorldApplication.getAppContext());
                            MessageRecord record = manager.getDeletedFolder(Mail2WorldApplication.getAppContext(), message.getMemberId());
                            if(record != null) {
                                deletedFolderId = record.getItemId();
                                message.setMsgFolderId(deletedFolderId);
                            }
                        } else {
                            message.setMsgFolderId(deletedFolderId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Requests the folder list for username@domain. It throws FoldersException when the request
     * reports failure or the response code is not 200, which ends the resync in the caller before
     * any local folders change.
     */
    private List<MessageRecord> fetchAllFoldersFromServer(Member ordinaryUser)
            throws FoldersException {

        FolderNetworkWrapper folderNetworkAPIWrapper = new FolderNetworkWrapper();

        String accountEmail = ordinaryUser.getUsername() + "@"
                + ordinaryUser.getDomainName();

        boolean sentFolderRequestSuccessful = folderNetworkAPIWrapper
                .sendMailboxFoldersRequest(Mail2WorldApplication.getAppContext(),
                        ordinaryUser.getMemberId(), accountEmail, ordinaryUser.getAlias());
        if (!sentFolderRequestSuccessful
                || folderNetworkAPIWrapper.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new FoldersException();
        }

        return folderNetworkAPIWrapper.getListOfFolders();
    }

    /**
     * Sends the initial sync request with the account's before-initial-sync time (already reset to
     * -1 by the caller) and 0. If the request fails, nothing is stored and folders are left
     * unmarked.
     */
    private void fetchAndSaveFirstPageOfMessages(Member mAccount) {
        SynchronizationNetworkWrapper syncNetworkWrapper = new SynchronizationNetworkWrapper();
        boolean success = syncNetworkWrapper.sendInitialSyncRequest(Mail2WorldApplication.getAppContext(),
                                                mAccount.getAccountEmail(),
                                                mAccount.getAlias(),
                                                mAccount.getMemberId(),
                                                mAccount.getBeforeInitialSyncTime(),
                                                0);
        if(success) {
            ArrayList<Message> messages = syncNetworkWrapper.getMessages();
            // Enrichment runs before the local events, so the event values are the last ones set
            // before saving.
            initNewMessages(messages);
            applyLocaEventOnMessage(messages);
            MessageDBWrapper dbWrapper = new MessageDBWrapper();
            dbWrapper.insertOrReplaceInTx(messages, 25);

            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
            // Runs only after the messages are inserted, so the folder check can see the new
            // active messages.
            folderDBWrapper.markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(mAccount.getMemberId());
        }
    }

    private void initNewMessages (final ArrayList<Message> freshMessages) {
        MessageEnricher enricher = new MessageEnricher();
        for (Message msg : freshMessages) {
            enricher.refreshMessage(msg);
        }
    }

    /**
     * Both point syncs always run, even when the folder sync fails. The result is true only if
     * both succeed.
     */
    private boolean loadAndSaveLastSyncFolderAndMessageIds() {
        SyncEventHandler syncEventHandler = new SyncEventHandler(Mail2WorldApplication.getAppContext());
        boolean isFolderPointSyncSuccess = syncEventHandler.startFolderPointSync(
                                                Mail2WorldApplication.getAppContext(),
                                                mAccount.getAccountEmail(),
                                                mAccount.getAlias(),
                                                mAccount.getMemberId());

        boolean isPointSyncSuccess = syncEventHandler.startPointSync(Mail2WorldApplication.getAppContext(),
                                                                     mAccount.getAccountEmail(),
                                                                     mAccount.getAlias(),
                                                                     mAccount.getMemberId());

        return isPointSyncSuccess && isFolderPointSyncSuccess;
    }


    /**
     * Requests the quota for this one account through a single-element list. An IOException is
     * logged and swallowed, so the resync still goes on to restart initial sync.
     */
    private void saveFilledMemoryOnServer(Member mAccount) {
        try {
            String accountEmail = mAccount.getUsername() + "@"
                    + mAccount.getDomainName();

            ArrayList<Member> memberInfoLst = new ArrayList<>();
            memberInfoLst.add(mAccount);
            new AccountNetworkWrapper().getUserQuota(Mail2WorldApplication.getAppContext(), memberInfoLst);
        } catch (IOException exc) {
            Logger.logErrorWithCause(TAG, "IOException", exc);
        }


    }

    /**
     * The order matters: everything is first marked inactive, then the server's folders are
     * re-inserted as active, and whatever is still inactive is deleted with its messages. An empty
     * list therefore removes all of the member's folders.
     */
    private void saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(
            List<MessageRecord> freshFolders) throws RemoteException, OperationApplicationException {

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        folderDBWrapper.markAllFoldersAndMessagesAsInactiveForUser(mAccount.getMemberId());

        folderDBWrapper.insertOrReplaceAsActive(freshFolders);
        folderDBWrapper.deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(mAccount.getMemberId());

    }

    private void sendNotifyAboutUpdateScreen() {
        Intent intent = new Intent();
        // Sent to the application context only after every earlier step of the resync has run.
        intent.setAction("resync_start");
        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends InitialSynchronizationService the command value 1 for this member; stopInitialSync
     * below sends 0 the same way.
     */
    private void startInitialSync() {
        Intent initIntent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        initIntent.putExtra("KEY_COMMAND", 1);
        initIntent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());
        AppUtils.startServiceSafely(initIntent);
    }

    private void stopInitialSync() {
        Intent initIntent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        initIntent.putExtra("KEY_COMMAND", 0);
        initIntent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());
        AppUtils.startServiceSafely(initIntent);
    }

    /**
     * Blocks on this object's monitor for up to 2000 ms, returning earlier if the object is
     * notified or the thread is interrupted. An interrupt is printed and swallowed.
     */
    private void waitWhileAllThreadWillOver() {
        synchronized (this) {
            try {
                this.wait(DELAY_OF_STOP_THREAD);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startResyncForCurrentUser() {
        try {
            // Initial sync is stopped before any state changes, so it cannot write while the
            // account is being rebuilt.
            stopInitialSync();
            AccountDBWrapper wrapper = new AccountDBWrapper();
            if(mAccount != null) {
                wrapper.markAccountAsNeedResync(mAccount.getMemberId());
            } else {
                return;
            }
            // The pause comes before the time bounds are cleared, giving running sync work time to
            // stop.
            waitWhileAllThreadWillOver();
            wrapper.dropBeforeAfterTimeForInitialSync(mAccount.getMemberId());
            // Resets the in-memory copy to -1 along with the stored one, since
            // fetchAndSaveFirstPageOfMessages reads the before-time from mAccount.
            mAccount.setAfterInitialSyncTime(-1);
            mAccount.setBeforeInitialSyncTime(-1);

            boolean isSync = loadAndSaveLastSyncFolderAndMessageIds();

            // On failure the account stays flagged as needing resync and initial sync stays
            // stopped.
            if (!isSync) {
                return;
            }

            List<MessageRecord> freshFolders = fetchAllFoldersFromServer(mAccount);

            saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(
                    freshFolders);

            // Set before the message fetch, so a failed first page or quota request does not undo
            // it.
            wrapper.markAccountAsResynced(mAccount.getMemberId());

            fetchAndSaveFirstPageOfMessages(mAccount);

            saveFilledMemoryOnServer(mAccount);

            startInitialSync();
            sendNotifyAboutUpdateScreen();
        } catch (RemoteException | OperationApplicationException | FoldersException e) {
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
        }
    }
}
