/*
 * Applies server synchronization to local mail storage for one account. It requests event batches
 * from the server, writes folder events into the folder table, and turns message events into
 * batched content provider updates plus inserts of new messages. It also sets the starting sync
 * point for messages and folders and runs the initial message download. The start-point and
 * initial-sync methods store their results on the account through AccountRepository, and
 * initialSyncIfNeeded compares those stored times to decide whether to run again. The two static
 * counters are shared by every instance and are reset by each successful initial sync.
 */
package com.norlatra.Model.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageEvent;
import com.norlatra.Model.FolderEvent;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.BaseHandler;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.errors.SyncExpiredException;
import com.norlatra.errors.ResyncException;
import com.norlatra.util.Logger;
import com.norlatra.util.ColorCodes;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;

import java.util.ArrayList;

/**
 * Extends BaseHandler, whose error message holder receives the error text when a folder
 * start-point request fails.
 */
public class SyncEventHandler extends BaseHandler {
    /**
     * Prefix of a per-folder broadcast action: the folder id is appended when a folder is deleted,
     * so a receiver must register for the exact prefix-plus-id string to hear about its folder.
     */
    public static final String SYNC_FOLDER_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".SYNC_FOLDER_ACTION";
    /**
     * Static, so shared across instances: the milliseconds spent in MessageEnricher.refreshMessage
     * during the latest initial sync, reset to zero each time a request succeeds.
     */
    private static long totalProcessingTime = 0;
    /**
     * Static count of messages enriched during the latest initial sync, reset together with
     * totalProcessingTime.
     */
    private static int messageCount = 0;

    public SyncEventHandler(Context context) {
        super(context);
    }

    /**
     * Repeats the all-events request until it fails or the server reports that every event has
     * been downloaded. Each successful round broadcasts a sync notice. uiLanguage and region are
     * passed unchanged to every request.
     */
    public boolean syncAllEvents(Context context, Member member, String uiLanguage, String region) throws SyncExpiredException {
        Logger.logVerbose("update_counters", "getAllSynchronization");
        boolean sendSyncSuccess = true;
        SynchronizationNetworkWrapper networkWrapper = new SynchronizationNetworkWrapper();
        ArrayList<MessageEvent> allMesEvents = new ArrayList<MessageEvent>();
        ArrayList<FolderEvent> allFolEvents = new ArrayList<FolderEvent>();
        do {
            if (networkWrapper.sendAllSyncRequest(context, member, false, uiLanguage, region)) {
                // The loop continues only while more events remain. Example: the first response
                // reports not-all-downloaded, so the flag becomes true and another request goes
                // out; the second reports all downloaded, so the flag becomes false and the loop
                // ends.
                sendSyncSuccess = !networkWrapper.getIsAllEventsDownload();

                MessagesSyncAdapter.sendSyncBroadcast(true, false);
            } else {
                // A failed request ends the loop; this method makes no retry.
                sendSyncSuccess = false;
            }

            // Runs after every round, including a failed one, so the badge reflects whatever was
            // stored so far.
            BadgeUtils.refreshBadge(context);
        }
        while (sendSyncSuccess);

        return false;

    }

    /**
     * Asks the server for the message sync starting point and, on success, saves the returned
     * last-sync id and time on the account. On failure nothing is stored, and no error text is
     * recorded, unlike the folder variant.
     */
    public boolean startPointSync(Context context, String accountEmail, String alias, long memberId) {
        boolean isStartSyncSuccess = false;
        SynchronizationNetworkWrapper networkWrapper = new SynchronizationNetworkWrapper();
        if (networkWrapper.sendStartPointSyncRequest(context, accountEmail, alias, memberId)) {
            isStartSyncSuccess = true;
            // The getters are read only after the request succeeds, so they carry that response's
            // values.
            recordLastSync(memberId, networkWrapper.getIdLastSync(), networkWrapper.getTimeLastSync());
        }
        return isStartSyncSuccess;
    }

