/*
 * Base for folder sync jobs run as a Callable. syncFolder repeatedly requests a page of
 * DEFAULT_PAGE_SIZE messages through MessageNetworkWrapper, passes it to MessageEnricher, then
 * stores it through searchMessageDBWrapper. This continues until a short page arrives or enough
 * new messages are stored. Subclasses supply the cursor date, date limit, folder type and path for
 * each request. call returns true even after an IOException and records it only in hasFailed, so
 * callers must check that flag.
 */
package com.norlatra.messagesync;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class MessageSyncTask implements Callable<Boolean> {
    private static final String TAG = MessageSyncTask.class.getName();

    /**
     * Shared with subclasses, whose getLastDate reads the newest stored received message through
     * it.
     */
    protected SearchMessageDBWrapper searchMessageDBWrapper;
    private String folderKey;
    private boolean failed;
    /**
     * The count from lastMessage when syncFolder began, used as the baseline for reachedEnd.
     */
    private int messageCount;
    private Message lastMessage;
    /**
     * The cursor sent with each request. initCursor sets it to -2 so that the first nextDateCursor
     * normally sees a changed date and starts at attempt 1.
     */
    private long lastReceivedDate;
    private int attemptCount;
    private FolderManager folderManager;
    private long memberId;

    public MessageSyncTask(String folderKey) {
        this.folderKey = folderKey;
        searchMessageDBWrapper = new SearchMessageDBWrapper();
        folderManager = new FolderManager(Mail2WorldApplication.getAppContext());

    }

    /**
     * Asks the subclass for the cursor date each round. A new date restarts the attempt at 1, and
     * the same date increments it, so two rounds on an unchanged date send attempts 1 and then 2.
     */
    private long nextDateCursor(long cur) {
        long date = getLastDate(folderKey);
        if (date != cur) {
            attemptCount = 1;
        } else {
            attemptCount++;
        }
        return date;
    }

    private long resolveMemberId() {
        if (folderKey == null) {
            return -1;
        }
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageRecord folder = folderDBWrapper.getFolderById(folderKey);
        // The folder's member id is used as memberId. -1 means no folder, and syncFolder stops.
        return folder != null ? folder.getMemberId() : -1;
    }

    /**
     * Takes a snapshot of the newest stored received message and the count from it, which is the
     * baseline reachedEnd compares against for the whole loop.
     */
    private void initCursor() {
        lastMessage = searchMessageDBWrapper.getLastActiveReceivedMessageFor(folderKey);
        attemptCount = 1;
        lastReceivedDate = -2;
        if (lastMessage == null) {
            messageCount = 0;
        } else {
            messageCount = searchMessageDBWrapper.getCountOfMessageFrom(lastMessage, folderKey);
        }
    }

    /**
     * With a member id, paging ends once at least REQUEST_MSG_COUNT_FROM_DB messages beyond the
     * baseline count from lastMessage are stored. Without one, it ends once a single page holds
     * that many.
     */
    private boolean reachedEnd(List<Message> messages) {
        if (!new AccountRepository().getActive().hasNoMemberId()) {
            int diff = searchMessageDBWrapper.getCountOfMessageFrom(lastMessage, folderKey) - messageCount;
            return (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= diff);
        } else {
            return (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= messages.size());
        }
    }


    private boolean isPartialPage(List<Message> messages) {
        return messages == null || messages.size() < MessageManager.DEFAULT_PAGE_SIZE;
    }

    /**
     * The resync check runs before every request. The request carries the folder's item id and
     * name, the cursor, the attempt, DEFAULT_PAGE_SIZE and the four subclass values.
     */
    private List<Message> fetchFolderMessages(MessageRecord folder, long cursor, int attempt) throws IOException {
        Member member = new AccountRepository().getActive();
        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        ResyncUtils.checkAccountResync(memberId);
        return wrapper.sendFolderMessagesListQuickFilterRequest(member, folder.getItemId(), folder.getFolderName(),
                cursor, getDateLimit(), attempt, MessageManager.DEFAULT_PAGE_SIZE, getFolderType(), getFolderPath());
    }

    private void saveMessages(List<Message> messages) {
        searchMessageDBWrapper.insertOrReplaceInTx(messages);
    }

    @Override
    public Boolean call() throws Exception {
        failed = false;
        try {
            syncFolder();
        } catch (IOException e) {
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
            this.failed = true;
        }
        return true;
    }

    abstract protected long getLastDate(String folderKey);

    abstract protected int getFolderType();

    abstract protected long getDateLimit();

    abstract protected String getFolderPath();


    public boolean hasFailed() {
        return failed;
    }

    /**
     * IOException propagates to call. A missing member id ends the sync before any request.
     */
    public void syncFolder() throws IOException {
        this.memberId = resolveMemberId();
        if (memberId == -1L) {
            return;
        }

        attemptCount = 1;
        initCursor();
        boolean sync = true;
        do {
            // The folder is re-read every round, so a folder removed mid-sync ends the loop
            // without an error.
            MessageRecord folder = folderManager.getFolderById(folderKey);
            if (folder == null) {
                sync = false;
            } else {
                ResyncUtils.checkAccountResync(memberId);
                lastReceivedDate = nextDateCursor(lastReceivedDate);

                List<Message> messages = fetchFolderMessages(folder, lastReceivedDate, attemptCount);

                new MessageEnricher().saveMessages(messages);

                // Checked again after the request and enrichment, just before the page is stored.
                ResyncUtils.checkAccountResync(memberId);
                saveMessages(messages);
                // The loop continues only on a full page that has not yet pushed the stored count
                // REQUEST_MSG_COUNT_FROM_DB past the baseline. A page shorter than
                // DEFAULT_PAGE_SIZE stops it even if nothing new was stored.
                boolean hasMore = !isPartialPage(messages);
                boolean end = reachedEnd(messages);
                sync = hasMore && !end;
            }
        } while (sync);


    }


}
