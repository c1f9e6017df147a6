/*
 * Handles mail messages on the device and keeps them in step with the server. User actions such as
 * moving, deleting, marking read, flagging and snoozing change rows through the DB wrappers. Many
 * of them also queue MessageEvent rows in the local sync event table and then request an account
 * sync, so a later sync can carry them to the server. MessageNetworkWrapper calls fetch folder
 * pages, message details, attachment lists and search results, and they save drafts or send
 * messages, storing a local copy when a request fails. Results are kept in the lastMessage,
 * messages and attachments fields, and failures go to the error holder inherited from BaseHandler,
 * so callers read both after the call returns.
 */
package com.norlatra.Model.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.Activities.BaseActivity2;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageEvent;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.items.entries.MessageEntry;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.broadcast.SnoozeBroadcastReceiver;
import com.norlatra.errors.ResyncException;
import com.norlatra.search.SearchPresenter;
import com.norlatra.sync.MessageProcessor;
import com.norlatra.sync.MessageUpdateSyncer;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;
import com.norlatra.util.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Several methods keep their result in instance fields instead of only returning it. A caller
 * should read getLastMessage after the call and before the next call on the same instance, because
 * fetchMessageDetails, saveDraft and sendMessage reset it to null when they start.
 */
public class MessageManager extends BaseHandler {
    private static final String TAG = MessageManager.class.getName();

    public static int DEFAULT_PAGE_SIZE = 50;
    public static int DEFAULT_PAGE_LIMIT = 50;

    /**
     * Fewer rows than this do not fill a screen; the message list then loads older messages.
     */
    public static final int MIN_MESSAGES_ON_SCREEN = 10;

    /**
     * Set by queueSearchMessageEvents to true when the moved messages found in the main table have
     * at most one distinct sender address. Messages found only in the search table are not
     * counted, and an empty set also gives true.
     */
    public boolean isSingleSender;

    /**
     * Holds the message from the last draft save, send, local save or detail fetch. On a failed
     * upload it holds the local fallback copy; when fetchMessageDetails fails it stays null.
     */
    private Message lastMessage = null;
    /**
     * Holds the last page fetched by fetchFolderMessages. It is cleared when that method starts
     * and set again only on an HTTP 200 response for a task that was not cancelled.
     */
    private List<Message> messages;
    /**
     * Cleared to null each time syncAttachmentList starts.
     */
    private List<Attachment> attachments;

    private void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    private void setMessages(List<Message> _messages) {
        this.messages = _messages;
    }

    private void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * The context is handed to BaseHandler. Methods without a context parameter, such as
     * queueMessageEvents and sendDrafts, use the inherited context field or getContext().
     */
    public MessageManager(Context context) {
        super(context);
    }

    // Maps a move type from getJunkTargetType to a local sync event
    private MessageEvent createFolderEvent(int type, long memberId, String extId, String folderEventId, long issuDate) {
        // Type 0 builds a code-7 event whose payload is the source folder id. Types 1 and 2 build
        // code-8 events with payloads "1" and "0". getJunkTargetType returns only 0, 1 or 2, so a
        // new move type needs a case here as well, or a null event ends up in the list given to
        // insertOrReplaceInTx.
        switch (type) {
            case 0:
                return new MessageEvent(memberId, extId, 7, folderEventId, issuDate);
            case 1:
                return new MessageEvent(memberId, extId, 8, "1", issuDate);
            case 2:
                return new MessageEvent(memberId, extId, 8, "0", issuDate);
        }
        return null;
    }

    /**
     * Updates only the main message table. A message that is only in search results is untouched;
     * setForwardedStatusInFolders handles that case. dateUpdated is bumped so
     * getMessagesUpdatedAfter reports the row, and an unknown id does nothing.
     */
    public void setForwardedStatus(Context context, boolean isForwarded, String _messageId) {
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
        Message message = messageDDWrapper.getByID(_messageId);
        if (message != null) {
            message.setDateUpdated(AppUtils.getCurrentTimeMillis());
            message.setIsForwarded(isForwarded);
            new MessageEnricher().refreshMessage(message);
            messageDDWrapper.insertOrReplace(message);
        }
    }

    /**
     * Works like setForwardedStatus but for the replied flag: it changes only the main-table row,
     * bumps dateUpdated, refreshes the derived fields and does nothing for an unknown id.
     */
    public void setRepliedStatus(Context context, boolean isReplied, String _messageId) {
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
        Message message = messageDDWrapper.getByID(_messageId);
        if (message != null) {
            message.setDateUpdated(AppUtils.getCurrentTimeMillis());
            message.setIsReplied(isReplied);
            new MessageEnricher().refreshMessage(message);
            messageDDWrapper.insertOrReplace(message);
        }
    }

    @SuppressWarnings("ConstantConditions")

    private int getJunkTargetType(String currentFolderName, String targetFolderName) {
        // 0 is the result when no branch matches, so a move that touches neither Junk Mail nor the
        // junk-from-Inbox case builds the code-7 event carrying a folder id.
        int moveType = 0;

        // Order matters here. The target is tested before the current folder, so a move from Junk
        // Mail to Junk Mail takes the second branch and gives 0, not 1.
        if ("Junk Mail".equals(targetFolderName) && currentFolderName != null && currentFolderName.equals("Inbox"))
            moveType = 2;
        else if ("Junk Mail".equals(targetFolderName) && currentFolderName != null && !currentFolderName.equals("Inbox"))
            moveType = 0;
        else if ("Junk Mail".equals(targetFolderName))
            moveType = 2;
        else if ("Junk Mail".equals(currentFolderName))
            moveType = 1;

        return moveType;
    }

    /**
     * Queues one folder-move event per id for messages picked from search results, then requests a
     * sync for the active account. Each id is looked up in the main table first and then in the
     * search table, so results that exist only in search still get an event.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean queueSearchMessageEvents(Member activeAccount, String folderId, String targetFolderId, ArrayList<String> ids, ArrayList<String> extIds) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

        FolderManager folderManager = new FolderManager(getContext());
        // currentFolder is dereferenced for every message that is found, so folderId must name a
        // stored folder.
        MessageRecord currentFolder = folderManager.getFolderById(folderId);
        MessageRecord targetFolder = new MessageRecord();

        // When no target id is given, the target folder is taken from the first id's message, from
        // the main table or else the search table. ids must therefore hold at least one entry. If
        // neither lookup finds the message, the empty MessageRecord created above stays as the
        // target.
        if (targetFolderId != null && !targetFolderId.isEmpty()) { 
            targetFolder = folderManager.getFolderById(targetFolderId);
        } else {

            Message searchMessage = getMessageById(ids.get(0));
            if (searchMessage != null){
                targetFolder = folderManager.getFolderById(searchMessage.getMsgFolderId());
            } else {
                Message innerMessage = searchMessageDBWrapper.getByID(ids.get(0));
                if (innerMessage != null) 
                    targetFolder = folderManager.getFolderById(innerMessage.getMsgFolderId());
            }
        }
        // One timestamp is used for the whole batch, so every event queued by this call has the
        // same issue date.
        long issuDate = AppUtils.getCurrentTimeMillis();

        ArrayList<MessageEvent> msgEvents = new ArrayList<>();

        Set<String> sendersEmails = new HashSet<>();

        // Only messages found in the main table add their sender to the set. A message found only
        // in the search table still gets an event. Ids found in neither table are skipped without
        // an event.
        for (String id : ids) {
            Message message = getMessageById(id);
            if (message != null) {
                sendersEmails.add(message.getFromEmail());
            } else
                message = searchMessageDBWrapper.getByID(id);

            if (message == null) continue;

            // The move type comes from the two folder names. The event carries the id as given,
            // the message's own member id and the source folder's item id, which createFolderEvent
            // uses only for type 0.
            MessageEvent messageEvent = createFolderEvent(
                    getJunkTargetType(currentFolder.getFolderName(), targetFolder.getFolderName()),
                    message.getMemberId(),
                    id,
                    currentFolder.getItemId(),
                    issuDate);
            msgEvents.add(messageEvent);
        }

        // For example, two messages from the same address give a set of size 1 and the result
        // true; senders a and b give size 2 and the result false.
        isSingleSender = sendersEmails.size() <= 1;

        // Events are written in one transaction before the sync is requested, so the sync that the
        // request starts can find them.
        new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);

        // The sync runs for the account passed in and is scoped by targetFolderId as received,
        // which may be null or empty on this path.
        SyncAccountUtils.requestSync(getContext(), activeAccount, targetFolderId);
        SyncAccountUtils.sendNoInternetBroadcast(getContext());

        // The return value does not show whether any event was queued; ids that were all missing
        // still give true.
        return true;
    }

    /**
     * Queues move events for messages in the main table, which may belong to several accounts.
     * Each event takes its folder id from its own message's stored folder, and one sync is
     * requested for each distinct member afterwards.
     */
    public boolean queueMessageEvents(String currentFolderId, String targetFolderId, ArrayList<String> ids, ArrayList<String> extIds) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

        long issuDate;
        issuDate = AppUtils.getCurrentTimeMillis();

        ArrayList<MessageEvent> msgEvents = new ArrayList<>();
        ArrayList<Long> memberIds = new ArrayList<>();

        Message searchMessage = null;

        // Caches folder records under the lower-cased folder id, so a batch from one folder reads
        // the folder table once. A lookup that returns null is not cached and is tried again for
        // the next message in that folder.
        HashMap<String, MessageRecord> folders = new HashMap<>();
        MessageRecord folderRecord;
        HashMap<Long, ArrayList<String>> folderIdsByMemberId = new HashMap<>();

        for (String id : ids) {

            ArrayList<String> folderIds = new ArrayList<>();
            searchMessage = getMessageById(id);

            // Ids missing from the main table are skipped. Unlike queueSearchMessageEvents, the
            // search table is not consulted here.
            if (searchMessage == null) continue;

            if (!folderIdsByMemberId.containsKey(searchMessage.getMemberId())) {
                folderIdsByMemberId.put(searchMessage.getMemberId(), folderIds);
            } else
                folderIdsByMemberId.get(searchMessage.getMemberId()).addAll(folderIds);

            String key = searchMessage.getMsgFolderId().toLowerCase();
            if (folders.containsKey(key)) {
                folderRecord = folders.get(key);
            } else {
                folderRecord = new FolderManager(context).getFolderById(key);
                if (folderRecord != null)
                    folders.put(key, folderRecord);
            }

            // Member ids are collected before the folder check. A message whose folder is unknown
            // gets no event, but its account is still synced.
            if (!memberIds.contains(searchMessage.getMemberId()))
                memberIds.add(searchMessage.getMemberId());

            if (folderRecord == null) continue;

            MessageEvent messageEvent = createFolderEvent(
                    getJunkTargetType(currentFolderId, targetFolderId),
                    searchMessage.getMemberId(),
                    id,
                    folderRecord.getItemId(),
                    issuDate);

            msgEvents.add(messageEvent);
        }