    /**
     * Folder counterpart of startPointSync. Note that this wrapper call takes memberId before
     * alias. On failure the wrapper's error string is copied into the inherited error holder for
     * the caller to show.
     */
    public boolean startFolderPointSync(Context context, String accountEmail, String alias, long memberId) {
        boolean isStartSyncSuccess = false;
        SynchronizationNetworkWrapper networkWrapper = new SynchronizationNetworkWrapper();
        if (networkWrapper.sendStartFolderPointSyncRequest(context, accountEmail, memberId, alias)) {
            isStartSyncSuccess = true;
            recordLastFolderSync(memberId, networkWrapper.getIdLastFolderSync(), networkWrapper.getTimeLastFolderSync());
        } else {
            getErrorMessageHolder().setValue(networkWrapper.getErrorString());
        }
        return isStartSyncSuccess;
    }

    /**
     * Applies folder events in list order, switching on the event id; ids with no case are
     * ignored. Most cases load the local folder by server id and skip the event if no row exists.
     * The new-folder case keeps the fixed folders "Deleted Items" and "Junk Mail" apart and
     * resolves them by name.
     */
    public void handleFolders(ArrayList<FolderEvent> folEvents, Member member, long memberId, FolderManager folderManager,
                               FolderDBWrapper folderDBWrapper) {
        MessageRecord plainFolder;
        for (FolderEvent eventFol : folEvents) {
            Logger.logVerbose("handleFolders", "handleFolders " + eventFol.getEventId());
            // The event id is narrowed to int so it can be used as the switch key.
            switch ((int) eventFol.getEventId()) {
                case 2: // delete
                    plainFolder = folderDBWrapper.getByID(eventFol.getFolderId());
                    // The two fixed folders are never removed locally, even when a delete event
                    // names them.
                    if (plainFolder != null && !plainFolder.getFolderName().equals("Deleted Items")
                            && !plainFolder.getFolderName().equals("Junk Mail")) {
                        // let open screens of this folder know it is going away
                        Intent intent = new Intent(SYNC_FOLDER_ACTION + eventFol.getFolderId());
                        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
                        folderDBWrapper.remove(plainFolder);
                    }
                    break;
                // Spam, trash and count-update events all do the same thing: copy the total and
                // new-message counts from the event onto the stored folder.
                case -3: //Spam
                    plainFolder = folderDBWrapper.getByID(eventFol.getFolderId());
                    if (plainFolder != null) {
                        Logger.logVerbose("update_counters", "getAllSynchronization Spam");
                        plainFolder.setMessageCount(eventFol.getMessageCount());
                        plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                        folderDBWrapper.update(plainFolder);
                    }
                    break;
                case -2: //Trash
                    plainFolder = folderDBWrapper.getByID(eventFol.getFolderId());
                    if (plainFolder != null) {
                        Logger.logVerbose("update_counters", "getAllSynchronization trash");
                        plainFolder.setMessageCount(eventFol.getMessageCount());
                        plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                        folderDBWrapper.update(plainFolder);
                    }
                    break;
                case 4: //update message count
                    Logger.logVerbose("update_counters", "event_update_folder");
                    plainFolder = folderDBWrapper.getByID(eventFol.getFolderId());
                    if (plainFolder != null) {
                        plainFolder.setMessageCount(eventFol.getMessageCount());
                        plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                        Logger.logVerbose("update_counters", "new mess count from server : " + eventFol.getNewMessageCount());
                        folderDBWrapper.update(plainFolder);
                    }
                    break;
                case 1:// new folder or moving
                    // Any other folder name is handled here; the two fixed folders go to the else
                    // branch, which matches on name because their local row may carry a different
                    // item id.
                    if (!eventFol.getFolderName().equals("Deleted Items") && !eventFol.getFolderName().equals("Junk Mail")) {
                        // A client id means the folder was created locally under a client-side id.
                        // The row is re-keyed to the server id through updateByFolderOldId, which
                        // takes the old id to find it.
                        if (eventFol.getClientId() != null) { //moving local folder
                            plainFolder = folderDBWrapper.getByID(eventFol.getClientId());
                            plainFolder.setItemId(eventFol.getFolderId());
                            plainFolder.setMessageCount(eventFol.getMessageCount());
                            Logger.logVerbose("update_counters", "getAllSynchronization newFolder else if");
                            plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                            folderDBWrapper.updateByFolderOldId(plainFolder, eventFol.getClientId());
                        } else {
                            // When FolderManager already knows the folder, only the member and
                            // parent ids are refreshed, and the counts from the event are not
                            // copied. Otherwise a new record is built entirely from the event.
                            plainFolder = folderManager.getFolderById(eventFol.getFolderId());

                            if (plainFolder != null) {
                                // This branch uses the memberId parameter, while the new-record
                                // branch below takes the id from member.
                                plainFolder.setMemberId(memberId);
                                plainFolder.setParentId(eventFol.getParentId());
                                folderDBWrapper.insertOrReplace(plainFolder);
                            } else {
                                plainFolder = new MessageRecord();

                                plainFolder.setMemberId(member.getMemberId());
                                plainFolder.setItemId(eventFol.getFolderId());
                                plainFolder.setFolderName(eventFol.getFolderName());
                                plainFolder.setParentId(eventFol.getParentId());
                                plainFolder.setMessageCount(eventFol.getMessageCount());
                                Logger.logVerbose("update_counters", "getAllSynchronization newFolder else");
                                plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                                // Only syncable folders are system folders, and only system folders get
                                // a system display order.
                                plainFolder.setSystemFolder(FolderManager.isSyncableFolder(plainFolder));
                                if (plainFolder.isSystemFolder()) {
                                    plainFolder.setDisplayOrder(FolderManager.getSystemFolderOrder(plainFolder));
                                }
                            }

                            // Stores the record from either branch above.
                            folderDBWrapper.insertOrReplace(plainFolder);
                        }
                    } else { //need folder ID from server
                        // The fixed folder is looked up by name for the event's member. If it is
                        // missing, it is fetched from the server by id and stored when the fetch
                        // returns a folder. If it exists, its item id and counts are replaced, and
                        // the write goes through updateByFolderName, which matches on the name
                        // rather than the item id that was just changed.
                        plainFolder = folderDBWrapper.getByFolderName(eventFol.getMemberId(), eventFol.getFolderName());
                        if (plainFolder == null) {
                            plainFolder = folderManager.fetchFolderFromServer(Mail2WorldApplication.getAppContext(), eventFol.getFolderId(), member);
                            if (plainFolder != null) {
                                plainFolder.setMemberId(memberId);
                                folderDBWrapper.insertOrReplace(plainFolder);
                            }
                        } else {
                            plainFolder.setItemId(eventFol.getFolderId());
                            Logger.logVerbose("update_counters", "getAllSynchronization new Folder");
                            plainFolder.setNewMessageCount(eventFol.getNewMessageCount());
                            plainFolder.setMessageCount(eventFol.getMessageCount());
                            folderDBWrapper.updateByFolderName(plainFolder);
                        }
                    }
                    break;
                // A rename changes only the name; counts and parent stay as stored.
                case 3: // rename
                    plainFolder = folderDBWrapper.getByID(eventFol.getFolderId());
                    if (plainFolder != null) {
                        plainFolder.setFolderName(eventFol.getFolderName());
                        folderDBWrapper.update(plainFolder);
                    }
                    break;
            }
        }
    }

