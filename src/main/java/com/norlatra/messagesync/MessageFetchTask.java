/*
 * Pages messages for one folder through MessageManager.fetchMessagesPage. Paging resumes from a
 * given date or from the newest stored received message, and continues until a short page arrives
 * or enough new messages are stored. The caller waits on the CountDownLatch, which run counts down
 * when it finishes, including when no folder is found. After that, hasFailed and hasSyncConflict
 * report a caught IOException or ResyncException. Once a folder is found,
 * ReCheckMessageDataService is started after paging, whether paging ended normally or through
 * either caught exception.
 */
package com.norlatra.messagesync;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.sync.message.regular.ReCheckMessageDataService;
import com.norlatra.util.Logger;
import com.norlatra.util.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MessageFetchTask implements Runnable {
    public static final String TAG = MessageFetchTask.class.getName();

    private String folderKey = null;
    private String label = null;
    /**
     * -1 means no date was given, and run then replaces it with the newest stored received date.
     */
    private long lastDate = -1L;
    private CountDownLatch completionLatch = null;
    private boolean syncConflict = false;
    private boolean failed = false;
    private long memberId;
    /**
     * Sent with every page request. It starts at 1, is reset to 0 by advanceCursor when the cursor
     * moves, and is then incremented after each full page. So the next request uses attempt 1
     * after a move, or the previous attempt plus one when the date is unchanged.
     */
    private int attemptCount;
    private MessageManager messageManager;
    private MessageDBWrapper messageDBWrapper;
    private Message lastMessage;
    /**
     * The number of stored messages counted from lastMessage at the start of run. reachedEnd
     * measures growth against this baseline.
     */
    private int messageCount;

    /**
     * A null lastDate keeps -1, which run later replaces with the newest stored date.
     */
    public MessageFetchTask(String folderKey, CountDownLatch countDownLatch, String folderLabel, Long lastDate) {
        this.completionLatch = countDownLatch;
        this.folderKey = folderKey;
        this.label = folderLabel;
        this.attemptCount = 1;
        this.messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        this.messageDBWrapper = new MessageDBWrapper();
        if (lastDate != null) {
            this.lastDate = lastDate.longValue();
        }
    }

    private Message getLastReceivedMessage() {
        return messageDBWrapper.getLastActiveReceivedMessageFor(folderKey);
    }

    /**
     * Returns -1 when the folder has no active received message.
     */
    private long getLastReceivedDate() {
        return getLastReceivedMessage() != null ? getLastReceivedMessage().getDateReceived() : -1;
    }

    /**
     * The folder's member id is needed for the resync check and the recheck service, and -1 stands
     * for a missing key or a missing folder.
     */
    private long resolveMemberId() {
        if (folderKey == null) {
            return -1;
        }
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageRecord folder = folderDBWrapper.getFolderById(folderKey);
        return folder != null ? folder.getMemberId() : -1;
    }

    /**
     * Re-reads the newest stored received date after a full page. For example, if the cursor was
     * 1000 and the store now holds 1500, it returns 1500 and sets attemptCount to 0, so the ++ in
     * run makes the next attempt 1. If the store still holds 1000, the cursor stays and the
     * attempt keeps climbing.
     */
    private long advanceCursor(long prevDate) {
        long date = getLastReceivedDate();
        if (date != prevDate) {
            attemptCount = 0;
            return date;
        }
        return prevDate;
    }

    private void loadLastMessage() {
        lastMessage = messageDBWrapper.getLastActiveReceivedMessageFor(folderKey);
        if (lastMessage == null) {
            messageCount = 0;
            lastDate = -1;
        } else {
            messageCount = messageDBWrapper.getCountOfMessageFrom(lastMessage, folderKey);
            lastDate = lastMessage.getDateReceived();

        }
    }

    /**
     * Having no active member ends paging. With a member id, paging ends once at least
     * REQUEST_MSG_COUNT_FROM_DB more messages count from lastMessage than at the start. Without
     * one, it ends once a single page holds that many.
     */
    private boolean reachedEnd(List<Message> messages) {
        Member member = new AccountRepository().getActive();
        if (member == null) {
            return true;
        }
        if (!member.hasNoMemberId()) {
            int diff = messageDBWrapper.getCountOfMessageFrom(lastMessage, folderKey) - messageCount;
            return (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= diff);
        } else {
            return (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= messages.size());
        }
    }

    /**
     * A null page or one shorter than DEFAULT_PAGE_SIZE ends the loop, even when the request asked
     * for DEFAULT_PAGE_SIZE + 1.
     */
    private boolean isPartialPage(List<Message> messages) {
        return messages == null || messages.size() < MessageManager.DEFAULT_PAGE_SIZE;
    }

    public boolean hasFailed() {
        return failed;
    }

    public boolean hasSyncConflict() {
        return syncConflict;
    }

    @Override
    public void run() {
        failed = false;
        // If no folder is found, the latch is released and run returns without fetching and
        // without starting the recheck service.
        memberId = resolveMemberId();
        if (memberId == -1) {
            completionLatch.countDown();
            return;
        }
        try {
            // A ResyncException thrown anywhere in this block sets syncConflict and skips the
            // remaining pages.
            ResyncUtils.checkAccountResync(memberId);
            // Only the default of -1 is replaced by the last stored message's date. Any other
            // date is used as given.
            long givenDate = lastDate;
            // This runs even when a date was given, because reachedEnd needs lastMessage and
            // messageCount as its baseline.
            loadLastMessage();
            if (givenDate != -1L) {
                lastDate = givenDate;
            }
            long cur = lastDate;
            while (true) {
                List<Message> messages = null;
                // Paging from a known date asks for one message more than a full page
                int pageSize = -1L == cur ? MessageManager.DEFAULT_PAGE_SIZE
                        : MessageManager.DEFAULT_PAGE_SIZE + 1;
                messages = messageManager.fetchMessagesPage(Mail2WorldApplication.getAppContext(), folderKey, label, cur, pageSize, null, attemptCount);
                if (isPartialPage(messages)) {
                    break;
                }
                cur = advanceCursor(cur);
                attemptCount++;
                if (reachedEnd(messages)) {
                    break;
                }
            }
        } catch (ResyncException e) {
            syncConflict = true;
            Logger.logInfo(TAG, "Cannot fetch messages because of sync!");
        } catch (IOException e) {
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
            failed = true;
        }
        // Reached after a normal end and after either caught exception, so the folder is rechecked
        // even when the fetch failed or hit a resync.
        AppUtils.startServiceSafely(ReCheckMessageDataService.getIntent(folderKey, memberId));
        // Counted down last so that a thread waiting on the latch sees failed and syncConflict
        // already set.
        completionLatch.countDown();
    }
}
