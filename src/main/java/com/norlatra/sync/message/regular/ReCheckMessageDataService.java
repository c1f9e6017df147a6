/*
 * Reconciles, for one member and one folder, the locally inactive messages returned by
 * MessageDBWrapper with their state on the server. Each round sends their ids to the status check,
 * turns the reply into content provider deletes and updates, and applies them as batches. Rounds
 * repeat until the query comes back empty or the round cap is reached. The two operation lists are
 * fields shared by the round loop, the per-message checks and the batch step, and are cleared only
 * once per intent, so a later round's batch also carries the earlier rounds' operations.
 */
package com.norlatra.sync.message.regular;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.api.response.MessageInfo;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.CheckMessageStatusNetworkWrapper;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.util.ColorCodes;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReCheckMessageDataService extends IntentService {

    public static final String TAG = ReCheckMessageDataService.class.getName();

    public static final String ARGS_MEMBER_ID = "member_id";
    public static final String ARGS_FOLDER_ID = "folder_id";

    /**
     * Server states: "1" leads to an update, "-1", "-2" and "2" lead to a delete, and any other
     * state leaves the message untouched.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_INTERNAL_SERVER_ERROR = "-1";
    public static final String STATUS_INVALID_MESSAGE_ID = "-2";
    public static final String STATUS_MESSAGE_NOT_DOUND = "2";

    /**
     * Caps the rounds: if applying a round leaves the same messages inactive, the query returns
     * them again, so without a cap the loop could repeat without end.
     */
    public static final int MAX_CHECK_TRY_TO_PREVENT_INFINITY_LOAD = 10;

    private ArrayList<ContentProviderOperation> mDeleteOperations = new ArrayList<>();
    private ArrayList<ContentProviderOperation> mUpdateOperations = new ArrayList<>();

    private AccountDBWrapper mAccountDBWrapper;

    public ReCheckMessageDataService() {
        super(TAG);
    }

    public static Intent getIntent(String folderId, long memberId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), ReCheckMessageDataService.class);
        intent.putExtra(ARGS_MEMBER_ID, memberId);
        intent.putExtra(ARGS_FOLDER_ID, folderId);
        return intent;
    }

    /**
     * The id is lowercased before matching, the same way as in the update selection.
     */
    private ContentProviderOperation createDeleteMessageContentproviderOperator(String messageId) {
        return ContentProviderOperation.newDelete(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{messageId.toLowerCase()}).build();
    }

    private List<Message> loadInactiveMessages(String folderId) {
        return new MessageDBWrapper().getNotActiveMessagesInFolderWhichAboveLastActive(folderId);
    }

    private List<String> mapAllMessageId(List<Message> messages){
        List<String> result = new ArrayList<>();
        for (Message message : messages){
            result.add(message.getMessageId());
        }
        return result;
    }

    private void processLoadedMessages(List<Message> messages, Member member) throws JSONException, NotAuthorizedException {
        List<String> allMessageId = mapAllMessageId(messages);
        List<MessageInfo> messagesInfo = new CheckMessageStatusNetworkWrapper().checkMessagesStatus(allMessageId, member.getAccountEmail(), member.getAlias(), member.getMemberId());

        for (MessageInfo info : messagesInfo) {
            if (STATUS_SUCCESS.equals(info.getState())) {
                update(messages, info);
            } else if (STATUS_INTERNAL_SERVER_ERROR.equals(info.getState())) {
                mDeleteOperations.add(createDeleteMessageContentproviderOperator(info.getMessageId()));
            } else if (STATUS_INVALID_MESSAGE_ID.equals(info.getState()) || STATUS_MESSAGE_NOT_DOUND.equals(info.getState())) {
                mDeleteOperations.add(createDeleteMessageContentproviderOperator(info.getMessageId()));
            }
        }
        processLoadedStatuses();
    }

    private void checkReadStatus(ContentValues values, Message message, MessageInfo info) {
        if (message.getIsRead() != info.isRead()) {
            values.put(MessageColumns.IS_READ.getColumnName(), info.isRead());
        }
    }

    private void checkRepliedStatus(ContentValues values, Message message, MessageInfo info) {
        if (message.getIsReplied() != info.isReplied()) {
            values.put(MessageColumns.IS_REPLIED.getColumnName(), info.isReplied());
        }
    }

    private void checkForwardStatus(ContentValues values, Message message, MessageInfo info) {
        if (message.getIsForwarded() != info.isForwarded()) {
            values.put(MessageColumns.IS_FORWARDED.getColumnName(), info.isForwarded());
        }
    }

    private void checkIsFlaggedStatus(ContentValues values, Message message, MessageInfo info) {
        // Rewrites both flag columns when the flag state differs, or when it matches but the
        // stored color name differs from the one mapped from the server code. For example, a
        // message flagged locally with one color and flagged on the server with another code gets
        // both columns written.
        if (message.getIsFlagged() != info.isFlagged() ||
                message.getIsFlagged() == info.isFlagged() && !message.getColorFlag().equals(ColorCodes.colorNameForCode(info.getFlag()))) {

            values.put(MessageColumns.IS_FLAGGED.getColumnName(), info.isFlagged());
            values.put(MessageColumns.COLOR_FLAG.getColumnName(), ColorCodes.colorNameForCode(info.getFlag()));
        }
    }

    private void checkFolderId(ContentValues values, Message message, MessageInfo info) {
        if (!message.getMsgFolderId().equals(info.getFolderId())) {
            values.put(MessageColumns.FOLDER_ID.getColumnName(), info.getFolderId());
            // The new folder id is always written. The message is also marked active when the last
            // active received message in that folder is not newer than it: last active at 1000 and
            // this one at 1500 gives IS_ACTIVE 1, while a folder with no active message leaves the
            // column unchanged.
            if (isMessageHasToBeActiveInThisFolder(info.getFolderId(), message)) {
                values.put(MessageColumns.IS_ACTIVE.getColumnName(), 1);
            }
        }
    }

    private boolean isMessageHasToBeActiveInThisFolder(String folderId, Message message) {
        Message lastActiveMessageInFolder = new MessageDBWrapper().getLastActiveReceivedMessageFor(folderId);
        return lastActiveMessageInFolder != null && lastActiveMessageInFolder.getDateReceived() <= message.getDateReceived();
    }

    private void update(List<Message> messages, MessageInfo info) {
        // Finds the local copy through indexOf with an id-only Message; a server entry with no
        // local match queues nothing.
        int index = messages.indexOf(new Message(info.getMessageId()));
        if (index < 0) {
            return;
        }

        Message message = messages.get(index);
        ContentValues values = new ContentValues();
        checkReadStatus(values, message, info);
        checkRepliedStatus(values, message, info);
        checkForwardStatus(values, message, info);
        checkIsFlaggedStatus(values, message, info);
        checkFolderId(values, message, info);

        // No operation is queued when every check found the local values already equal to the
        // server's.
        if (values.size() == 0) {
            return;
        }

        ContentProviderOperation providerOperation = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGES_URI)
                .withSelection(MessageColumns.MESSAGE_ID + "=?", new String[]{info.getMessageId().toLowerCase()})
                .withValues(values).build();
        mUpdateOperations.add(providerOperation);
    }

    private void startCheckingInactiveMessagesStatus(String folderId, Member member) throws JSONException, NotAuthorizedException {
        // Each round queries the database again, so messages made active or deleted by the
        // previous batch drop out of the list.
        for (int i = 0; i < MAX_CHECK_TRY_TO_PREVENT_INFINITY_LOAD; i++) {
            List<Message> messages = loadInactiveMessages(folderId);
            if (messages.isEmpty()) {
                return;
            }
            processLoadedMessages(messages, member);
        }
    }

    private void processLoadedStatuses(){
        ContentResolver resolver = getContentResolver();
        try {
            // Deletes run before updates, and each batch is skipped when empty; a failure is only
            // logged, so the round loop continues.
            if (!mDeleteOperations.isEmpty()) {
                resolver.applyBatch("com.telmex.ContentProviders.DataBaseContentProvider", mDeleteOperations);
            }
            if (!mUpdateOperations.isEmpty()) {
                resolver.applyBatch("com.telmex.ContentProviders.DataBaseContentProvider", mUpdateOperations);
            }
        } catch (RemoteException | OperationApplicationException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logVerbose(TAG, "onHandleIntent");
        if (intent == null) {
            return;
        }
        // A missing member id reads as -1, and both that and an absent or empty folder id end the
        // intent before any work.
        long memberId = intent.getLongExtra(ARGS_MEMBER_ID, -1);
        String folderId = intent.getStringExtra(ARGS_FOLDER_ID);
        if (memberId == -1 || TextUtils.isEmpty(folderId)) {
            return;
        }
        // IntentService handles queued intents one after another on this instance, so the lists
        // are emptied for each new request.
        mDeleteOperations.clear();
        mUpdateOperations.clear();

        mAccountDBWrapper = new AccountDBWrapper();
        Member memberRecord = mAccountDBWrapper.getByMemberId(memberId);
        // Missing or disabled accounts are skipped without contacting the server.
        if (memberRecord == null || !memberRecord.isAccountEnabled()) {
            return;
        }
        try {
            startCheckingInactiveMessagesStatus(folderId, memberRecord);
        } catch (JSONException | NotAuthorizedException e) {
            Logger.logErrorWithCause(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; the base class queues the intent for onHandleIntent on its worker thread.
        Logger.logVerbose(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