    /**
     * Turns message events into local changes. Each event's message is looked up first among new
     * messages not yet inserted, then in the database. Event 1 handles a new message; every other
     * event applies only when the message was found. Inserts and update operations are buffered
     * and flushed every 50. Ids that end up read, deleted or in Deleted Items are collected so
     * their notifications can be cancelled.
     */
    public void handleMessages(ArrayList<MessageEvent> mesEvents, ArrayList<Message> updateMessages, String accountEmail, String alias, long memberId) {
        Logger.logVerbose("handleMessages", "handleMessages");
        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        ArrayList<Message> newMessages = new ArrayList<>();
        MessageManager messageManager;
        final ArrayList<String> readMessageIds = new ArrayList<>();
        // Resolved once per call. It is the empty string when the account has no stored Deleted
        // Items folder.
        String deletedFolderId = getDeletedItemsFolderId(memberId);
        Message plainMessage;
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        for (MessageEvent eventMsg : mesEvents) {
            Logger.logVerbose("handleMessages", "eventMsg " + eventMsg.getEventId());
            Logger.logVerbose("handleMessages", "eventMsg!");
            // Searching the pending list first lets later events in the same call find a message
            // that has not been inserted yet.
            plainMessage = findMessage(eventMsg.getMessageId(), newMessages, messageDBWrapper);

            if (eventMsg.getEventId() == 1) {
                Logger.logVerbose("handleMessages", "EVENT_TYPE_NEW_MESSAGE");
                // A stored message whose snooze date is -1 gets its received date as the snooze
                // date and is saved directly. Example: dateSnoozed -1 and dateReceived 1700 gives
                // dateSnoozed 1700. The continue also skips the stamping and the batch checks
                // below.
                if (plainMessage != null && plainMessage.getDateSnoozed() == -1) {
                    plainMessage.setDateSnoozed(plainMessage.getDateReceived());
                    messageDBWrapper.updateWithoutBigFields(plainMessage);
                    continue;
                } else {
                    // Probe object for indexOf against the messages the caller already fetched
                    // from the server; the match depends on Message.equals.
                    Message searchMessage = new Message();
                    searchMessage.setMessageId(eventMsg.getMessageId());
                    searchMessage.setIsContentLoaded(Message.CONTENT_WASNT_LOADED);

                    int idx = updateMessages.indexOf(searchMessage);

                    if (idx > -1) {
                        plainMessage = updateMessages.get(idx);

                        final String folderId = plainMessage.getMsgFolderId();
                        // A new message that already sits in Deleted Items gets the
                        // snooze-resetting move and has its notification cancelled.
                        if (folderId.equals(deletedFolderId)) {
                            updateOperations.add(buildMoveWithDateOperation(folderId, plainMessage.getMessageId(), plainMessage.getDateReceived()));
                            readMessageIds.add(plainMessage.getMessageId());
                        }

                        // Pending local read, color and move events overwrite the server values
                        // before the message is stored, so local changes not yet sent take
                        // precedence.
                        applyEventsToMessage(plainMessage, localSyncEventDBWrapper);

                        messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
                        long lastReceivedTime = messageManager.getLastReceivedTime(plainMessage.getMsgFolderId());
                        Message messageById = messageManager.getMessageById(plainMessage.getMessageId());
                        // Only messages received at or after the newest stored message of their
                        // folder, and not already stored, are buffered. Example: newest local 1000
                        // and message date 900 means it is not inserted. The folder is read after
                        // local move events have been applied.
                        if (plainMessage.getDateReceived() >= lastReceivedTime && messageById == null) {
                            MessageEnricher.lowercaseFields(plainMessage);
                            newMessages.add(plainMessage);
                        }
                    } else {
                        // The message was not in the caller's list, so its metadata is fetched
                        // from the server for the account, provided the account row exists.
                        messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
                        Member eventMember = new AccountRepository().getByMemberId(memberId);
                        if (eventMember != null) {
                            messageManager.fetchMessageMetadata(Mail2WorldApplication.getAppContext(), eventMember.getAccountEmail(), eventMember.getAlias(), memberId, eventMsg.getMessageId());
                        }
                    }
                }
            } else if (plainMessage != null) {
                // Only reached for messages found locally or in the pending list; events for
                // unknown messages are dropped.
                switch (eventMsg.getEventId()) {
                    case 5: // read state
                        // The builder adds the id to readMessageIds when the value marks the
                        // message read.
                        updateOperations.add(buildReadStateOperation(eventMsg.getValue(), plainMessage.getMessageId(), readMessageIds));
                        break;
                    case 7: // moved to another folder
                        String folderId = eventMsg.getValue();
                        // Moves into Deleted Items also clear the snooze state and cancel the
                        // notification; other moves change only the folder.
                        if (folderId.equals(deletedFolderId)) {
                            updateOperations.add(buildMoveWithDateOperation(folderId, plainMessage.getMessageId(), plainMessage.getDateReceived()));
                            readMessageIds.add(plainMessage.getMessageId());
                        } else {
                            updateOperations.add(buildFolderMoveOperation(folderId, plainMessage.getMessageId()));
                        }
                        break;
                    case 3: // answered
                        updateOperations.add(buildAnsweredStateOperation(eventMsg.getValue(), plainMessage.getMessageId()));
                        break;
                    case 4: // forwarded
                        updateOperations.add(buildForwardedStateOperation(eventMsg.getValue(), plainMessage.getMessageId()));
                        break;
                    case 2:
                        // Flags the row as deleted and unsnoozed instead of removing it, and
                        // cancels its notification.
                        updateOperations.add(buildDeletedOperation(plainMessage.getMessageId()));
                        readMessageIds.add(plainMessage.getMessageId());
                        break;
                    case 6: // color code
                        updateOperations.add(buildColorFlagOperation(eventMsg.getValue(), plainMessage.getMessageId()));
                        break;
                }
            }

            if (plainMessage != null) {
                // For a message still waiting in newMessages, this stamp and the cleared full-load
                // flag are stored by its later insert.
                plainMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
                plainMessage.setIsFullLoaded(false);
            }

            // Each event adds at most one message, so the list reaches exactly 50 before growing
            // further, and the equality check cannot be skipped past.
            if (newMessages.size() == 50) {
                messageDBWrapper.insertOrReplaceAsActiveMessages(newMessages, 50);
                newMessages.clear();
            }

            if (updateOperations.size() == 50) {
                // Pending inserts are flushed before the update batch, so updates that target
                // those new rows find them.
                if (newMessages.size() != 0) {
                    messageDBWrapper.insertOrReplaceAsActiveMessages(newMessages, 50);
                    newMessages.clear();
                }
                messageDBWrapper.updateWithoutBigFields(updateOperations);
                updateOperations.clear();
            }
        }

        // Cancels notifications for every collected id in one call, after all events are processed
        // but before the final flush.
        CancelNotificationService.cancelForMessages(memberId, readMessageIds);

        // Writes the last partial batches; when both hold items, inserts go first, as in the loop.
        if (newMessages.size() != 0) {
            messageDBWrapper.insertOrReplaceAsActiveMessages(newMessages, 50);
            newMessages.clear();
        }

        if (updateOperations.size() != 0) {
            messageDBWrapper.updateWithoutBigFields(updateOperations);
            updateOperations.clear();
        }
    }