        new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);

        AccountRepository accountRepository = new AccountRepository();

        // Each distinct member gets one unscoped sync request (empty folder id) and one
        // no-internet broadcast, so three accounts give three of each.
        for (Long memberId : memberIds) {
            Member member = accountRepository.getByMemberId(memberId);

            SyncAccountUtils.requestSync(context, member, "");
            SyncAccountUtils.sendNoInternetBroadcast(context);
        }
        return true;
    }

    /**
     * Queues read-state events for raw ids of one member without changing message rows. Every
     * event is tagged with the given member's id, and the sync is requested through the
     * application context with requestSyncWithOptions.
     */
    public boolean queueReadStatusByIds(Member member, boolean read, String... ids) {
        ArrayList<MessageEvent> msgEvents = new ArrayList<>();
        long issuDate;
        issuDate = AppUtils.getCurrentTimeMillis();

        Member selectedMember = member;

        // Uses the same mapping as markMessagesReadLocally and queueReadStatusEvents: read true
        // sends payload "0", read false sends "1".
        String status = read ? "0" : "1";

        for (String id : ids) {
            MessageEvent messageEvent = new MessageEvent(selectedMember.getMemberId(), id, 5, status, issuDate);

            msgEvents.add(messageEvent);
        }
        // All events go in one transaction, then a single sync is requested for that member with
        // the flag true and no folder scope.
        new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);
        SyncAccountUtils.requestSyncWithOptions(Mail2WorldApplication.getAppContext(), selectedMember, "", true);
        return true;
    }

    /**
     * Changes read state in the message table first, then queues one code-5 event per message and
     * requests one sync. It returns false only when a call inside the try throws RemoteException
     * or OperationApplicationException. If that happens after changeReadStatusOfMessages, the rows
     * are already changed but no events were stored.
     */
    public boolean markMessagesReadLocally(Context context, boolean read, Message... messages) {
        boolean result = false;

        try {
            ArrayList<MessageEvent> msgEvents = new ArrayList<>();
            ArrayList<Long> memberIds = new ArrayList<>();
            long issuDate = AppUtils.getCurrentTimeMillis();

            String status;
            if (read)
                status = "0";
            else
                status = "1";

            // The rows change before any event is queued, so the list shows the new read state
            // even if the sync runs much later.
            new MessageDBWrapper().changeReadStatusOfMessages(messages, read);

            for (Message message : messages) {

                if (!memberIds.contains(message.getMemberId())) memberIds.add(message.getMemberId());

                MessageEvent messageEvent = new MessageEvent(message.getMemberId(), message.getMessageId(), 5, status, issuDate);
                msgEvents.add(messageEvent);
            }
            new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);
            AccountRepository accountRepository = new AccountRepository();

            // An empty varargs call still writes an empty event batch and returns true, but
            // requests no sync. Otherwise the sync goes to the active account and is scoped by the
            // first message's folder.
            if (messages.length > 0) {
                Member member = accountRepository.getActive();

                SyncAccountUtils.requestSync(context, member, messages[0].getMsgFolderId());
            }
            result = true;

        } catch (RemoteException | OperationApplicationException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Queues code-6 flag events for the server without changing local rows; setFlagColor makes the
     * local change. Null or empty input returns false before anything is written.
     */
    public boolean changeFlagStatus(Context context, FlagColor colorFlag, Message... messages) {

        if (messages == null || messages.length == 0) return false;

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        String status;
        // Red sends "4", Yellow "3", Green "2" and Blue "1". NotFlagged, and any value not listed,
        // sends "0".
        switch (colorFlag) {
            case Red:
                status = "4";
                break;
            case Yellow:
                status = "3";
                break;
            case Green:
                status = "2";
                break;
            case Blue:
                status = "1";
                break;
            case NotFlagged:
            default:
                status = "0";
                break;
        }

        ArrayList<MessageEvent> msgEvents = new ArrayList<>();
        ArrayList<Long> memberIds = new ArrayList<>();

        long issuDate = AppUtils.getCurrentTimeMillis();
        for (Message message : messages) {

            if (!memberIds.contains(message.getMemberId())) memberIds.add(message.getMemberId());

            MessageEvent messageEvent = new MessageEvent(message.getMemberId(), message.getMessageId(), 6, status, issuDate);
            msgEvents.add(messageEvent);
        }

        new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);
        AccountRepository accountRepository = new AccountRepository();

        Logger.logVerbose("REST_API", "Sync/AllEvents -> changeMessageFlaggedStatus");

        // The sync goes to the active account even when the messages belong to several members,
        // and it is scoped by the first message's folder.
        Member member = accountRepository.getActive();

        SyncAccountUtils.requestSync(context, member, messages[0].getMsgFolderId());
        SyncAccountUtils.sendNoInternetBroadcast(context);
        return true;
    }

    /**
     * A member without a member id stands for all accounts, so every enabled account sends the
     * block request; otherwise only currentMember sends it. Nothing is queued as an event: each
     * request goes straight to the network.
     */
    public boolean blockSenders(Context context, Member currentMember, String... emails) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        List<Member> syncMembers = new ArrayList<>();
        boolean isSuccess = false;

        if (currentMember.hasNoMemberId()) {
            AccountRepository accountRepository = new AccountRepository();
            syncMembers = accountRepository.getEnabledAccounts();
        } else
            syncMembers.add(currentMember);

        // The result is true if any request succeeds. For example, with three enabled accounts
        // where only the second succeeds, the method still returns true. An empty list of enabled
        // accounts returns false.
        for (Member member : syncMembers)
            if (messageNetworkWrapper.sendBlockMultipleSenderRequest(context,
                    member.getAccountEmail(), member.getAlias(), member.getMemberId(), emails))
                isSuccess = true;

        return isSuccess;
    }

    /**
     * Works like blockSenders but sends the unblock request. It uses the same all-accounts rule
     * for a member without an id and returns true if any account succeeds.
     */
    public boolean unblockSenders(Context context, Member currentMember, String... emails) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        List<Member> syncMembers = new ArrayList<>();
        boolean isSuccess = false;

        if (currentMember.hasNoMemberId()) {
            AccountRepository accountRepository = new AccountRepository();
            syncMembers = accountRepository.getEnabledAccounts();
        } else
            syncMembers.add(currentMember);

        for (Member member : syncMembers)
            if (messageNetworkWrapper.sendUnblockMultipleSenderRequest(context,
                    member.getAccountEmail(), member.getAlias(), member.getMemberId(), emails))
                isSuccess = true;

        return isSuccess;
    }

    /**
     * dateSnoozed may be given in seconds or in milliseconds. The row stores seconds and the alarm
     * gets milliseconds. Each id must exist in the main table, because the message is dereferenced
     * without a check.
     */
    public boolean snoozeMessages(long dateSnoozed, ArrayList<String> messages) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message message;
        long time;

        for (String id : messages) {
            time = dateSnoozed;
            // Values above 100000000000 are taken as milliseconds. For example, 1700000000000 is
            // stored as 1700000000, while 1700000000 is already in seconds and is stored as it is.
            if (dateSnoozed > 100000000000L) time = dateSnoozed / 1000L;

            message = getMessageById(id);

            message.setSnoozed(true);
            message.setDateSnoozed(time);

            messageDBWrapper.update(message);

            // dateSnoozed itself is converted, not a copy. From the second id on it is already in
            // milliseconds, so the check above divides it for storage and this check leaves it
            // alone. For example, 1700000000 becomes 1700000000000 for every alarm.
            if (dateSnoozed < 100000000000L) dateSnoozed = dateSnoozed * 1000L;
            scheduleSnoozeAlarm(dateSnoozed, message);
        }
        return true;
    }

    /**
     * Reverses a snooze for each message: the flag is cleared, the snooze date is reset to the
     * received date, the row is updated and the pending alarm is cancelled. This is the same work
     * clearSnooze does for one message.
     */
    public boolean unsnoozeMessages(ArrayList<Message> messages) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (Message message : messages) {
            message.setSnoozed(false);
            message.setDateSnoozed(message.getDateReceived());

            messageDBWrapper.update(message);
            cancelSnooze(message);
        }
        return true;
    }

    /**
     * The PendingIntent is matched by the request code message.hashCode() and the receiver class.
     * Extras take no part in PendingIntent matching, so the id extra added by scheduleSnoozeAlarm
     * need not be rebuilt here. The message must hash to the same value it had when the alarm was
     * scheduled.
     */
    public void cancelSnooze(Message message) {
        Context context = Mail2WorldApplication.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SnoozeBroadcastReceiver.class);

        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, message.hashCode(), alarmIntent, 0);

        if (alarmManager != null)
            alarmManager.cancel(alarmPendingIntent);
    }

    /**
     * Called by deleteMessagesInBackground, deleteMessagesAndSync, removeMessagesLocally and
     * removeMessagesFromFolder, so a removed message does not fire a snooze alarm later. It writes
     * the row and cancels the alarm even for a message that was never snoozed.
     */
    public void clearSnooze(Message message) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        message.setSnoozed(false);
        message.setDateSnoozed(message.getDateReceived());
        messageDBWrapper.update(message);

        cancelSnooze(message);
    }

    /**
     * Returns null, not an empty list, when the query throws anything at all. Callers must check
     * for null before iterating.
     */
    public List<Message> getSnoozedMessages() {

        List<Message> result;
        try {
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            result = messageDBWrapper.getAllMessagesWasSnoozed();
        } catch (Throwable ex) {
            Logger.logWarningWithCause(TAG, ex.getMessage(), ex);
            return null;
        }
        return result;
    }

    /**
     * dateSnoozed is a wall-clock time in milliseconds, as RTC_WAKEUP expects. The request code is
     * message.hashCode(), and FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
     * for the same message. The cancel before set removes any earlier alarm for that message, so
     * only the new time remains.
     */
    public void scheduleSnoozeAlarm(long dateSnoozed, Message message) {
        Context context = Mail2WorldApplication.getAppContext();

        Intent alarmIntent = new Intent(context, SnoozeBroadcastReceiver.class);
        // The message id travels to SnoozeBroadcastReceiver under the key EXTRA_KEY_MESSAGE_ID.
        alarmIntent.putExtra("EXTRA_KEY_MESSAGE_ID", message.getMessageId());

        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, message.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(alarmPendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateSnoozed, alarmPendingIntent);
    }

    /**
     * Queues a code-2 delete event for each id found in the main table or the search table and
     * clears its snooze. Only rows marked as moving are removed at once; other rows stay until a
     * sync handles the events. Null or empty input returns false before anything is logged or
     * written.
     */
    public boolean deleteMessagesInBackground(String... ids) {
        if (ids == null || ids.length == 0) return false;

        Logger.logWarning("LOG", "before deleteMessagesInBackground() 1");

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        ArrayList<MessageEvent> messageEvents = new ArrayList<>();
        Message message;
        long issuDate;

        ArrayList<Long> memberIds = new ArrayList<>();

        String lastFolderId = null;

        for (String id : ids){
            message = getMessageById(id);

            // Falls back to the search table, so a result shown only in search can still be
            // deleted.
            if (message == null) message = getSearchMessageById(id);

            if (message == null) continue;

            clearSnooze(message);

            // Keeps the folder of the last message found. It scopes the sync below when all
            // messages belong to one account.
            lastFolderId = message.getMsgFolderId();

            String messStatus;
            if (message != null) {
                if (message.getIsMsgMoving())
                    messStatus = "1";
                else
                    messStatus = "0";
            } else
                messStatus = "0";

            // Unlike the other queue methods, each event here gets its own current time instead of
            // one time for the batch.
            issuDate = AppUtils.getCurrentTimeMillis();

            if (!memberIds.contains(message.getMemberId())) memberIds.add(message.getMemberId());
            MessageEvent messageEvent = new MessageEvent(message.getMemberId(), id, 2, messStatus, issuDate);
            messageEvents.add(messageEvent);

            // A moving message (payload "1") has its main-table row removed by id right away.
            // Arrays.asList wraps the single id for the batch remove.
            if (message.getIsMsgMoving()) {
                messageDBWrapper.removeByIdInTx(Arrays.asList(id));
            }
        }

        LocalSyncEventDBWrapper localEventWrapper = new LocalSyncEventDBWrapper();
        localEventWrapper.insertOrReplaceInTx(messageEvents);

        AccountRepository accountRepository = new AccountRepository();

        // If the messages span more than one account, one unscoped sync is requested for member id
        // 0. If they all belong to one account, that member's sync is scoped by lastFolderId. If
        // no message was found, no sync is requested but the broadcast is still sent. For example,
        // ids from members 3 and 5 lead to getByMemberId(0L).
        if (memberIds.size() > 1) {
            Member accountMember = accountRepository.getByMemberId(0L);
            SyncAccountUtils.requestSync(getContext(), accountMember, "");
        } else if (!memberIds.isEmpty()) {
            Member accountMember = accountRepository.getByMemberId(memberIds.get(0));
            SyncAccountUtils.requestSync(getContext(), accountMember, lastFolderId);
        }

        SyncAccountUtils.sendNoInternetBroadcast(getContext());
        return true;
    }

    /**
     * Takes Message objects instead of ids and clears each snooze. It queues a delete event only
     * for ids in the 8-4-4-4-12 word-character form. Local drafts that got a millisecond id from
     * saveNewMessage or saveLocalDraft therefore get no event, but moving rows are still removed
     * locally.
     */
    public boolean deleteMessagesAndSync(Context context, Message... messages) {

        long issuDate = AppUtils.getCurrentTimeMillis();

        ArrayList<MessageEvent> messageEvents = new ArrayList<>();
        ArrayList<Long> memberIds = new ArrayList<>();

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (Message msg : messages) {

            clearSnooze(msg);

            boolean isMessageMoving = msg.getIsMsgMoving();
            String status = isMessageMoving ? "1" : "0";

            if (!memberIds.contains(msg.getMemberId())) memberIds.add(msg.getMemberId());

            // For example, "a1b2c3d4-0000-1111-2222-333344445555" matches, while "1700000000000"
            // does not match and gets no event. \w also accepts letters beyond hex digits and the
            // underscore.
            String regex = "\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}";
            if (msg.getMessageId().matches(regex)) {
                Logger.logVerbose("delete_last", "msg id put LocEvent : " + msg.getMessageId());
                MessageEvent messageEvent = new MessageEvent(msg.getMemberId(), msg.getMessageId(), 2, status, issuDate);
                messageEvents.add(messageEvent);
            }

            // Rows not marked moving are left in the table for the sync to resolve.
            if (isMessageMoving) messageDBWrapper.remove(msg);
        }
        LocalSyncEventDBWrapper localEventWrapper = new LocalSyncEventDBWrapper();

        Logger.logVerbose("delete_last", "before insertOrReplace locEvent");
        localEventWrapper.insertOrReplaceInTx(messageEvents);

        AccountRepository accountRepository = new AccountRepository();
        // Each distinct member gets its own unscoped sync. This differs from
        // deleteMessagesInBackground, which uses member id 0 when several accounts are involved.
        for (Long memberId : memberIds) {
            Member member = accountRepository.getByMemberId(memberId);
            SyncAccountUtils.requestSync(context, member, "");
        }

        SyncAccountUtils.sendNoInternetBroadcast(context);
        return true;
    }

    /**
     * Deletes rows from the main table only and queues no event, so the server is not told. Each
     * message's snooze alarm is cleared first.
     */
    public boolean removeMessagesLocally(Context context, Message... messages) {
        ArrayList<Long> memberIds = new ArrayList<>();

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        for (Message msg : messages) {

            clearSnooze(msg);

            if (!memberIds.contains(msg.getMemberId())) memberIds.add(msg.getMemberId());

            messageDBWrapper.remove(msg);
            // The new-message count is recalculated once per message. A batch of n messages from
            // one folder therefore recalculates that folder n times.
            folderDBWrapper.recalculateNewMessCount(msg.getMemberId(), msg.getMsgFolderId());
        }
        return true;
    }

    /**
     * Moves messages into the account's deleted folder in the counters. It queues delete events
     * for ids in the 8-4-4-4-12 form, removes moving rows and requests one sync for currentMember.
     * Rows not marked moving keep their stored folder id here.
     */
    public boolean removeMessagesFromFolder(Context context, Member currentMember, Message... messages) {
        long issuDate;
        issuDate = AppUtils.getCurrentTimeMillis();

        ArrayList<MessageEvent> messageEvents = new ArrayList<>();

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        FolderManager folderManager = new FolderManager(context);
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        // A null member returns false before any message, snooze or counter is touched.
        if (currentMember == null) return false;

        MessageRecord deleteItems = folderManager.getDeletedFolder(context, currentMember.getMemberId());
        MessageRecord folder = null;

        for (Message msg : messages) {
            if (msg == null) {
                continue;
            }

            if (folder == null) {
                folder = folderDBWrapper.getByID(msg.getMsgFolderId());
            }

            clearSnooze(msg);

            if (folder != null) {
                // An unread message moves both its new count and its total by one; a read message
                // moves only the total. For example, Inbox with 4 new and 20 total loses one
                // unread message and ends at 3 and 19, and the deleted folder gains 1 in each
                // count.
                if (!msg.getIsRead()) {
                    folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (deleteItems != null) {
                        deleteItems.setNewMessageCount(deleteItems.getNewMessageCount() + 1);
                        deleteItems.setMessageCount(deleteItems.getMessageCount() + 1);
                    }
                } else {
                    // A read message leaving Drafts does not lower that folder's total, but the
                    // deleted folder's total still goes up by one.
                    if (!folder.getFolderName().equals("Drafts")) {
                        folder.setMessageCount(folder.getMessageCount() - 1);
                    }

                    if (deleteItems != null) {
                        deleteItems.setMessageCount(deleteItems.getMessageCount() + 1);
                    }
                }
            }

            boolean isMessageMoving = msg.getIsMsgMoving();

            String status = isMessageMoving ? "1" : "0";

            String regex = "\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}";

            if (msg.getMessageId().matches(regex)) {
                MessageEvent messageEvent = new MessageEvent(msg.getMemberId(), msg.getMessageId(), 2, status, issuDate);
                messageEvents.add(messageEvent);
            }

            if (isMessageMoving) messageDBWrapper.remove(msg);
        }
        // The counters are changed in memory during the loop and each folder record is written
        // once afterwards.
        if (folder != null) {
            folderDBWrapper.update(folder);
        }
        if (deleteItems != null) {
            folderDBWrapper.update(deleteItems);
        }

        LocalSyncEventDBWrapper localEventWrapper = new LocalSyncEventDBWrapper();
        localEventWrapper.insertOrReplaceInTx(messageEvents);

        // One sync is requested with the flag true and no folder scope. Events queued for messages
        // of other members still reach the table.
        SyncAccountUtils.requestSyncWithOptions(context, currentMember, "", true);

        return true;
    }

    /**
     * Removes one row and passes false to updateUnreadCounter for its folder, the opposite of the
     * true that saves in this class pass. No event is queued and the snooze alarm is not cleared.
     */
    public void removeMessage(Context context, Message message, Member member) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.remove(message);

        FolderManager folderManager = new FolderManager(context);
        folderManager.updateUnreadCounter(context, message.getMsgFolderId(), false);
    }

    /**
     * Applies a move to local rows. Counters move from each message's folder to destinationFolder,
     * and the message takes the destination id and is marked as not fully loaded. With a null
     * destination the message is only marked as moving and keeps its folder id. The destination
     * record is changed in memory and written once at the end.
     */
    @SuppressWarnings("SameParameterValue")

    public void moveMessagesToFolder(Context context, boolean isUpdateCount, MessageRecord destinationFolder, Message... messages) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        Message lastMessageInFolder;

        MessageRecord folder = null;

        for (Message message : messages) {

            if (message == null) continue;

            // Every message starts out active. Below it is marked inactive if it is older than the
            // newest active message already in the destination.
            message.setIsMsgActive(Message.MSG_ACTIVE);

            folder = folderDBWrapper.getByID(message.getMsgFolderId());

            if (folder != null) {
                if (!message.getIsRead()) {

                    folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (destinationFolder != null) {
                        destinationFolder.setNewMessageCount(destinationFolder.getNewMessageCount() + 1);
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                } else {

                    if (!folder.getFolderName().equals("Drafts"))
                        folder.setMessageCount(folder.getMessageCount() - 1);

                    if (destinationFolder != null) {
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                }
            }

            if (destinationFolder != null) {
                lastMessageInFolder = messageDBWrapper.getLastActiveReceivedMessageFor(destinationFolder.getItemId());

                // For example, if the newest active message in the destination was received at
                // 1000, a moved message received at 900 becomes inactive, while one received at
                // 1100 stays active. An empty destination leaves the message active.
                if (lastMessageInFolder != null && message.getDateReceived() < lastMessageInFolder.getDateReceived())
                    message.setIsMsgActive(Message.MSG_NOT_ACTIVE);

                // The newest message in the destination is looked up before this message's folder
                // id changes, so it never compares the message with itself.
                message.setMsgFolderId(destinationFolder.getItemId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }
            messageDBWrapper.updateWithoutBigFieldsAndIsActive(message);
        }

        if (folder != null) {
            folderDBWrapper.update(folder);
        }

        if (destinationFolder != null)
            folderDBWrapper.update(destinationFolder);
    }

    /**
     * Moves messages to folderTo in the main table and the search table. Counters are cached per
     * source folder and written in one transaction. The main-table copy, found by id, gets the new
     * folder id, is refreshed and is saved. The objects passed in are written back only to the
     * search table, through updateOnlyMetaData.
     */
    @SuppressWarnings("unused")
    public void moveMessages(Context context, MessageRecord folderTo, Message... messages) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBW = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBUtils = new SearchMessageDBWrapper();

        MessageRecord folder = null;

        // Keyed by the lower-cased source folder id, so a batch from one folder changes a single
        // record whose counters build up across messages.
        HashMap<String, MessageRecord> hashMap = new HashMap<>();

        Message innerMessage;
        String _key;
        ArrayList<Message> innerMessages = new ArrayList<>();

        MessageEnricher messageEnricher = new MessageEnricher();

        for (Message message : messages) {
            if (message == null) continue;

            _key = message.getMsgFolderId();
            _key = _key.toLowerCase();

            if (hashMap.containsKey(_key)) {
                folder = hashMap.get(_key);
            } else {
                folder = folderDBWrapper.getByID(message.getMsgFolderId());
                if (folder != null)
                    hashMap.put(_key, folder);
            }

            if (folder != null) {

                if (!message.getIsRead()) {
                    folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                } else {

                    // Unlike moveMessagesToFolder, a read message leaving Drafts also lowers that
                    // folder's total here.
                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                }
            }

            if (folderTo != null) {
                message.setMsgFolderId(folderTo.getItemId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            // The passed object may come from search results, so the main-table row is loaded
            // separately and receives the new folder id itself.
            innerMessage = messageDBW.getByID(message.getMessageId());
            if (innerMessage != null) {
                innerMessage.setMsgFolderId(folderTo.getItemId());
                messageEnricher.refreshMessage(innerMessage);
                innerMessages.add(innerMessage);
            }

            message.setMsgFolderId(folderTo.getItemId());
            messageEnricher.refreshMessage(message);
        }

        if (!hashMap.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMap.values()));

        folderDBWrapper.update(folderTo);

        for (Message msg : innerMessages) {
            messageDBW.updateWithoutBigFields(msg);
        }

        // Every non-null passed message gets its metadata written to the search table, whether or
        // not it also exists in the main table.
        for (Message msg : messages) {
            searchMessageDBUtils.updateOnlyMetaData(msg);
        }

    }

    /**
     * Follows the moveMessages flow, but the target is looked up by folder name for each account
     * and cached by member id. Messages from several accounts therefore each go to their own
     * account's folder with that name. With a null name or no such folder, only the source
     * counters drop and the message is marked moving. Each message's source folder must exist,
     * because its counters are changed without a null check.
     */
    public void moveMessagesToFolderByName(Context context, String folderName, Message... messages) {

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBUtils = new SearchMessageDBWrapper();

        MessageRecord folder = null;
        MessageRecord folderTo = null;

        // Source folders keyed by the lower-cased folder id, written back in one transaction after
        // the loop.
        HashMap<String, MessageRecord> hashMapFolders = new HashMap<>();
        // Target folders keyed by member id, because the same folder name resolves to a different
        // record in each account.
        HashMap<Long, MessageRecord> hashMapFoldersTo = new HashMap<>();

        String key;
        ArrayList<Message> messageListWithUpdatFolderId = new ArrayList<>();
        Message accMessage;

        MessageEnricher messageEnricher = new MessageEnricher();

        for (Message message : messages) {
            if (message == null) continue;

            key = message.getMsgFolderId();
            key = key.toLowerCase();

            if (hashMapFolders.containsKey(key)) {
                folder = hashMapFolders.get(key);
            } else {
                folder = folderDBWrapper.getByID(message.getMsgFolderId());

                if (folder != null)
                    hashMapFolders.put(key, folder);
            }

            if (folderName != null) {
                if (hashMapFoldersTo.containsKey(message.getMemberId())) {
                    folderTo = hashMapFoldersTo.get(message.getMemberId());
                } else {
                    folderTo = folderDBWrapper.getByFolderName(message.getMemberId(), folderName);

                    if (folderTo != null)
                        hashMapFoldersTo.put(message.getMemberId(), folderTo);
                }
            }

            if (!message.getIsRead()) {

                folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                folder.setMessageCount(folder.getMessageCount() - 1);

                if (folderTo != null) {
                    folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                    folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                }

            } else {

                folder.setMessageCount(folder.getMessageCount() - 1);

                if (folderTo != null) {
                    folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                }
            }

            if (folderTo != null) {
                message.setMsgFolderId(folderTo.getItemId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            // The main-table copy gets the new folder id only when a target exists, and it is
            // refreshed either way. The passed object updates only the search table below.
            accMessage = messageDBWrapper.getByID(message.getMessageId());
            if (accMessage != null) {
                if (folderTo != null)
                    accMessage.setMsgFolderId(folderTo.getItemId());
                messageEnricher.refreshMessage(accMessage);
                messageListWithUpdatFolderId.add(accMessage);
            }

            if (folderTo != null)
                message.setMsgFolderId(folderTo.getItemId());
            messageEnricher.refreshMessage(message);
        }

        if (!hashMapFolders.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolders.values()));

        if (!hashMapFoldersTo.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFoldersTo.values()));

        for (Message msg : messageListWithUpdatFolderId) {
            messageDBWrapper.updateWithoutBigFields(msg);
        }

        // The passed objects, including ones without a main-table row, write their folder and
        // metadata to the search table.
        for (Message msg : messages) {
            searchMessageDBUtils.updateOnlyMetaData(msg);
        }

    }

    /**
     * Moves messages to the account folder named folderName. It recomputes counters and the active
     * flag, and inserts rows missing from the main table. As soon as a message's source folder is
     * unknown, it posts a connection-trouble toast and returns false. Rows of earlier messages are
     * then already written, but no folder counters are saved.
     */
    public boolean updateMessageFolders(Context context, String folderName, Message... messages) throws ResyncException {

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        MessageRecord folder = null;
        MessageRecord folderTo = null;

        HashMap<String, MessageRecord> hashMapFolders = new HashMap<>();
        HashMap<Long, MessageRecord> hashMapFoldersTo = new HashMap<>();

        String key;
        for (Message message : messages) {
            if (message != null) {
                message.setIsMsgActive(Message.MSG_ACTIVE);

                key = message.getMsgFolderId();
                key = key.toLowerCase();

                if (hashMapFolders.containsKey(key)) {
                    folder = hashMapFolders.get(key);
                } else {
                    folder = folderDBWrapper.getByID(message.getMsgFolderId());

                    if (folder != null)
                        hashMapFolders.put(key, folder);
                }

                // The toast is posted through a Handler on the main looper, because Android UI
                // such as a Toast must be shown from the main thread and this method may run
                // elsewhere.
                if (folder == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showConnectionTrouble(context);
                        }
                    });
                    return false;
                }

                if (folderName != null) {
                    if (hashMapFoldersTo.containsKey(message.getMemberId())) {
                        folderTo = hashMapFoldersTo.get(message.getMemberId());
                    } else {
                        folderTo = folderDBWrapper.getByFolderName(message.getMemberId(), folderName);

                        if (folderTo != null)
                            hashMapFoldersTo.put(message.getMemberId(), folderTo);
                    }

                    // Deleted Items is exempt: a message moved there stays active whatever its
                    // date. For any other target, a message older than the newest active message
                    // there becomes inactive.
                    if (folderTo != null) {
                        Message messageRecord = messageDBWrapper.getLastActiveReceivedMessageFor(folderTo.getItemId());
                        if (!folderTo.getFolderName().equals("Deleted Items") &&
                                messageRecord != null &&
                                message.getDateReceived() < messageRecord.getDateReceived()) {
                            message.setIsMsgActive(Message.MSG_NOT_ACTIVE);
                        }
                    }
                }

                if (!message.getIsRead()) {

                    folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                } else {

                    folder.setMessageCount(folder.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                }

                if (folderTo != null) {
                    message.setMsgFolderId(folderTo.getItemId());
                    message.setIsFullLoaded(false);
                } else {
                    message.setIsMsgMoving(true);
                }
            }

            // Works as an upsert by id. A stored row gets its metadata and active flag updated; an
            // unknown id is inserted as a whole new row.
            if (messageDBWrapper.getByID(message.getMessageId()) != null) {
                messageDBWrapper.updateWithoutBigFieldsAndIsActive(message);
            } else {
                messageDBWrapper.insert(message);
            }
        }

        // Counter changes are saved only when the loop finishes, so the early return above leaves
        // both caches unsaved.
        if (!hashMapFolders.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolders.values()));

        if (!hashMapFoldersTo.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFoldersTo.values()));

        return true;
    }

    /**
     * Changes read state locally only, with no event queued. New-message counts change only when a
     * message's state actually flips. The main-table copy and the search table are updated. A
     * message whose folder is unknown is not changed in memory, but its search row is still
     * written with its current read state.
     */
    public void markMessagesRead(Context context, boolean isRead, Message... messages) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        MessageRecord folder = null;
        ArrayList<Message> messageListWithUpdatFolderId = new ArrayList<>();

        HashMap<String, MessageRecord> hashMapFolders = new HashMap<>();

        String key;

        // One update time for the whole batch, stored on both the passed object and its main-table
        // copy.
        long datUpdated = AppUtils.getCurrentTimeMillis();

        for (Message message : messages) {

            if (message == null) continue;

            key = message.getMsgFolderId();
            key = key.toLowerCase();

            if (hashMapFolders.containsKey(key)) {
                folder = hashMapFolders.get(key);
            } else {
                folder = folderDBWrapper.getByID(message.getMsgFolderId());
                if (folder != null)
                    hashMapFolders.put(key, folder);
            }

            if (folder != null) {
                // For example, marking three unread messages in one folder as read lowers its new
                // count by 3; a message that was already read leaves the count alone.
                if (isRead) {

                    if (!message.getIsRead()) {
                        folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    }
                } else {
                    if (message.getIsRead()) {
                        folder.setNewMessageCount(folder.getNewMessageCount() + 1);
                    }
                }

                message.setIsRead(isRead);
                message.setDateUpdated(datUpdated);

                // The main-table row is loaded separately, because the passed object may be a
                // search result. A message that is only in search updates just the search table.
                Message accMessage = messageDBWrapper.getByID(message.getMessageId());
                if (accMessage != null) {
                    accMessage.setIsRead(isRead);
                    accMessage.setDateUpdated(datUpdated);
                    messageListWithUpdatFolderId.add(accMessage);
                }
            }
        }

        if (!hashMapFolders.isEmpty())
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolders.values()));

        for (Message msg : messageListWithUpdatFolderId) {
            messageDBWrapper.updateWithoutBigFields(msg);
        }

        // Every non-null passed message writes its read flag and update time to the search table,
        // even when its folder was not found.
        for (Message message : messages) {
            searchMessageDBWrapper.updateOnlyReadStatus(message.getIsRead(), message.getDateUpdated(), message.getMessageId());
        }

    }

    /**
     * Used by changeFlagStatus, which sends a numeric payload, and by setFlagColor, which stores a
     * colour name.
     */
    public static enum FlagColor {
        Red,
        Yellow,
        Green,
        Blue,
        NotFlagged
    }

    /**
     * Stores the flag colour locally as red, yellow, green or blue, or as an empty string for
     * NotFlagged, and derives isFlagged from it. A null array returns at once and null entries are
     * skipped. Main-table copies and the search table are both updated; no event is queued, since
     * changeFlagStatus does that.
     */
    public void setFlagColor(Context context, FlagColor colorFlag, Message... messages) {
        SearchMessageDBWrapper searchMessageDBUtils = new SearchMessageDBWrapper();
        MessageDBWrapper messageDBW = new MessageDBWrapper();

        ArrayList<Message> innerMessages = new ArrayList<>();

        if (messages == null) return;

        for (Message message : messages) {
            if (message == null) continue;

            String flaggedStatus = "";
            switch (colorFlag) {
                case Red:
                    flaggedStatus = "red";
                    break;
                case Yellow:
                    flaggedStatus = "yellow";
                    break;
                case Green:
                    flaggedStatus = "green";
                    break;
                case Blue:
                    flaggedStatus = "blue";
                    break;
                case NotFlagged:
                    break;
            }

            message.setColorFlag(flaggedStatus);

            // The flag follows the stored name, so NotFlagged, and any value that leaves the name
            // empty, sets isFlagged to false.
            if (flaggedStatus.isEmpty())
                message.setIsFlagged(false);
            else
                message.setIsFlagged(true);

            message.setDateUpdated(AppUtils.getCurrentTimeMillis());

            // The main-table copy is loaded separately and takes the same colour, flag and a fresh
            // update time.
            Message innerMessage = messageDBW.getByID(message.getMessageId());
            if (innerMessage != null) {
                innerMessage.setColorFlag(flaggedStatus);
                innerMessage.setIsFlagged(message.getIsFlagged());
                innerMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
                innerMessages.add(innerMessage);
            }
        }

        for (Message msg : innerMessages) {
            messageDBW.updateWithoutBigFields(msg);
        }

        // Every non-null passed message writes its flag to the search table, including ones with
        // no main-table row.
        for (Message message : messages) {
            searchMessageDBUtils.updateOnlyFlag(message);
        }

    }

    /**
     * Starts from the search table. A message absent there changes nothing, even if it is in the
     * main table; setForwardedStatus covers that case. When it is found, the main copy and the
     * search row both get the flag and a fresh update time.
     */
    public void setForwardedStatusInFolders(Context context, boolean isForwarded, String _messageId) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();

        MessageEnricher messageEnricher = new MessageEnricher();

        Message message = searchMessageDBWrapper.getByID(_messageId);
        if (message != null) {
            message.setDateUpdated(AppUtils.getCurrentTimeMillis());
            message.setIsForwarded(isForwarded);
            messageEnricher.refreshMessage(message);

            Message messageReceived = messageDDWrapper.getByID(message.getMessageId());
            if (messageReceived != null) {
                messageReceived.setDateUpdated(AppUtils.getCurrentTimeMillis());
                messageReceived.setIsForwarded(isForwarded);
                messageEnricher.refreshMessage(messageReceived);
                messageDDWrapper.updateWithoutBigFields(messageReceived);
            }
            searchMessageDBWrapper.updateOnlyForwardInfo(isForwarded, message.getDateUpdated(), message.getMessageId());
        }
    }

    /**
     * Works like setForwardedStatusInFolders for the replied flag. The search table decides
     * whether anything happens, and the main-table copy is updated without its large fields.
     */
    public void setRepliedStatusInFolders(Context context, boolean isReplied, String _messageId) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();

        MessageEnricher messageEnricher = new MessageEnricher();

        Message message = searchMessageDBWrapper.getByID(_messageId);
        if (message != null) {
            message.setDateUpdated(AppUtils.getCurrentTimeMillis());
            message.setIsReplied(isReplied);
            messageEnricher.refreshMessage(message);

            Message messageReceived = messageDDWrapper.getByID(message.getMessageId());
            if (messageReceived != null) {
                messageReceived.setDateUpdated(AppUtils.getCurrentTimeMillis());
                messageReceived.setIsReplied(isReplied);
                messageEnricher.refreshMessage(messageReceived);
                messageDDWrapper.updateWithoutBigFields(messageReceived);
            }
            searchMessageDBWrapper.updateOnlyReplyInfo(isReplied, message.getDateUpdated(), message.getMessageId());
        }
    }

    /**
     * Works like queueReadStatusByIds, but each event carries its own message's member id while
     * the sync is requested only for selectedMember.
     */
    public boolean queueReadStatusEvents(Context context, Member selectedMember, boolean isRead, Message... messages) {
        ArrayList<MessageEvent> msgEvents = new ArrayList<>();
        long issuDate;
        issuDate = AppUtils.getCurrentTimeMillis();

        String status = isRead ? "0" : "1";

        for (Message message : messages) {
            MessageEvent messageEvent = new MessageEvent(message.getMemberId(), message.getMessageId(), 5, status, issuDate);

            msgEvents.add(messageEvent);
        }
        new LocalSyncEventDBWrapper().insertOrReplaceInTx(msgEvents);
        SyncAccountUtils.requestSyncWithOptions(context, selectedMember, "", true);
        return true;
    }

    /**
     * Removes an account's rows from the main table only. The search table, attachments and queued
     * events are not touched here.
     */
    public void deleteMessagesOfMember(long memberId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.removeByMemberId(memberId);
    }

    /**
     * Search results are kept in a separate table from folder messages. Delete and move paths in
     * this class check both.
     */
    public Message getSearchMessageById(String id) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        return searchMessageDBWrapper.getByID(id);
    }

    public Message getMessageById(String id) {
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
        return messageDDWrapper.getByID(id);
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public List<Message> getNotSentDrafts(Context context, String messageFolderId) {
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
        return messageDDWrapper.getNotSentDraftMessagesList(messageFolderId);
    }

    /**
     * Returns null on any error, like getSnoozedMessages, but runs a different query on the
     * wrapper.
     */
    public List<Message> loadSnoozedMessages() {
        List<Message> result;
        try {
            MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
            result = messageDDWrapper.getAllSnoozedMessages();
            return result;
        } catch (Throwable ex) {
            Logger.logWarningWithCause(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * folderOutboxId is passed to getFolderIdsByName, so the messages come from every account's
     * folder with that name. It returns null both when no folder matches and when anything throws,
     * so a caller cannot tell the two apart.
     */
    public List<Message> getUnitedFolderMessages(String folderOutboxId) {
        List<Message> outboxList;
        try {
            MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
            FolderManager folderManager = new FolderManager(context);
            List<String> folderIds = folderManager.getFolderIdsByName(folderOutboxId);
            if (folderIds.isEmpty()) return null;
            Logger.logVerbose("outbox", "before get mess in united folder from DBWrapper");
            outboxList = messageDDWrapper.getUnitedFolderMessageList(folderIds, true);
        } catch (Throwable ex) {
            Logger.logWarningWithCause(TAG, ex.getMessage(), ex);
            return null;
        }
        return outboxList;
    }

    /**
     * Returns -1 when the folder has no active message; otherwise it returns the dateReceived of
     * the message the wrapper reports as the last active one.
     */
    public long getLastReceivedTime(String folderId) {
        long resultTime = -1;
        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
        Message message = messageDDWrapper.getLastActiveReceivedMessageFor(folderId);
        if (message == null) return resultTime;
        resultTime = message.getDateReceived();
        return resultTime;
    }

    /**
     * Public entry point for paging. It passes -1 as the limit and until as the refresh delta, and
     * uses a new MessageUpdateSyncer for this folder as the processor of the page.
     */
    public List<Message> fetchMessagesPage(Context context,
                                           String folderId, String folderName,
                                           long start, long until,
                                           AsyncTask<Void, Void, List<Message>> asyncTask,
                                           int page) throws IOException {
        return fetchFolderMessages(context, folderId, folderName, start, -1, until,
                asyncTask, page, new MessageUpdateSyncer(folderId));
    }

    /**
     * Works in this order: clear messages, resolve the folder and the active account (returning
     * null if either is missing), run the resync check, then send the list request. A successful
     * request with a status other than HTTP 200 returns null without setting an error. A failed
     * request stores the wrapper's error and returns null.
     */
    private List<Message> fetchFolderMessages(Context context,
                                              String folderId, String folderName,
                                              long start, long limit, long refreshDelta,
                                              AsyncTask<Void, Void, List<Message>> asyncTask,
                                              int page, MessageProcessor processor) throws ResyncException, IOException {
        // Cleared first so that messages never holds a page left over from an earlier folder when
        // this call returns early.
        setMessages(null);

        FolderManager folderManager = new FolderManager(context);
        MessageRecord messageRecord = folderManager.getFolderById(folderId);

        if (messageRecord == null) return null;

        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getActive();

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        if (member == null) return null;
        ResyncUtils.checkAccountResync(member.getMemberId());
        boolean isSuccess = messageNetworkWrapper.sendFolderMessagesListRequest(context,
                member, folderId, folderName, start, limit, page, refreshDelta, asyncTask);

        List<Message> result = null;
        if (isSuccess) {
            int responseCode = messageNetworkWrapper.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A task cancelled while the request was in flight gets null, and its page is
                // neither processed nor stored.
                if (asyncTask != null && asyncTask.isCancelled())
                    return null;
                processor.processMessages(messageNetworkWrapper.getListOfMessages());
                setMessages(messageNetworkWrapper.getListOfMessages());
                result = messageNetworkWrapper.getListOfMessages();
            }
        } else {
            // Only a failed request sets the error holder; a non-200 response leaves it unchanged.
            getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
        }
        return result;
    }

    public long getLastUpdateTime(String folderId) {
        long time = 0;
        MessageDBWrapper wrapper = new MessageDBWrapper();
        time = wrapper.getLastUpdateTimeForFolder(folderId);
        return time;
    }

    public ArrayList<Message> getMessagesUpdatedAfter(Long dateUpdated) {
        ArrayList<Message> result;
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        result = (ArrayList<Message>) messageDBWrapper.getMessagesUpdatedAfter(dateUpdated);
        return result;
    }

    /**
     * Stores the fetched message with a fresh dateUpdated so getMessagesUpdatedAfter reports it.
     * insertOrReplace overwrites any local row with the same key, including local-only fields.
     */
    public boolean fetchMessageMetadata(Context context, String accountEmail, String alias, long memberId, String messageId) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        boolean isSuccess;

        if (messageNetworkWrapper.sendMetadataOfMessage(context, accountEmail, alias, memberId, messageId)) {
            Message requestedMessage = messageNetworkWrapper.getRequestedMessage();
            requestedMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
            new MessageDBWrapper().insertOrReplace(requestedMessage);
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Fetches the attachment list, drops entries already stored for this message (matched by
     * server id), inserts the rest in one transaction and marks the message's attachment info as
     * downloaded. The request identifies the member as username@domain.
     */
    public boolean syncAttachmentList(Context context, Member member, String messageId) {
        setAttachments(null);
        boolean isSuccess = false;

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        String memberName = member.getUsername() + "@" + member.getDomainName();

        if (messageNetworkWrapper.sendMessageAttachmentsListRequest(context, member.getMemberId(),
                messageId, memberName, member.getAlias())) {
            List<Attachment> attachments = messageNetworkWrapper.getListOfAttachments();

            MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
            Message message = messageDDWrapper.getByID(messageId);

            AttachmentsDBWrapper attachmentsDDWrapper = new AttachmentsDBWrapper();

            // The i-- after a removal keeps the index on the element that slid into the freed
            // slot. For example, in [A, B] with A already stored, A is removed at i = 0, i goes
            // back to -1, and the next pass reads B at 0.
            for (int i = 0; i < attachments.size(); i++) {
                if (attachmentsDDWrapper.isAttachExistInDB(messageId, attachments.get(i).getServerId()) != null) {
                    attachments.remove(i);
                    i--;
                }
            }

            // Only attachments not yet stored are inserted, so running the sync twice does not
            // duplicate rows.
            attachmentsDDWrapper.insertInTx(attachments);

            if (message != null) {
                message.setIsAttachmentInfoDownloaded(true);
                messageDDWrapper.update(message);
            }
            isSuccess = true;
        } else {
            getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
        }
        return isSuccess;
    }

    public Message getMessageByDraftSession(Context context, String draftSession) {
        MessageDBWrapper messageDBW = new MessageDBWrapper();

        return messageDBW.getByDraftSession(draftSession);
    }

    /**
     * Fetches full details for one message and merges them into the local row, or inserts a new
     * row. It sets lastMessage and lowers the folder's new-message counter when the fetched
     * message is unread. The Drafts flag of the request is true when the folder's name is
     * "Drafts".
     */
    public boolean fetchMessageDetails(Context context, Member member, String currentMultFolderId,
                                       String id) {
        setLastMessage(null);

        boolean result = false;
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        String memberName = member.getUsername() + "@" + member.getDomainName();

        FolderManager folderManager = new FolderManager(context);
        MessageRecord messageRecord = folderManager.getFolderById(currentMultFolderId);

        // An unknown folder returns false before any request and leaves the error holder
        // untouched.
        if (messageRecord == null) return false;

        if (messageNetworkWrapper.sendMessageDetailsRequest(context, id, memberName,
                member.getAlias(),
                member.getMemberId(), true,
                messageRecord.getFolderName().equals("Drafts"))) {
            Message message = messageNetworkWrapper.getRequestedMessage();
            MessageDBWrapper messageDDWrapper = new MessageDBWrapper();

            boolean isUnreadMessage;

            Message messageFromLocalDB = messageDDWrapper.getByID(message.getMessageId());

            // The merge keeps the local-only fields of the existing row, such as its folder,
            // snooze state and dates, and copies over only the listed server fields.
            if (messageFromLocalDB != null) {
                messageFromLocalDB.setMemberId(message.getMemberId());
                messageFromLocalDB.setToEmail(message.getToEmail());
                messageFromLocalDB.setCC(message.getCC());
                messageFromLocalDB.setBCC(message.getBCC());
                messageFromLocalDB.setIsRead(message.getIsRead());
                messageFromLocalDB.setHasAttachment(message.getHasAttachment());
                messageFromLocalDB.setIsForwarded(message.getIsForwarded());
                messageFromLocalDB.setIsReplied(message.getIsReplied());
                messageFromLocalDB.setIsFlagged(message.getIsFlagged());
                messageFromLocalDB.setPriority(message.getPriority());
                messageFromLocalDB.setBodyText(message.getBodyText());
                messageFromLocalDB.setBodyHTML(message.getBodyHTML());
                messageFromLocalDB.setEntryId(message.getEntryId());
                messageFromLocalDB.setIsContentLoaded(message.getIsContentLoaded());
                // initBodyHtml runs after both bodies are copied and before the original and draft
                // fields are set.
                messageFromLocalDB.initBodyHtml();
                messageFromLocalDB.setOriginalHTML(message.getOriginalHTML());
                messageFromLocalDB.setOriginalText(message.getOriginalText());
                messageFromLocalDB.setDraftHTML(message.getDraftHTML());
                messageFromLocalDB.setDraft(message.getDraft());
                MessageEnricher messageEnricher = new MessageEnricher();
                messageEnricher.refreshMessage(messageFromLocalDB);
                messageDDWrapper.update(messageFromLocalDB);
                message = messageFromLocalDB;
            } else {
                message.initBodyHtml();
                MessageEnricher messageEnricher = new MessageEnricher();
                messageEnricher.refreshMessage(message);
                messageDDWrapper.insert(message);
            }

            // The read state is taken after the merge, so it is the server's value. An unread
            // message makes updateNewMessageCounter run with false.
            isUnreadMessage = !message.getIsRead();

            setLastMessage(message);
            if (isUnreadMessage) {
                folderManager.updateNewMessageCounter(currentMultFolderId, false);
            }
            result = true;
        } else {
            getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
        }
        return result;
    }

    /**
     * Tries a server search first and falls back to the local message table when the request
     * fails. A countFound of 1 marks the first page, which clears the search table before new
     * results go in. Returns the number of server results, -1 after a local fallback, or 0 when
     * member is null.
     */
    public int fetchSearchMessages(Context context, String search, int countFound, Member member,
                                   String where, boolean onlyUnread, boolean isFlagged,
                                   boolean hasAttach, String foldIds,
                                   String dateFrom, String dateTo, String group,
                                   SearchPresenter.SearchCriteria searchCriteria) {

        int newCountFound = 0;

        MessageDBWrapper messageDBW = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBW = new SearchMessageDBWrapper();
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        FolderDBWrapper folderDBW = new FolderDBWrapper();

        boolean isNetworkSearch = false;

        ArrayList<Message> messageList = null;
        ArrayList<String> lFolderIds = new ArrayList<>();

        if (member != null) {
            long memberId = member.getMemberId();
            String memberName = member.getAccountEmail();
            String alias = member.getAlias();

            Logger.logVerbose("getMessagesOnSearch", "mFolderId " + foldIds);

            if (messageNetworkWrapper.sendSearchMessagesListRequest(context,
                    member,
                    memberName,
                    alias,
                    search,
                    countFound,
                    where,
                    onlyUnread,
                    isFlagged,
                    hasAttach,
                    foldIds,
                    dateFrom,
                    dateTo, group, searchCriteria)) {
                isNetworkSearch = true;
                // Only the first page clears earlier results; later pages add to the search table.
                if (countFound == 1) {
                    searchMessageDBW.removeAll();
                }

                messageList = (ArrayList<Message>) messageNetworkWrapper.getListOfMessages();
                newCountFound = messageList.size();
            } else {
                if (countFound == 1) {
                    searchMessageDBW.removeAll();
                }

                FolderManager folderManager = new FolderManager(context);
                MessageRecord trashInbox = folderManager.getDeletedFolder(context, memberId);

                MessageRecord junkInbox = folderManager.getJunkFolder(context, memberId);

                String junkId = "";
                if (junkInbox != null) junkId = junkInbox.getItemId();

                String trashId = "";
                if (trashInbox != null) trashId = trashInbox.getItemId();

                // In all-accounts mode, foldIds is treated as a folder name and resolved to each
                // account's folder id. The Junk Mail and Deleted Items folders of every account
                // are passed to the query.
                if (member.hasNoMemberId()) {
                    MessageRecord messageRecord;
                    List<Member> accounts = accountDBWrapper.getAll();
                    for (Member memb : accounts) {
                        messageRecord = folderDBW.getFolderByFolderName(foldIds, memb.getMemberId());
                        if (messageRecord != null) lFolderIds.add(messageRecord.getItemId());
                    }

                    ArrayList<String> deletedFolderIds = folderManager.getFolderIdsByName("Deleted Items");
                    ArrayList<String> junkFolderIds = folderManager.getFolderIdsByName("Junk Mail");

                    messageList =
                            (ArrayList<Message>) messageDBW.getMessagesOnSearchAllAccountMode(search,
                                    junkFolderIds,
                                    deletedFolderIds,
                                    countFound,
                                    "",
                                    onlyUnread,
                                    isFlagged,
                                    hasAttach, lFolderIds, dateFrom, dateTo, group, searchCriteria);
                } else {
                    // For a single account, foldIds is used directly as a folder id when it is not
                    // empty, and that account's junk and deleted folder ids go to the query.
                    if (!foldIds.isEmpty())
                        lFolderIds.add(foldIds);

                    messageList =
                            (ArrayList<Message>) messageDBW.getMessagesOnSearch(search, junkId, trashId, member.getMemberId(), countFound, "",
                                    onlyUnread,
                                    isFlagged,
                                    hasAttach, lFolderIds, dateFrom, dateTo, group, searchCriteria);
                }
                // -1 lets the caller tell local fallback results apart from a server count, which
                // is never negative.
                newCountFound = -1;
            }

            MessageEnricher messageEnricher = new MessageEnricher();

            for (Message message : messageList) {
                message.setSearchString(search);
                // Server results lack content cached on the device, so the attachment and content
                // flags and both bodies are copied from the main-table row with the same id.
                if (isNetworkSearch) {
                    Message existMessage = messageDBW.getByID(message.getMessageId());
                    if (existMessage != null) {
                        message.setIsAttachmentInfoDownloaded(existMessage.getIsAttachmentInfoDownloaded());
                        message.setIsContentLoaded(existMessage.getIsContentLoaded());
                        message.setBodyHTML(existMessage.getBodyHTML());
                        message.setBodyText(existMessage.getBodyText());
                    }
                }
                messageEnricher.refreshMessage(message);
            }

            // An empty result writes nothing, but on the first page the search table has already
            // been cleared.
            if (messageList.size() > 0) {
                searchMessageDBW.insertOrReplaceInTx(messageList);
            }
        }
        return newCountFound;
    }

    /**
     * Reads the search table with the text wrapped in % on both sides, so "inv" becomes "%inv%",
     * and turns each hit into a MessageEntry. A null list from the wrapper is returned as null.
     */
    public ArrayList<BaseEntry> searchMessages(Context context, String textToSearch, AtomicBoolean stopFindFlag, String multiFolderId) {
        ArrayList<BaseEntry> result = new ArrayList<>();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        ArrayList<Message> searchMessages = (ArrayList<Message>) searchMessageDBWrapper.getMessagesOnSearch("%" + textToSearch + "%", stopFindFlag, true,
                multiFolderId);

        if (searchMessages == null) return null;

        for (Message message : searchMessages) {
            // Results are skipped when their folder id is empty, their folder is unknown, or their
            // folder is named "Outbox".
            if (!message.getMsgFolderId().equals("")) {
                MessageRecord messageRecord =
                        (new FolderManager(context)).getFolderById(message.getMsgFolderId());
                if (messageRecord != null && !messageRecord.getFolderName().equals("Outbox")) {
                    message.setSearchString(textToSearch);
                    result.add(new MessageEntry(message));
                }
            }
        }

        return result;
    }

    /**
     * Forwarded wins over replied: a message with both flags set gives FQ. With neither flag, an
     * id in the 8-4-4-4-12 form gives DS; anything else gives null, which callers keep unless they
     * have a non-empty override.
     */
    private String getDraftType(Message message) {
        Boolean isForwarded = AppUtils.nullToFalse(message.getIsForwarded());
        Boolean isReplied = AppUtils.nullToFalse(message.getIsReplied());

        String messageIdStr = AppUtils.nullToEmpty(message.getMessageId());
        String regex = "\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}";
        String draftType;

        if (isForwarded)
            draftType = SendActionType.FQ.name();
        else if (isReplied)
            draftType = SendActionType.RQ.name();
        else if (messageIdStr.matches(regex))
            draftType = SendActionType.DS.name();
        else
            draftType = null;

        return draftType;
    }

    /**
     * Forwards and replies use the original message id. Otherwise a stored draft base id is used,
     * or else the message's own id if it has the 8-4-4-4-12 form. A local draft with id
     * "1700000000000" and no base id resolves to an empty string.
     */
    private String resolveDraftBaseId(Message message) {
        Boolean isForwarded = AppUtils.nullToFalse(message.getIsForwarded());
        Boolean isReplied = AppUtils.nullToFalse(message.getIsReplied());

        String baseId;

        if (isForwarded || isReplied) {
            baseId = AppUtils.nullToEmpty(message.getOriginalMsgId());
        } else if (!TextUtils.isEmpty(message.getDraftMessageBaseId())) {
            baseId = message.getDraftMessageBaseId();
        } else {
            baseId = AppUtils.nullToEmpty(message.getMessageId());
            String regex = "\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}";
            if (!baseId.matches(regex)) {
                baseId = "";
            }
        }
        return baseId;
    }

    /**
     * Sends the empty-folder request for the active account, which must exist because it is
     * dereferenced. No local rows or counters are changed here.
     */
    public boolean emptyFolder(Context context, String folderId) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getActive();

        return messageNetworkWrapper.sendEmptyFolderRequest(context, member.getAccountEmail(),
                member.getMemberId(), folderId);
    }

    /**
     * Names are stored as strings on messages, for example by saveDraftWithAttachments, and read
     * back through getTypeFromString.
     */
    public enum SendActionType {
        R, 
        RQ,
        F, 
        FQ,
        DS, 
        DNT,
        NONE;

        /**
         * Matching is exact and case-sensitive. Null, "rq" or any unknown string gives NONE.
         */
        public static SendActionType getTypeFromString(String type) {
            if (type == null) {
                return NONE;
            }
            switch (type) {
                case "R":
                    return R;
                case "RQ":
                    return RQ;
                case "F":
                    return F;
                case "FQ":
                    return FQ;
                case "DNT":
                    return DNT;
                case "DS":
                    return DS;
                case "NONE":
                    return NONE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * Uploads each draft for currentMember. Drafts with attachments are split by attachment type
     * and go through saveDraftWithAttachments; the rest go through saveDraft. The result is that
     * of the last draft processed, so an earlier failure is hidden by a later success. A null
     * member returns false.
     */
    public boolean sendDrafts(List<Message> list, Member currentMember) {

        boolean isOk = false;
        Member member;

        AccountRepository accountRepository = new AccountRepository();

        if(currentMember != null){
            member = currentMember;

            AttachmentHandler attachmentHandler = new AttachmentHandler(context);

            List<Attachment> attachments;

            for (Message msg : list) {
                if (msg.getHasAttachment()) {
                    attachments = attachmentHandler.getAttachmentsByMessageId(context, msg.getMessageId());

                    // A draft flagged as having attachments, but with none stored, is skipped
                    // without an upload and leaves isOk as it was.
                    if (attachments == null || attachments.isEmpty()) continue;
                    List<Attachment> attchType = new ArrayList<>();
                    List<Attachment> attchTypeImage = new ArrayList<>();
                    List<Attachment> attchTypeMark = new ArrayList<>();

                    // Original attachments go as the file list and the for-uploading type as the
                    // image list; the third type goes as the marker list. Any other type is left
                    // out of the upload.
                    for (Attachment attachment : attachments) {
                        switch (attachment.getAttachmentType()) {
                            case Attachment.TYPE_ATTACHMENT_ORIGINAL:
                                attchType.add(attachment);
                                break;
                            case Attachment.TYPE_ATTACHMENT_FOR_UPLOADING:
                                attchTypeImage.add(attachment);
                                break;
                            case Attachment.TYPE_ATTACHMENT_M2WDRIVE:
                                attchTypeMark.add(attachment);
                                break;
                        }
                    }
                    // The draft's stored send action type overrides the type getDraftType derives,
                    // when it is not empty.
                    isOk = saveDraftWithAttachments(context, member,
                            msg,
                            msg.getSendActionType(),
                            attchTypeImage,
                            attchType,
                            attchTypeMark);
                } else {
                    isOk = saveDraft(context, member,
                            msg,
                            null);
                }
            }
        }

        return isOk;
    }

    /**
     * Saves a draft only on the device, setting all four dates to now. A new draft gets the
     * current millisecond time as its id and raises the folder's unread counter through
     * updateUnreadCounter(true). An existing id keeps its row and leaves the counter alone.
     */
    public Message saveLocalDraft(Context context, Message message, Member account) {
        long now = AppUtils.getCurrentTimeMillis();

        message.setDateIssued(now);
        message.setDateReceived(now);
        message.setDateUpdated(now);
        message.setDateSnoozed(now);
        message.setIsMsgMoving(false);

        MessageDBWrapper messageDDWrapper = new MessageDBWrapper();

        String messageId = message.getMessageId();
        // For example, a draft saved with a null id at 1700000000000 gets id "1700000000000". Two
        // new drafts saved in the same millisecond get the same id, and the second replaces the
        // first.
        boolean isNew = messageId == null || messageId.isEmpty();

        if (isNew) {
            message.setMessageId(String.valueOf(now));

            FolderManager folderManager = new FolderManager(context);
            folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);
        }

        MessageEnricher messageEnricher = new MessageEnricher();
        messageEnricher.refreshMessage(message);

        messageDDWrapper.insertOrReplace(message);
        setLastMessage(message);

        return message;
    }

    /**
     * Works like saveLocalDraft, but also marks the draft unsent, read and content-loaded, and
     * sets hasAttachment from the three lists. updateUnreadCounter runs on every save, new or not.
     * The given attachments are linked to the message id; earlier stored attachments that are not
     * among them, by Attachment.equals, are removed.
     */
    public Message saveLocalDraftWithAttachments(Context context,
                                                 Message message,
                                                 List<Attachment> attachmentsImage,
                                                 List<Attachment> attachmentsFile,
                                                 List<Attachment> attachmentsMarker
    ) {

        // Any single non-empty list makes this true. Three null or empty lists give false.
        boolean hasAttachments = ((attachmentsFile != null) && !attachmentsFile.isEmpty()) ||
                ((attachmentsImage != null) && !attachmentsImage.isEmpty()) ||
                ((attachmentsMarker != null) && !attachmentsMarker.isEmpty());

        long now = AppUtils.getCurrentTimeMillis();

        message.setIsMsgSent(false);
        message.setHasAttachment(hasAttachments);

        message.setDateIssued(now);
        message.setDateReceived(now);
        message.setDateSnoozed(now);
        message.setDateUpdated(now);

        if (message.getFromName() == null)
            message.setFromName("");

        message.setIsContentLoaded(Message.CONTENT_DOWNLOADED);
        message.setIsRead(true);
        message.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        String strMessageId = message.getMessageId();
        boolean isNewMessage = strMessageId == null || strMessageId.isEmpty();

        if (isNewMessage) {
            String strNewMessageId = String.valueOf(now);
            message.setMessageId(strNewMessageId);
        }

        FolderManager folderManager = new FolderManager(context);
        folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);

        MessageEnricher messageEnricher = new MessageEnricher();
        messageEnricher.refreshMessage(message);

        messageDBWrapper.insertOrReplace(message);

        AttachmentsDBWrapper attachmentsDDWrapper = new AttachmentsDBWrapper();
        List<Attachment> prevAttachments;
        List<Attachment> currentAttachments = new ArrayList<>();

        prevAttachments = attachmentsDDWrapper.getByMessageId(message.getMessageId());

        if (attachmentsFile != null && !attachmentsFile.isEmpty())
            for (Attachment attachment : attachmentsFile) {
                currentAttachments.add(attachment);
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        if (attachmentsImage != null && !attachmentsImage.isEmpty())
            for (Attachment attachment : attachmentsImage) {
                currentAttachments.add(attachment);
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        if (attachmentsMarker != null && !attachmentsMarker.isEmpty())
            for (Attachment attachment : attachmentsMarker) {
                currentAttachments.add(attachment);
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        // Runs after the current lists are linked, so an attachment kept in the draft is never
        // deleted here.
        if (prevAttachments != null)
            for (Attachment attachment : prevAttachments)
                if (!currentAttachments.contains(attachment))
                    attachmentsDDWrapper.remove(attachment);

        setLastMessage(message);
        return message;
    }

    /**
     * Uploads a draft with attachments. On success the old local row is deleted and the server
     * copy is fetched by its new id. It is stored with the local alias, sender, draft session and
     * conversation id, and replaces any search copy under the old id. If the upload or the fetch
     * fails, the draft is saved locally through saveNewMessageWithAttachments and false is
     * returned.
     */
    public boolean saveDraftWithAttachments(Context context, Member account, Message message, 

                                            String overrideDraftType,
                                            List<Attachment> attachmentsImage,
                                            List<Attachment> attachmentsFile,
                                            List<Attachment> attachmentsMarker) {
        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String memberName = account.getAccountEmail();

            Boolean isForwarded = AppUtils.nullToFalse(message.getIsForwarded());
            Boolean isReplied = AppUtils.nullToFalse(message.getIsReplied());

            String draftSession = message.getOriginalDraftSession();
            String draftType = getDraftType(message);
            String messageId = AppUtils.nullToEmpty(message.getMessageId());
            String itemIdOfLastMsg = resolveDraftBaseId(message);

            if (overrideDraftType != null && !overrideDraftType.isEmpty()) {
                draftType = overrideDraftType;
            }

            // new String(s.getBytes(), "UTF-8") encodes with the platform default charset and
            // decodes as UTF-8, which on Android, whose default is UTF-8, gives back the same
            // text. Its declared UnsupportedEncodingException is what the catch at the end
            // handles.
            String fromName = new String(AppUtils.nullToEmpty(message.getFromName()).getBytes(), "UTF-8");
            String fromEmail = AppUtils.nullToEmpty(message.getFromEmail());
            String toEmail = new String(AppUtils.nullToEmpty(message.getToEmail()).getBytes(), "UTF-8");
            String cc = new String(AppUtils.nullToEmpty(message.getCC()).getBytes(), "UTF-8");
            String bcc = new String(AppUtils.nullToEmpty(message.getBCC()).getBytes(), "UTF-8");
            String subject = new String(AppUtils.nullToEmpty(message.getSubject()).getBytes(), "UTF-8");
            String bodyText = new String(AppUtils.nullToEmpty(message.getBodyText()).getBytes(), "UTF-8");
            // For example, "\r\n\r\n" strips to "" and the body is sent empty, while "Hi\n" strips
            // to "Hi" and the body keeps its line break.
            String strippedBodyText = bodyText.replaceAll("\n", "").replaceAll("\r", "");
            // a body made only of line breaks is sent empty
            if (TextUtils.isEmpty(strippedBodyText)) bodyText = strippedBodyText;
            String bodyHtml = new String(AppUtils.nullToEmpty(message.getBodyHTML()).getBytes(), "UTF-8");
            String draft = new String(AppUtils.nullToEmpty(message.getDraft()).getBytes(), "UTF-8");
            Boolean isFlagged = AppUtils.nullToFalse(message.getIsFlagged());
            Long priority = AppUtils.nullToZero(message.getPriority());
            Long entryId = AppUtils.nullToZero(message.getEntryId());
            long alias = message.getAlias();
            boolean isIgnoreOriginal = message.getIsIgnoreOriginal();
            boolean isRequestReceipt = message.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = message.getIsRequestDeliveryReceipt();
            String originalAccount = message.getOriginalAccount();

            SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

            // Read before the upload, because on success the local id is replaced by the server's
            // id.
            Message searchCopy = searchMessageDBWrapper.getByID(messageId);

            // For a message composed from another account, that account's alias is sent. An
            // address with no matching account is logged and an empty alias is sent.
            String originalAccountAlias = "";
            if (!TextUtils.isEmpty(originalAccount)) {
                AccountRepository accountRepository = new AccountRepository();
                Member originalAccountAs = accountRepository.getByEmail(originalAccount);
                if (originalAccountAs != null) {
                    originalAccountAlias = AppUtils.nullToEmpty(originalAccountAs.getAlias());
                } else {
                    Logger.logInfo("saveDraft", "Can't find origin account [originAccount:" + originalAccount + "]");
                }
            }

            String conversationId = message.getClientMessageId();

            if (messageNetworkWrapper.sendSaveMessageWithAttachmentsToDraftsRequest(context,
                    memberName,
                    account.getAlias(),
                    message.getMsgFolderId(),
                    account.getMemberId(),
                    itemIdOfLastMsg,
                    fromName,
                    fromEmail,
                    toEmail,
                    cc,
                    bcc,
                    subject,
                    bodyText,
                    bodyHtml,
                    true,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftType,
                    attachmentsImage,
                    attachmentsFile,
                    attachmentsMarker,
                    !draft.isEmpty(),
                    alias, isIgnoreOriginal, originalAccount, originalAccountAlias,
                    isRequestReceipt, isRequestDeliveryReceipt, conversationId)) {

                MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
                // The old local row is deleted only after the upload succeeds, and by its old id,
                // which may be the millisecond id of a local draft.
                if (!messageId.isEmpty())
                    messageDDWrapper.removeByID(messageId);

                Message requestedMessage = messageNetworkWrapper.getRequestedMessage();

                String strNewMessageId = requestedMessage.getMessageId();
                if (strNewMessageId != null) {
                    // The id is lower-cased before the fetch. The last argument true is in the
                    // same place as the Drafts flag in fetchMessageDetails.
                    if (messageNetworkWrapper.sendMessageDetailsRequest(context, strNewMessageId.toLowerCase(), memberName, account.getAlias(), account.getMemberId(), true, true)) {
                        requestedMessage = messageNetworkWrapper.getRequestedMessage();

                        // With alias -1 the server's sender fields are kept. Any other alias value
                        // restores the sender name and address from the local draft.
                        if (alias != -1) {
                            requestedMessage.setFromEmail(fromEmail);
                            requestedMessage.setFromName(fromName);
                        }

                        requestedMessage.setAlias(alias);
                        requestedMessage.setSendActionType(SendActionType.DS.name());

                        requestedMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
                        requestedMessage.setIsMsgMoving(false);

                        requestedMessage.setIsMsgSent(true);
                        requestedMessage.setDateSnoozed(requestedMessage.getDateReceived());
                        requestedMessage.setOriginalDraftSession(draftSession);

                        MessageEnricher messageEnricher = new MessageEnricher();
                        messageEnricher.refreshMessage(message);

                        requestedMessage.setClientMessageId(conversationId);

                        messageDDWrapper.insertOrReplace(requestedMessage);

                        // The search row is moved from the old id to the new one and keeps the
                        // search string, so an open search result list still finds the saved
                        // draft.
                        if (searchCopy != null) {
                            searchMessageDBWrapper.removeByID(messageId);
                            requestedMessage.setSearchString(searchCopy.getSearchString());
                            searchMessageDBWrapper.insertOrReplace(requestedMessage);
                        }

                        FolderManager folderManager = new FolderManager(context);

                        folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);

                        setLastMessage(requestedMessage);
                        return true;
                    } else {
                        // The local row deleted above is written back under its old id, or a new
                        // millisecond id if it had none, so the draft is not lost on the device
                        // even though the server already holds it.
                        saveNewMessageWithAttachments(context,
                                message,
                                attachmentsImage,
                                attachmentsFile,
                                attachmentsMarker,
                                false);

                        getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                        return false;
                    }
                } else {
                    saveNewMessageWithAttachments(context,
                            message,
                            attachmentsImage,
                            attachmentsFile,
                            attachmentsMarker,
                            false);

                    getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                    return false;
                }
            } else {
                saveNewMessageWithAttachments(context,
                        message,
                        attachmentsImage,
                        attachmentsFile,
                        attachmentsMarker,
                        false);
                getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());

                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorMessageHolder().setValue("Error convert UTF-8");
            return false;
        }
    }

    /**
     * Follows the upload flow of saveDraftWithAttachments without attachments and broadcasts
     * ACTION_DRAFT_SAVED after a successful upload. Any successful upload returns true, even if
     * the follow-up fetch fails and the draft is stored locally instead. A failed upload stores
     * the draft locally, rewrites its search copy and returns false.
     */
    public boolean saveDraft(Context context, Member account, Message message, String overrideDraftType) {
        setLastMessage(null);
        boolean isOk;

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String memberName = account.getAccountEmail();

            Boolean isForwarded = AppUtils.nullToFalse(message.getIsForwarded());
            Boolean isReplied = AppUtils.nullToFalse(message.getIsReplied());

            String draftSession = message.getOriginalDraftSession();
            String draftType = getDraftType(message);
            String messageIdStr = AppUtils.nullToEmpty(message.getMessageId());
            String itemIdOfLastMsg = resolveDraftBaseId(message);

            if (overrideDraftType != null && !overrideDraftType.isEmpty()) {
                draftType = overrideDraftType;
            }

            String fromName = new String(AppUtils.nullToEmpty(message.getFromName()).getBytes(), "UTF-8");
            String fromEmail = AppUtils.nullToEmpty(message.getFromEmail());
            String toEmail = new String(AppUtils.nullToEmpty(message.getToEmail()).getBytes(), "UTF-8");
            String cc = new String(AppUtils.nullToEmpty(message.getCC()).getBytes(), "UTF-8");
            String bcc = new String(AppUtils.nullToEmpty(message.getBCC()).getBytes(), "UTF-8");
            String subject = new String(AppUtils.nullToEmpty(message.getSubject()).getBytes(), "UTF-8");
            String bodyText = new String(AppUtils.nullToEmpty(message.getBodyText()).getBytes(), "UTF-8");
            String strippedBodyText = bodyText.replaceAll("\n", "").replaceAll("\r", "");
            // a body made only of line breaks is sent empty
            if (TextUtils.isEmpty(strippedBodyText)) bodyText = strippedBodyText;
            String bodyHtml = new String(AppUtils.nullToEmpty(message.getBodyHTML()).getBytes(), "UTF-8");
            String draft = new String(AppUtils.nullToEmpty(message.getDraft()).getBytes(), "UTF-8");
            Boolean hasAttachment = AppUtils.nullToFalse(message.getHasAttachment());
            Boolean isFlagged = AppUtils.nullToFalse(message.getIsFlagged());
            Long priority = AppUtils.nullToZero(message.getPriority());
            Long entryId = AppUtils.nullToZero(message.getEntryId());
            long alias = message.getAlias();
            boolean isIgnoreOriginal = message.getIsIgnoreOriginal();
            boolean isRequestReceipt = message.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = message.getIsRequestDeliveryReceipt();

            SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

            Message searchCopy = searchMessageDBWrapper.getByID(messageIdStr);

            String conversationId = message.getClientMessageId();

            if (messageNetworkWrapper.sendSaveMessageToDraftsRequest(context,
                    memberName,
                    account.getAlias(),
                    message.getMsgFolderId(),
                    account.getMemberId(),
                    itemIdOfLastMsg,
                    fromName,
                    fromEmail,
                    toEmail,
                    cc,
                    bcc,
                    subject,
                    bodyText,
                    bodyHtml,
                    hasAttachment,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftType,
                    !draft.isEmpty(),
                    alias, isIgnoreOriginal, isRequestReceipt, isRequestDeliveryReceipt, conversationId)) {

                // The broadcast goes out before the local rows are rewritten, so a receiver may
                // run before the new row exists.
                Intent intent = new Intent();
                intent.setAction(BaseActivity2.ACTION_DRAFT_SAVED);
                context.sendBroadcast(intent);

                MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
                Logger.logVerbose(TAG, "MESSAGEID_ strDeleteMsgId " + messageIdStr + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());
                if (!messageIdStr.isEmpty()) {
                    messageDDWrapper.removeByID(messageIdStr);
                }


                Message requestedMessage = messageNetworkWrapper.getRequestedMessage();

                String strFetchID = requestedMessage.getMessageId();
                // A null id from the server skips the fetch and stores the local copy instead, but
                // the upload still counts as a save below.
                if (strFetchID != null) {
                    if (messageNetworkWrapper.sendMessageDetailsRequest(context, strFetchID.toLowerCase(), memberName, account.getAlias(), account.getMemberId(), true, true)) {
                        requestedMessage = messageNetworkWrapper.getRequestedMessage();

                        if (alias != -1) {
                            requestedMessage.setFromEmail(fromEmail);
                            requestedMessage.setFromName(fromName);
                        }

                        requestedMessage.setAlias(alias);
                        requestedMessage.setOriginalDraftSession(draftSession);

                        requestedMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
                        requestedMessage.setIsMsgMoving(false);

                        requestedMessage.setIsMsgSent(true);
                        requestedMessage.setDateSnoozed(requestedMessage.getDateReceived());

                        MessageEnricher messageEnricher = new MessageEnricher();
                        messageEnricher.refreshMessage(message);

                        messageDDWrapper.insertOrReplace(requestedMessage);

                        if (searchCopy != null) {
                            searchMessageDBWrapper.removeByID(messageIdStr);
                            requestedMessage.setSearchString(searchCopy.getSearchString());
                            searchMessageDBWrapper.insertOrReplace(requestedMessage);
                        }

                        setLastMessage(requestedMessage);
                    } else {
                        // Stored as unsent through saveNewMessage. Because the old row was deleted
                        // above, this writes it again under its old id.
                        saveNewMessage(context, message, false);
                        setLastMessage(message);

                        getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                    }
                } else {
                    saveNewMessage(context, message, false);
                    setLastMessage(message);

                    getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                }
                // the draft reached the server, so later failures still count as saved
                isOk = true;
            } else {
                // The old row was never deleted on this path, so saveNewMessage replaces it when
                // the id is non-empty and creates a new row otherwise.
                saveNewMessage(context, message, false);
                setLastMessage(message);

                // The search row is removed under the old id and written again from the local
                // copy, which saveNewMessage may have given a new millisecond id.
                if (searchCopy != null) {
                    searchMessageDBWrapper.removeByID(messageIdStr);
                    message.setSearchString(searchCopy.getSearchString());
                    searchMessageDBWrapper.insertOrReplace(message);
                }

                getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());

                isOk = false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorMessageHolder().setValue("Error convert UTF-8");
            isOk = false;
        }
        return isOk;
    }

    /**
     * Sends a composed message with attachments. It returns false only when the send request
     * fails, with the message saved locally as unsent, or on the encoding error. Once the send
     * succeeds it returns true, even if fetching the sent copy fails and the local message is
     * saved instead.
     */
    public boolean sendMessage(Context context, Member account, Message message, String overrideDraftType,
                               List<Attachment> attachmentsImage,
                               List<Attachment> attachmentsFile,
                               List<Attachment> attachmentsMarker) {
        setLastMessage(null);

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String memberName = account.getAccountEmail();

            Boolean isForwarded = AppUtils.nullToFalse(message.getIsForwarded());
            Boolean isReplied = AppUtils.nullToFalse(message.getIsReplied());

            String draftSession = message.getOriginalDraftSession();
            String draftType = getDraftType(message);
            String messageIdStr = AppUtils.nullToEmpty(message.getMessageId());
            String itemIdOfLastMsg = resolveDraftBaseId(message);

            if (overrideDraftType != null && !overrideDraftType.isEmpty()) {
                draftType = overrideDraftType;
            }

            String fromName = new String(AppUtils.nullToEmpty(message.getFromName()).getBytes(), "UTF-8");
            String fromEmail = AppUtils.nullToEmpty(message.getFromEmail());
            String toEmail = new String(AppUtils.nullToEmpty(message.getToEmail()).getBytes(), "UTF-8");
            String cc = new String(AppUtils.nullToEmpty(message.getCC()).getBytes(), "UTF-8");
            String bcc = new String(AppUtils.nullToEmpty(message.getBCC()).getBytes(), "UTF-8");
            String subject = new String(AppUtils.nullToEmpty(message.getSubject()).getBytes(), "UTF-8");
            String bodyText = new String(AppUtils.nullToEmpty(message.getBodyText()).getBytes(), "UTF-8");
            String strippedBodyText = bodyText.replaceAll("\n", "").replaceAll("\r", "");
            // a body made only of line breaks is sent empty
            if (TextUtils.isEmpty(strippedBodyText)) bodyText = strippedBodyText;
            String bodyHtml = new String(AppUtils.nullToEmpty(message.getBodyHTML()).getBytes(), "UTF-8");
            new String(AppUtils.nullToEmpty(message.getDraft()).getBytes(), "UTF-8");
            Boolean hasAttachment = AppUtils.nullToFalse(message.getHasAttachment());
            Boolean isFlagged = AppUtils.nullToFalse(message.getIsFlagged());
            Long priority = AppUtils.nullToZero(message.getPriority());
            Long entryId = AppUtils.nullToZero(message.getEntryId());
            long alias = message.getAlias();
            boolean isIgnoreOriginal = message.getIsIgnoreOriginal();
            boolean isRequestReceipt = message.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = message.getIsRequestDeliveryReceipt();

            // the "NT" action refers to the original message instead of the draft base
            if (draftType != null && draftType.equals("NT")) {
                itemIdOfLastMsg = message.getOriginalMsgId();
            }

            String originalAccount = message.getOriginalAccount();
            String conversationId = message.getClientMessageId();

            // Resolved after the draft type so that a message composed from another account sends
            // that account's alias. An unknown address is logged and an empty alias sent.
            String originalAccountAlias = "";
            if (!TextUtils.isEmpty(originalAccount)) {
                AccountRepository accountRepository = new AccountRepository();
                Member originalAccountAs = accountRepository.getByEmail(originalAccount);
                if (originalAccountAs != null) {
                    originalAccountAlias = AppUtils.nullToEmpty(originalAccountAs.getAlias());
                } else {
                    Logger.logInfo("saveDraft", "Can't find origin account [originAccount:" + originalAccount + "]");
                }
            }

            if (!messageNetworkWrapper.sendMessageToServer(context,
                    memberName,
                    account.getAlias(),
                    account.getMemberId(),
                    itemIdOfLastMsg,
                    fromName,
                    fromEmail,
                    toEmail,
                    cc,
                    bcc,
                    subject,
                    bodyText,
                    bodyHtml,
                    hasAttachment,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftType,
                    attachmentsImage,
                    attachmentsFile,
                    attachmentsMarker,
                    !isIgnoreOriginal,
                    alias, isIgnoreOriginal, originalAccount, originalAccountAlias,
                    isRequestReceipt, isRequestDeliveryReceipt, conversationId)) {
                // A failed send stores the message locally as unsent and keeps its id when it has
                // one, so a later retry can find the same row.
                saveNewMessage(context, message, false);
                setLastMessage(message);

                getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                return false;
            }

            MessageDBWrapper messageDDWrapper = new MessageDBWrapper();
            Logger.logVerbose(TAG, "MESSAGEID_ strDeleteMsgId " + messageIdStr + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());
            // The old local row, such as the draft the message was composed from, is removed only
            // after the send succeeds.
            if (!messageIdStr.isEmpty()) {
                messageDDWrapper.removeByID(messageIdStr);
            }

            String strFetchID = messageNetworkWrapper.getRequestedMessage().getMessageId();
            if (strFetchID != null) {
                if (messageNetworkWrapper.sendMessageDetailsRequest(context, strFetchID.toLowerCase(), memberName, account.getAlias(), account.getMemberId(), true, true)) {
                    Message requestedMessage = messageNetworkWrapper.getRequestedMessage();
                    requestedMessage.setOriginalDraftSession(draftSession);

                    // As with drafts, alias -1 keeps the server's sender fields; any other alias
                    // restores the locally chosen sender.
                    if (alias != -1) {
                        requestedMessage.setFromEmail(fromEmail);
                        requestedMessage.setFromName(fromName);
                    }

                    requestedMessage.setAlias(alias);

                    requestedMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
                    requestedMessage.setIsMsgMoving(false);

                    requestedMessage.setIsMsgSent(true);

                    MessageEnricher messageEnricher = new MessageEnricher();
                    messageEnricher.refreshMessage(message);

                    requestedMessage.setClientMessageId(conversationId);

                    messageDDWrapper.insertOrReplace(requestedMessage);

                    FolderManager folderManager = new FolderManager(context);
                    // The unread counter of the message's original folder is raised after the sent
                    // copy is stored, as after a draft upload.
                    folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);

                    setLastMessage(requestedMessage);
                } else {
                    saveNewMessage(context, message, false);
                    setLastMessage(message);

                    getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
                }
            } else {
                saveNewMessage(context, message, false);
                setLastMessage(message);

                getErrorMessageHolder().setValue(messageNetworkWrapper.getErrorString());
            }
            // the message reached the server, so later failures still count as sent
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorMessageHolder().setValue("Error convert UTF-8");
            return false;
        }
    }

    /**
     * Local fallback used after failed uploads and sends. It marks the message read,
     * content-loaded and not moving, sets isMsgSent as given and sets all dates to now. A message
     * without an id gets the current millisecond time as its id and raises both the unread and the
     * new-message counters of its folder; a message with an id replaces its row.
     */
    public Message saveNewMessage(Context context, Message message, boolean isMsgSent) {
        long now = AppUtils.getCurrentTimeMillis();

        message.setIsMsgSent(isMsgSent);

        message.setDateIssued(now);
        message.setDateReceived(now);
        message.setDateUpdated(now);
        message.setDateSnoozed(now);

        if (message.getFromName() == null)
            message.setFromName("");

        message.setIsContentLoaded(Message.CONTENT_DOWNLOADED);
        message.setIsRead(true);
        message.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        String strMessageId = message.getMessageId();
        boolean isNewMessage = strMessageId == null || strMessageId.isEmpty();

        // Only a new id raises the counters, so saving the same message again under its existing
        // id leaves the folder counts unchanged.
        if (isNewMessage) {
            String strNewMessageId = String.valueOf(now);
            message.setMessageId(strNewMessageId);

            FolderManager folderManager = new FolderManager(context);
            folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);
            folderManager.updateNewMessageCounter(message.getMsgFolderId(), true);
        }

        MessageEnricher messageEnricher = new MessageEnricher();
        messageEnricher.refreshMessage(message);

        messageDBWrapper.insertOrReplace(message);

        setLastMessage(message);

        return message;
    }

    /**
     * Works like saveNewMessage, but sets hasAttachment from the three lists and links the given
     * attachments to the message id. Only the unread counter is raised, not the new-message
     * counter. Earlier stored attachments missing from the lists are left in place, unlike in
     * saveLocalDraftWithAttachments.
     */
    public Message saveNewMessageWithAttachments(Context context,
                                                 Message message,
                                                 List<Attachment> attachmentsImage,
                                                 List<Attachment> attachmentsFile,
                                                 List<Attachment> attachmentsMarker, boolean isMsgSent) {
        boolean hasAttachments = ((attachmentsFile != null) && !attachmentsFile.isEmpty()) ||
                ((attachmentsImage != null) && !attachmentsImage.isEmpty()) ||
                ((attachmentsMarker != null) && !attachmentsMarker.isEmpty());

        long now = AppUtils.getCurrentTimeMillis();

        message.setIsMsgSent(isMsgSent);
        message.setHasAttachment(hasAttachments);

        message.setDateIssued(now);
        message.setDateReceived(now);
        message.setDateSnoozed(now);
        message.setDateUpdated(now);

        if (message.getFromName() == null)
            message.setFromName("");

        message.setIsContentLoaded(Message.CONTENT_DOWNLOADED);
        message.setIsRead(true);
        message.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        String strMessageId = message.getMessageId();
        // A message whose folder name is "Outbox" gets a new millisecond id on every save, even
        // when it already has one, and is written under that new id.
        boolean isNewMessage = strMessageId == null || strMessageId.isEmpty() || "Outbox".equals(message.getFolderName());

        if (isNewMessage) {
            String strNewMessageId = String.valueOf(now);
            message.setMessageId(strNewMessageId);

            FolderManager folderManager = new FolderManager(context);
            folderManager.updateUnreadCounter(context, message.getMsgFolderId(), true);
        }

        MessageEnricher messageEnricher = new MessageEnricher();
        messageEnricher.refreshMessage(message);

        messageDBWrapper.insertOrReplace(message);

        AttachmentsDBWrapper attachmentsDDWrapper = new AttachmentsDBWrapper();

        // Attachments are linked after the message row is written, so they point at the final id,
        // including a new one given above.
        if (attachmentsFile != null && !attachmentsFile.isEmpty())
            for (Attachment attachment : attachmentsFile) {
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        if (attachmentsImage != null && !attachmentsImage.isEmpty())
            for (Attachment attachment : attachmentsImage) {
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        if (attachmentsMarker != null && !attachmentsMarker.isEmpty())
            for (Attachment attachment : attachmentsMarker) {
                attachment.setMessageId(message.getMessageId());
                attachmentsDDWrapper.update(attachment);
            }

        setLastMessage(message);

        return message;
    }

}