    // applies pending local events to a message received from the server
    private void applyEventsToMessage(Message message, LocalSyncEventDBWrapper localSyncEventDBWrapper) {
        // Replays the stored local events for this message id in the order the wrapper returns
        // them, so a later event of the same kind overwrites an earlier one.
        for (MessageEvent localEvent : localSyncEventDBWrapper.getAllByMessageId(message.getMessageId())) {
            switch (localEvent.getEventId()) {
                case 5:
                    // Same convention as buildReadStateOperation: "0" means read, and any other
                    // value means unread.
                    message.setIsRead(localEvent.getValue().equals("0"));
                    break;
                case 6:
                    String colorName = ColorCodes.colorNameForCode(localEvent.getValue());
                    // An empty color name from ColorCodes clears the flag; any other name sets
                    // both the color and the flagged state.
                    boolean isColored = !"".equals(colorName);
                    message.setColorFlag(colorName);
                    message.setIsFlagged(isColored);
                    break;
                case 7:
                    message.setMsgFolderId(localEvent.getValue());
                    break;
            }
        }
    }

    /**
     * Returns the pending new message with this id if there is one, otherwise the stored message,
     * and null when neither exists.
     */
    private Message findMessage(String messageId, ArrayList<Message> newMessages, MessageDBWrapper messageDBWrapper) {
        Message plainMessage;
        int idx;
        Message tempMessage = new Message(messageId);
        idx = newMessages.indexOf(tempMessage);

        if (idx >= 0) {
            plainMessage = newMessages.get(idx);
        } else {
            plainMessage = messageDBWrapper.getByID(messageId);
        }
        return plainMessage;
    }

    /**
     * Builds an update for one message matched by its lowercased id, which agrees with the
     * lowercaseFields call made before new messages are buffered. Marking a message read also adds
     * it to readMessageIds as a side effect.
     */
    private ContentProviderOperation buildReadStateOperation(String value, String messageId, ArrayList<String> readMessageIds) {
        // Example: value "0" stores read true and records the id; value "1" stores read false and
        // records nothing.
        boolean isRead = value.equals("0");
        if (isRead) {
            readMessageIds.add(messageId);
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.IS_READ.toString(), isRead);

        applyDateUpdated(builder);

        return builder.build();
    }

    private ContentProviderOperation buildAnsweredStateOperation(String value, String messageId) {
        // Unlike the read state, "1" means true here; any other value stores false.
        boolean isAnswered = value.equals("1");

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.IS_ANSWERED.toString(), isAnswered);

        applyDateUpdated(builder);

        return builder.build();
    }

    private ContentProviderOperation buildForwardedStateOperation(String value, String messageId) {
        // Same convention as answered: only "1" sets the forwarded flag.
        boolean isForwarded = value.equals("1");

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate
                (DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.IS_FORWARDED.toString(), isForwarded);

        applyDateUpdated(builder);

        return builder.build();
    }

    /**
     * A plain move changes only the folder id and update time; the snooze fields are left as they
     * are.
     */
    private ContentProviderOperation buildFolderMoveOperation(String folderId, String messageId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.FOLDER_ID.toString(), folderId);

        applyDateUpdated(builder);


        return builder.build();
    }

    /**
     * Used for moves into Deleted Items: the row is unsnoozed and its snooze date is set back to
     * the received date.
     */
    private ContentProviderOperation buildMoveWithDateOperation(String folderId, String messageId, long dateReceived) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DataBaseContentProvider
                .MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.FOLDER_ID.toString(), folderId)
                .withValue(MessageColumns.IS_SNOOZED.toString(), false)
                .withValue(MessageColumns.DATE_SNOOZED.toString(), dateReceived);

        applyDateUpdated(builder);

        return builder.build();
    }

    /**
     * Marks the row as deleted rather than deleting it, and clears snooze.
     */
    private ContentProviderOperation buildDeletedOperation(String messageId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.IS_DELETED.toString(), true)
                .withValue(MessageColumns.IS_SNOOZED.toString(), false);

        applyDateUpdated(builder);

        return builder.build();
    }

    /**
     * Returns the server item id of the account's Deleted Items folder, or the empty string when
     * no such folder is stored.
     */
    private String getDeletedItemsFolderId(long memberId) {
        String deletedFolderId = "";
        MessageRecord deletedFolder = new FolderDBWrapper().getByFolderName(memberId, "Deleted Items");
        if (deletedFolder != null) {
            deletedFolderId = deletedFolder.getItemId();
        }
        return deletedFolderId;
    }

    private ContentProviderOperation buildColorFlagOperation(String value, String messageId) {
        // Maps the server color code to a stored color name; the empty name means the message is
        // not flagged.
        String colorName = ColorCodes.colorNameForCode(value);
        boolean isColored = !"".equals(colorName);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageColumns.COLOR_FLAG.toString(), colorName)
                .withValue(MessageColumns.IS_FLAGGED.toString(), isColored);

        applyDateUpdated(builder);

        return builder.build();
    }

    /**
     * Adds the current time as the update date and returns the same builder so it can be chained.
     * Every builder in this class calls it, so each change carries the time it was built.
     */
    private ContentProviderOperation.Builder applyDateUpdated(ContentProviderOperation.Builder builder) {
        builder.withValue(MessageColumns.DATE_UPDATED.toString(), AppUtils
                .getCurrentTimeMillis());

        return builder;
    }

    /**
     * Stores the message sync point on the account; the last argument is passed as true.
     */
    private void recordLastSync(long memberId, String idLastSync, long timeLastSync) {
        AccountRepository accountRepository = new AccountRepository();
        accountRepository.updateDataAfterSyncMessages(memberId, idLastSync, timeLastSync, true);
    }

    /**
     * Folder counterpart of recordLastSync, writing the folder sync fields.
     */
    private void recordLastFolderSync(long memberId, String idLastFolderSync, long timeLastFolderSync) {
        AccountRepository accountRepository = new AccountRepository();
        accountRepository.updateDataAfterSyncFolders(memberId, idLastFolderSync, timeLastFolderSync, true);
    }

    /**
     * Runs the initial sync with fromDate 0 only when the stored before-initial-sync time is newer
     * than the after-initial-sync time, which performInitialSync sets on success. Example: before
     * 2000 and after 1500 runs it; before 1500 and after 2000 returns false. A missing account
     * also returns false.
     */
    public boolean initialSyncIfNeeded(long memberId) throws ResyncException {
        boolean isResyncSuccess = false;
        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getByMemberId(memberId);

        if (member != null && member.getBeforeInitialSyncTime() > member.getAfterInitialSyncTime()) {
            isResyncSuccess = performInitialSync(
                    Mail2WorldApplication.getAppContext(),
                    member.getAccountEmail(),
                    member.getAlias(),
                    memberId,
                    member.getBeforeInitialSyncTime(),
                    0);
        }
        return isResyncSuccess;
    }

    /**
     * checkAccountResync runs first, so a ResyncException can be thrown before any request. On
     * success each message is enriched and timed, all are stored in batches of 25 with resync
     * checking, their folders are marked as no longer first-time, and the completion time is
     * saved. A failed request leaves the stored times unchanged, so initialSyncIfNeeded will try
     * again.
     */
    public boolean performInitialSync(
            Context context, String accountEmail, String alias, long memberId, long beforeInitialSyncTime, long fromDate) throws ResyncException {
        boolean isResyncSuccess = true;
        SynchronizationNetworkWrapper networkWrapper = new SynchronizationNetworkWrapper();

        ResyncUtils.checkAccountResync(memberId);

        if (networkWrapper.sendInitialSyncRequest(context, accountEmail, alias, memberId, beforeInitialSyncTime, fromDate)) {
            ArrayList<Message> messages = networkWrapper.getMessages();
            // The counters are static, so they describe only the latest call across all instances.
            totalProcessingTime = 0;
            messageCount = 0;
            for (Message message : messages) {
                long startTime = System.currentTimeMillis();
                new MessageEnricher().refreshMessage(message);
                long endTime = System.currentTimeMillis();
                totalProcessingTime += (endTime - startTime);
                messageCount++;
            }
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            messageDBWrapper.insertOrReplaceAsActiveWithResyncChecking(messages, 25);

            FolderManager folderManager = new FolderManager(context);
            // Called once per message, so a folder holding several messages is marked several
            // times with the same value.
            for (Message message : messages) {
                folderManager.setFirstTimeInFolder(message.getMsgFolderId(), false);
            }

            AccountRepository accountRepository = new AccountRepository();
            // Saving this time makes the after-initial-sync time newer than the before time, which
            // stops initialSyncIfNeeded from repeating the sync.
            accountRepository.setTimeAfterInitialSync(memberId, AppUtils.getCurrentTimeMillis());
        } else {
            isResyncSuccess = false;
        }

        return isResyncSuccess;
    }

    /**
     * Discards every pending local message event and folder event stored for the account.
     */
    public void removeLocalEvents(long memberId) {
        new LocalSyncEventDBWrapper().removeByMemberId(memberId);
        new LocalSyncFolderEventDBWrapper().removeByMemberId(memberId);
    }

    /**
     * Stores the message and folder sync points and both completion flags in one repository call.
     */
    public void saveSyncEvent(
            long memberId, String idLastSync, long timeLastSync, boolean isAllEventsDownload,
            String idLastFolderSync, long timeLastFolderSync, boolean isFolderSyncSuccess) {
        new AccountRepository().updateDataAfterSync(
                memberId, idLastSync, timeLastSync, isAllEventsDownload, idLastFolderSync, timeLastFolderSync, isFolderSyncSuccess);

    }
}
