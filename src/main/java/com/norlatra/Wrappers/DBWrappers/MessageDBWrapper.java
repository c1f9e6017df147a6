/*
 * Reads and writes message rows through the app's content provider, turning Message objects into
 * ContentValues and cursors back into Message objects. Almost every call runs inside a
 * synchronized block on the application's shared sync object, so database access from different
 * threads is serialized. Java monitors are reentrant, so the public finders can call the private
 * getMessagesWithoutBigFields while they already hold that lock. Writers match rows by MESSAGE_ID,
 * mostly lowercased first. Finders build SQL selections with ? placeholders, and their argument
 * arrays must follow the order of those placeholders. Finders cap or page their results by adding
 * count and offset query parameters to the messages URI.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.ToolsAndConstants.SearchMessageColumns;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.database.MessageCountTable;
import com.norlatra.database.NotActiveMessagesTable;
import com.norlatra.search.SearchPresenter;
import com.norlatra.ui.menu.MenuItem.MenuItemType;
import com.norlatra.util.Logger;
import com.norlatra.util.ResyncUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Message-specific wrapper over the base message wrapper. getUri ties it to MESSAGES_URI, although
 * most methods name that URI directly.
 */
public class MessageDBWrapper extends BaseMessageDBWrapper<Message> {

    private static final String TAG = MessageDBWrapper.class.getCanonicalName();
    /**
     * Sentinel member id meaning "no account filter". assembleSelection and assembleSelectionArgs
     * drop the MEMBER_ID clause and its argument when they see it, and the no-argument
     * getIDsOfNotFullyDownloadedMessages passes it.
     */
    private static final long EMPTY_MEMBER_ID = -1L;
    /**
     * Sent as the count query parameter on the messages URI by getIDsOfNotFullyDownloadedMessages,
     * which limits how many ids one call asks for.
     */
    private static final int MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE = 25;

    /**
     * Public and not final, so any assignment changes the count parameter used by
     * getNotSentDraftMessagesList, getFolderMessageList and getUnitedFolderMessageList.
     */
    public static int REQUEST_MSG_COUNT_FROM_DB = 50;

    /**
     * Gives the base class the messages URI as this wrapper's target.
     */
    @Override
    public Uri getUri() {
        return DataBaseContentProvider.MESSAGES_URI;
    }

    @Override
    public long insert(Message message) {

        // The lock is held for the whole provider insert, including the id parsing.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Logger.logVerbose("DROID-1580", "insert -> " + message.getMsgFolderId());

            Uri uri = DataBaseContentProvider.MESSAGES_URI;

            Uri result = getContext().getContentResolver().insert(uri, message.converObjectToContentValues());
            // The new row id is parsed from the last path segment of the URI the provider returns.
            // A null URI or segment yields 0, and a non-numeric segment makes Long.parseLong throw
            // NumberFormatException.
            return result != null && result.getLastPathSegment() != null ? Long.parseLong(result.getLastPathSegment())
                    : 0;
        }
    }

    /**
     * Same steps as insert, minus the verbose log. Whether an existing row gets replaced depends
     * on how the provider handles the insert.
     */
    @Override
    public long insertOrReplace(Message message) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;

            Uri result = getContext().getContentResolver().insert(uri, message.converObjectToContentValues());
            return result != null && result.getLastPathSegment() != null ? Long.parseLong(result.getLastPathSegment())
                    : 0;
        }
    }

    @Override
    public long insertInTx(List<Message> messages) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Logger.logVerbose("DROID-1580", "insertInTx -> ");
            // A null list returns -1 without touching the provider. An empty list still issues a
            // bulkInsert with an empty array.
            if (messages != null) {
                List<ContentValues> cvList = new ArrayList<>();
                for (Message message : messages) {
                    cvList.add(message.converObjectToContentValues());
                }
                Uri uri = DataBaseContentProvider.MESSAGES_URI;
                // All rows go in one bulkInsert call, so the return value is the provider's
                // inserted-row count, not a row id.
                return getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
            } else {
                return -1;
            }
        }
    }

    /**
     * Converts messages to full ContentValues and flushes them in chunks. A chunk is sent once the
     * buffer holds more than countInOneTransaction entries, so each full chunk has
     * countInOneTransaction + 1 rows. With 25 and 60 messages, the flushes carry 26, 26 and then a
     * final 8. Returns -1 for a null or empty list, otherwise the sum of the provider's inserted
     * counts.
     */
    public long insertOrReplaceInTx(List<Message> messages, int countInOneTransaction) {
        long countSavedMsg = 0;

        if (messages != null && messages.size() > 0) {
            List<ContentValues> cvList = new ArrayList<>();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            for (Message message : messages) {
                cvList.add(message.converObjectToContentValues());

                if (cvList.size() > countInOneTransaction) {
                    int rowInserted = 0;
                    // A full chunk is resent until the provider reports a non-zero count. The lock
                    // is taken once per attempt, so other threads can reach the database between
                    // retries.
                    while (rowInserted == 0) {
                        synchronized (Mail2WorldApplication.getSyncObject()) {
                            rowInserted =
                                    getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
                        }
                    }
                    countSavedMsg += rowInserted;
                    // Clearing after each flush keeps the next chunk from resending rows already
                    // written.
                    cvList.clear();
                }
            }

            // The tail chunk is sent once, with no retry when the count is zero.
            if (cvList.size() > 0) {
                synchronized (Mail2WorldApplication.getSyncObject()) {
                    countSavedMsg += getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
                }
                cvList.clear();
            }
        } else {
            return -1;
        }

        return countSavedMsg;
    }

    /**
     * Same chunking, retry and return values as insertOrReplaceInTx. The difference is that rows
     * come from convertObjectToContentValuesAsActiveMessage and the provider calls run without
     * taking the shared sync object.
     */
    public long insertOrReplaceAsActiveMessages(List<Message> messages, int countInOneTransaction) {
        long countSavedMsg = 0;

        if (messages != null && messages.size() > 0) {
            List<ContentValues> cvList = new ArrayList<>();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            for (Message message : messages) {
                cvList.add(message.convertObjectToContentValuesAsActiveMessage());

                if (cvList.size() > countInOneTransaction) {
                    int rowInserted = 0;
                    while (rowInserted == 0) {
                        rowInserted = getContext().getContentResolver().bulkInsert(uri,
                                cvList.toArray(new ContentValues[0]));
                    }
                    countSavedMsg += rowInserted;
                    cvList.clear();
                }
            }

            if (cvList.size() > 0) {

                countSavedMsg +=
                        getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
                cvList.clear();

            }
        } else {
            return -1;
        }

        return countSavedMsg;
    }

    /**
     * Chunked like insertOrReplaceInTx. ResyncUtils.checkAccountResync is called before every
     * bulkInsert attempt, including each retry and the tail chunk. No sync-object lock is taken.
     */
    public long insertOrReplaceWithResyncChecking(List<Message> messages, int countInOneTransaction) {
        long countSavedMsg = 0;
        long memberId = -1;

        if (messages != null && messages.size() > 0) {
            List<ContentValues> cvList = new ArrayList<>();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            for (Message message : messages) {
                cvList.add(message.converObjectToContentValues());
                // memberId tracks the last message added, so each check uses the member of the
                // chunk's final row. The initial -1 is never passed to the check, because this
                // branch runs only for a non-empty list.
                memberId = message.getMemberId();

                if (cvList.size() > countInOneTransaction) {
                    int rowInserted = 0;
                    while (rowInserted == 0) {
                        // Resync check
                        ResyncUtils.checkAccountResync(memberId);
                        rowInserted = getContext().getContentResolver().bulkInsert(uri,
                                cvList.toArray(new ContentValues[0]));
                    }
                    countSavedMsg += rowInserted;
                    cvList.clear();
                }
            }

            if (cvList.size() > 0) {
                // Resync check
                ResyncUtils.checkAccountResync(memberId);
                countSavedMsg +=
                        getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
                cvList.clear();
            }
        } else {
            return -1;
        }

        return countSavedMsg;
    }

    /**
     * Combines the active-message conversion with the resync check. Chunking, retry and return
     * values match insertOrReplaceWithResyncChecking.
     */
    public long insertOrReplaceAsActiveWithResyncChecking(List<Message> messages, int countInOneTransaction) {

        long countSavedMsg = 0;
        long memberId = -1;

        if (messages != null && messages.size() > 0) {
            List<ContentValues> cvList = new ArrayList<>();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            for (Message message : messages) {
                cvList.add(message.convertObjectToContentValuesAsActiveMessage());
                memberId = message.getMemberId();

                if (cvList.size() > countInOneTransaction) {
                    int rowInserted = 0;
                    while (rowInserted == 0) {
                        // Resync check
                        ResyncUtils.checkAccountResync(memberId);
                        rowInserted = getContext().getContentResolver().bulkInsert(uri,
                                cvList.toArray(new ContentValues[0]));
                    }
                    countSavedMsg += rowInserted;
                    cvList.clear();
                }
            }

            if (cvList.size() > 0) {
                // Resync check
                ResyncUtils.checkAccountResync(memberId);
                countSavedMsg +=
                        getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
                cvList.clear();

            }
        } else {
            return -1;
        }

        return countSavedMsg;
    }

    @Override
    public void update(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Logger.logVerbose("devcppComposerRead", "update -> " + message.getMsgFolderId()
                    + "; getIsRead -> " + message.getIsRead());

            // Every column from converObjectToContentValues is written onto the row whose
            // MESSAGE_ID equals the lowercased id. getMessageId() must be non-null, since
            // toLowerCase is called on it.
            ContentValues cv = message.converObjectToContentValues();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }

    }

    /**
     * Applies caller-built values to one row. msgId is lowercased to match the stored form and
     * must be non-null.
     */
    public void update(ContentValues cv, String msgId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{msgId.toLowerCase()});
        }

    }

    /**
     * A null list returns at once, and null elements are skipped. The remaining rows are written
     * with bulkInsert rather than update, and the count it returns is discarded.
     */
    @Override
    public void updateInTx(List<Message> messages) {
        if (messages == null) {
            return;
        }
        List<ContentValues> cvList = new ArrayList<>();
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            cvList.add(message.converObjectToContentValues());
        }
        // The values are built before the lock is taken, so the lock covers only the provider
        // call.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext().getContentResolver().bulkInsert(uri, cvList.toArray(new ContentValues[0]));
        }
    }

    /**
     * Updates the row matched by lowercased id using converObjectToContentValuesWithoutBigRows, so
     * columns outside that set keep their stored values.
     */
    public void updateWithoutBigFields(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = message.converObjectToContentValuesWithoutBigRows();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }

    }

    /**
     * Builds the values by hand from SearchMessageColumns names rather than from a Message
     * converter, lowercasing both the message id and the folder id. It then updates the row
     * matched on MessageColumns.MESSAGE_ID. Columns not put here keep their stored values.
     */
    @Override
    public void updateWithoutSearch(Message message) {

        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.LOCAL_ID.getColumnName(), message.getLocalId());
        // Lowercased like the selection argument below, so the stored id keeps the form that this
        // update matches against.
        values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
        values.put(SearchMessageColumns.FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
        values.put(SearchMessageColumns.LINK.getColumnName(), message.getLink());
        values.put(SearchMessageColumns.SUMMARY.getColumnName(), message.getSummary());
        values.put(SearchMessageColumns.CONTENT.getColumnName(), message.getContent());
        values.put(SearchMessageColumns.FROM_NAME.getColumnName(), message.getFromName());
        values.put(SearchMessageColumns.FROM_EMAIL.getColumnName(), message.getFromEmail());
        values.put(SearchMessageColumns.TO_EMAIL.getColumnName(), message.getToEmail());
        values.put(SearchMessageColumns.CC.getColumnName(), message.getCC());
        values.put(SearchMessageColumns.BCC.getColumnName(), message.getBCC());
        values.put(SearchMessageColumns.SUBJECT.getColumnName(), message.getSubject());
        values.put(SearchMessageColumns.BODY_TEXT.getColumnName(), message.getBodyText());
        values.put(SearchMessageColumns.BODY_HTML.getColumnName(), message.getBodyHTML());
        values.put(SearchMessageColumns.PART_BODY_TEXT.getColumnName(), message.getPartBodyText());
        values.put(SearchMessageColumns.IS_READ.getColumnName(), message.getIsRead());
        values.put(SearchMessageColumns.IS_REPLIED.getColumnName(), message.getIsReplied());
        values.put(SearchMessageColumns.IS_FORWARDED.getColumnName(), message.getIsForwarded());
        values.put(SearchMessageColumns.IS_FOLLOWUPED.getColumnName(), message.getIsFollowuped());
        values.put(SearchMessageColumns.IS_FLAGGED.getColumnName(), message.getIsFlagged());
        values.put(SearchMessageColumns.IS_CONTENT_LOADED.getColumnName(), message.getIsContentLoaded());
        values.put(SearchMessageColumns.IS_FULL_LOADED.getColumnName(), message.getIsFullLoaded());
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());
        values.put(SearchMessageColumns.DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

        // Only the update call runs under the shared lock; the values map is local to this call.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, values, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Id-matched update using converObjectToContentValuesOnlyVisible, so only that subset of
     * columns changes.
     */
    public void updateOnlyVisibleFields(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = message.converObjectToContentValuesOnlyVisible();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }

    }

    /**
     * Applies a caller-built list of operations in one applyBatch against the provider authority
     * string. RemoteException and OperationApplicationException are logged and not rethrown, so
     * callers get no signal about whether the batch ran.
     */
    public void updateWithoutBigFields(ArrayList<ContentProviderOperation> shadowBatch) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                this.getContext().getContentResolver()
                        .applyBatch("com.telmex.ContentProviders.DataBaseContentProvider", shadowBatch);
            } catch (RemoteException | OperationApplicationException e) {
                Logger.logWarningWithCause(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Id-matched update using converObjectToContentValuesWithoutBigRowsAndIsActive.
     */
    public void updateWithoutBigFieldsAndIsActive(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = message.converObjectToContentValuesWithoutBigRowsAndIsActive();
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }

    }

    @Override
    public Message getByID(String msgId) {
        Message message = null;
        // Returns null for a null or empty id, when no row matches, or when an
        // IllegalStateException or OutOfMemoryError is thrown while querying or building the
        // Message. When several rows match, the first one wins.
        if (msgId == null || msgId.isEmpty()) {
            return message;
        }
        Cursor c = null;
        try {
            // Only the query holds the lock. Reading the cursor and building the Message happen
            // after the lock is released.
            synchronized (Mail2WorldApplication.getSyncObject()) {
                Uri uri = DataBaseContentProvider.MESSAGES_URI;
                c = this.getContext().getContentResolver()
                        .query(uri, null, MessageColumns.MESSAGE_ID + "=?",
                                new String[]{msgId.toLowerCase()}, null);
            }
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    message = new Message(c);
                }
            }

        } catch (IllegalStateException notActualCursor) {
        } catch (OutOfMemoryError oomE) {
        } finally {
            // The cursor is closed on every path, including the swallowed errors.
            if (c != null)
                c.close();
        }
        return message;
    }

    /**
     * Like getByID, but the lock spans the whole read. The projection is a one-element array
     * holding null instead of null, and the provider decides which columns that returns. Only
     * IllegalStateException is swallowed here.
     */
    @Override
    public Message getByIDWithoutBigFields(String msgId) {

        if (msgId == null || msgId.isEmpty()) {
            return null;
        }
        synchronized (Mail2WorldApplication.getSyncObject()) {

            Message message = null;
            Cursor c = null;
            try {
                Uri uri = DataBaseContentProvider.MESSAGES_URI;

                String selection = MessageColumns.MESSAGE_ID + "=?";
                String[] selectionArgs = new String[]{msgId.toLowerCase()};
                String sortOrder = null;
                try {
                    c = this.getContext()
                            .getContentResolver()
                            .query(uri, new String[1], selection, selectionArgs,
                                    sortOrder);

                    if (c != null && c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            message = new Message(c);
                        }
                    }
                } catch (IllegalStateException notActualCursor) {

                }

            } finally {
                if (c != null)
                    c.close();
            }

            return message;
        }
    }

    /**
     * Copies only the recipient, body, draft, original-content, receipt and load-state columns
     * onto the row matched by lowercased id. Headers, other flags and dates stay as stored.
     */
    @Override
    public void updateMessageContent(Message message) {
        ContentValues cv = new ContentValues();

        cv.put(MessageColumns.TO_EMAIL.getColumnName(), message.getToEmail());
        cv.put(MessageColumns.CC.getColumnName(), message.getCC());
        cv.put(MessageColumns.BCC.getColumnName(), message.getBCC());
        cv.put(MessageColumns.BODY_TEXT.getColumnName(), message.getBodyText());
        cv.put(MessageColumns.BODY_HTML.getColumnName(), message.getBodyHTML());
        cv.put(MessageColumns.IS_CONTENT_LOADED.getColumnName(), message.getIsContentLoaded());
        cv.put(MessageColumns.IS_FULL_LOADED.getColumnName(), message.getIsFullLoaded());
        cv.put(MessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
        cv.put(MessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
        cv.put(MessageColumns.DRAFT.getColumnName(), message.getDraft());
        cv.put(MessageColumns.DRAFT_HTML.getColumnName(), message.getDraftHTML());
        cv.put(MessageColumns.ORIGINAL_TEXT.getColumnName(), message.getOriginalText());
        cv.put(MessageColumns.ORIGINAL_HTML.getColumnName(), message.getOriginalHTML());
        cv.put(MessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

        Uri uri = DataBaseContentProvider.MESSAGES_URI;

        synchronized (Mail2WorldApplication.getSyncObject()) {
            this.getContext()
                    .getContentResolver()
                    .update(uri, cv, MessageColumns.MESSAGE_ID + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }
    }

    @Override
    public void remove(Message message) {
        // Deletes by lowercased MESSAGE_ID; both the message and its id must be non-null.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            String whereClause = MessageColumns.MESSAGE_ID.getColumnName() + "=?";
            String[] selectionArgs = new String[]{message.getMessageId().toLowerCase()};
            this.getContext().getContentResolver().delete(uri, whereClause, selectionArgs);
        }
    }

    /**
     * Loads each id with getByID and deletes only the ids that resolve to a row, making separate
     * provider calls for each step. A null list is ignored. Because getByID returns null for null
     * or empty ids, those entries are skipped.
     */
    public void removeByIdInTx(final List<String> messageIds) {
        if (messageIds == null) {
            return;
        }
        for (String msgId : messageIds) {
            Message msg = this.getByID(msgId);
            if (msg != null) {
                this.remove(msg);
            }
        }
    }

    /**
     * Deletes each message with its own remove call, with no batching. If a call throws part-way,
     * the earlier deletions stay applied.
     */
    @Override
    public void removeInTx(List<Message> messages) {
        if (messages == null) {
            return;
        }
        for (Message msg : messages) {
            this.remove(msg);
        }
    }

    /**
     * Deletes every row whose FOLDER_ID equals the lowercased folderId and returns the provider's
     * deleted-row count.
     */
    public int removeAllMessageInFolder(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            String whereClause = MessageColumns.FOLDER_ID.getColumnName() + "=?";
            String[] selectionArgs = new String[]{folderId.toLowerCase()};

            return this.getContext().getContentResolver().delete(uri, whereClause, selectionArgs);
        }
    }

    /**
     * Same delete as removeAllMessageInFolder, with the count discarded.
     */
    public void removeAllInFolder(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            String whereClause = MessageColumns.FOLDER_ID.getColumnName() + "=?";
            String[] selectionArgs = new String[]{folderId.toLowerCase()};

            this.getContext().getContentResolver().delete(uri, whereClause, selectionArgs);
        }
    }

    @Override
    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;

            // A null selection and null arguments delete every row the messages URI covers.
            this.getContext().getContentResolver().delete(uri, null, null);
        }
    }

    public void removeByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            // The MEMBER_ID column is qualified with the MESSAGES table name, and the id is bound
            // as its decimal string.
            String whereClause = "MESSAGES." + MessageColumns.MEMBER_ID.getColumnName() + "=?";
            String[] selectionArgs = new String[]{Long.toString(memberId)};

            this.getContext().getContentResolver().delete(uri, whereClause, selectionArgs);
        }
    }

    /**
     * Sets IS_READ on each message through update operations sent with applyBatch in batches of
     * 250; 600 messages give batches of 250, 250 and 100. No lock is taken. Exceptions propagate
     * to the caller, and batches already applied stay applied.
     */
    public void changeReadStatusOfMessages(Message[] messages, boolean isRead)
            throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Message message : messages) {
            ContentValues values = new ContentValues();
            values.put(MessageColumns.IS_READ.getColumnName(), isRead);

            ContentProviderOperation operation =
                    ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGES_URI)
                            .withSelection(MessageColumns.MESSAGE_ID + "=?",
                                    new String[]{message.getMessageId().toLowerCase()})
                            .withValues(values).build();
            operations.add(operation);
            // Flushing at 250 bounds the size of a single applyBatch call. Clearing the list
            // afterwards keeps any operation from being applied twice.
            if (operations.size() >= 250) {
                this.getContext().getContentResolver()
                        .applyBatch("com.telmex.ContentProviders.DataBaseContentProvider", operations);
                operations.clear();
            }
        }

        // Don't forget to apply changes
        if (!operations.isEmpty()) {
            this.getContext().getContentResolver()
                    .applyBatch("com.telmex.ContentProviders.DataBaseContentProvider", operations);
            operations.clear();
        }
    }

    /**
     * Returns the ids of messages matching assembleSelection, asking for at most
     * MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE rows through the count parameter. Returns
     * null rather than an empty list when nothing matches or when an SQLiteException is swallowed,
     * so callers must check for null.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<String> messages = null;

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString() + "?count=" + MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE);

            String selection = assembleSelection(memberId);
            String[] selectionArgs = assembleSelectionArgs(memberId);

            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, new String[1], selection,
                                selectionArgs, null);

                if (cursor != null && cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        messages = new ArrayList<>();
                        do {
                            // The column index is looked up again on every row, and getString
                            // reads that row's MESSAGE_ID.
                            int index = cursor.getColumnIndex(MessageColumns.MESSAGE_ID.getColumnName());
                            String msgId = cursor.getString(index);

                            messages.add(msgId);
                        } while (cursor.moveToNext());

                    }
                }
            } catch (SQLiteException sqlE) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return messages;
        }
    }

    public List<String> getIDsOfNotFullyDownloadedMessages() {
        // Passes the sentinel, so the selection spans all accounts.
        return getIDsOfNotFullyDownloadedMessages(EMPTY_MEMBER_ID);
    }

    /**
     * Returns active, non-moving, non-snoozed messages from the given folders, newest SORT_DATE
     * first, with limit sent as the count parameter. folders must be non-null; an empty list drops
     * the folder clause.
     */
    public List<Message> getActiveMessagesFrom(List<String> folders, int limit) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString() + "?count=" + limit);

            StringBuilder where = new StringBuilder();
            String[] selectionArgs = assembleWhereAndReturnArgs(folders, where);
            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, new String[1], where.toString(),
                                selectionArgs, MessageColumns.SORT_DATE + " DESC");
                // mapCursorToMessageList turns a null cursor into an empty list.
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messages;
        }
    }

    @Override
    public List<Message> getAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, null, null, null, null);
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messages;
        }
    }

    /**
     * Returns active, non-moving, snoozed messages, oldest SORT_DATE first. When an active account
     * with a member id exists, that id is written into the selection as a literal. Otherwise
     * messages from all accounts match.
     */
    public List<Message> getAllSnoozedMessages() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            // Parsing the URI's own string gives an equal URI with no count parameter.
            uri = Uri.parse(uri.toString());

            StringBuilder builder = new StringBuilder();

            Member member = new AccountRepository().getActive();

            if (member != null && !member.hasNoMemberId()) {
                builder.append("MESSAGES" + '.' + MessageColumns.MEMBER_ID + "=" + member.getMemberId() + " AND ");
            }

            builder.append(MessageColumns.IS_MSG_MOVING + "=" + 0 + " AND ");
            builder.append(MessageColumns.IS_ACTIVE + "=" + 1 + " AND ");
            builder.append(MessageColumns.IS_SNOOZED + "=" + 1);

            // The query runs before the try block, so an exception thrown here leaves no cursor to
            // close.
            Cursor cursor = this.getContext().getContentResolver().query(uri, new String[1],
                    builder.toString(), null, MessageColumns.SORT_DATE
                            + " ASC");
            try {
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return messages;
        }
    }

    /**
     * Returns active, non-moving messages that are not snoozed now but whose SORT_DATE differs
     * from DATE_RECEIVED; the two columns are compared in SQL. Account scoping and ordering follow
     * getAllSnoozedMessages.
     */
    public List<Message> getAllMessagesWasSnoozed() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString());

            StringBuilder builder = new StringBuilder();

            Member member = new AccountRepository().getActive();

            if (member != null && !member.hasNoMemberId()) {
                builder.append("MESSAGES" + '.' + MessageColumns.MEMBER_ID + "=" + member.getMemberId() + " AND ");
            }

            builder.append(MessageColumns.IS_MSG_MOVING + "=" + 0 + " AND ");
            builder.append(MessageColumns.IS_ACTIVE + "=" + 1 + " AND ");
            builder.append(MessageColumns.IS_SNOOZED + "=" + 0 + " AND ");
            builder.append(
                    MessageColumns.SORT_DATE + " != " + MessageColumns.DATE_RECEIVED);

            Cursor cursor = this.getContext().getContentResolver().query(uri, new String[1],
                    builder.toString(), null, MessageColumns.SORT_DATE
                            + " ASC");
            try {
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return messages;
        }
    }

    /**
     * Runs selectCmd as a raw selection against LAST_UPDATE_TIME_URI and returns column 0 of the
     * first row as a long. The caller's selection must yield a non-null cursor with at least one
     * row, since neither is checked before reading.
     */
    public long getLastUpdateTimeForFolder(String selectCmd) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.LAST_UPDATE_TIME_URI;

            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, null, selectCmd, null, null);
                cursor.moveToFirst();

                long result = cursor.getLong(0);
                cursor.close();
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Counts rows with the same filter as getActiveMessagesFrom but without a limit. The sort
     * order has no effect on the count.
     */
    public int getCountActiveMessagesFrom(List<String> folders) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            Uri uri = DataBaseContentProvider.MESSAGES_URI;

            StringBuilder where = new StringBuilder();
            String[] selectionArgs = assembleWhereAndReturnArgs(folders, where);

            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, new String[1], where.toString(),
                                selectionArgs, MessageColumns.DATE_RECEIVED + " DESC");
                return cursor.getCount();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Counts through MessageCountTable.CONTENT_URI using the selection from initWhereValueAndArgs.
     * Returns the int in column 0 of the first row, or 0 when the cursor has no rows.
     */
    public int getCountOfMessageFrom(Message msg, String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            int result = 0;

            Cursor cursor = null;
            try {

                StringBuilder selection = new StringBuilder();

                String[] selectionArgs = initWhereValueAndArgs(selection, folderId, msg);

                final Uri uri = MessageCountTable.CONTENT_URI;
                cursor = this.getContext().getContentResolver().query(uri, null,
                        selection.toString(), selectionArgs, null);

                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Counts active, non-moving, snoozed messages through MessageCountTable, scoped to the active
     * account when it has a member id. Any exception, including a null cursor, is logged and the
     * method returns 0.
     */
    public int getCountOfSnoozedMessage() {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            Cursor cursor = null;
            int countCursor = 0;

            try {
                AccountRepository accountRepository = new AccountRepository();

                StringBuilder selection = new StringBuilder();

                Member member = accountRepository.getActive();

                if (member != null && !member.hasNoMemberId()) {
                    selection.append("MESSAGES" + '.' + MessageColumns.MEMBER_ID + "=" + member.getMemberId() + " AND ");
                }

                selection.append(MessageColumns.IS_MSG_MOVING + "=" + 0 + " AND ");
                selection.append(MessageColumns.IS_ACTIVE + "=" + 1 + " AND ");
                selection.append(MessageColumns.IS_SNOOZED + "=" + 1);

                final Uri uri = MessageCountTable.CONTENT_URI;
                cursor = this.getContext().getContentResolver().query(uri, null,
                        selection.toString(), null, null);

                if (cursor.moveToFirst()) {
                    countCursor = cursor.getInt(0);
                }
            } catch (Exception e) {
                Logger.logVerbose(TAG, e.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return countCursor;
        }
    }

    /**
     * Builds the selection for messages whose content is not loaded; its ? marks must line up with
     * assembleSelectionArgs. With a member, the clauses are MESSAGES.MEMBER_ID=?,
     * IS_CONTENT_LOADED=? and FOLDER_NAME=?, followed by the received-date and non-empty-id
     * clauses. Without a member, the first clause is left out. The threshold from
     * TimeFormatUtils.getThreeDaysAgoSeconds is written in as a literal, not bound.
     */
    private String assembleSelection(long memberId) {
        StringBuilder builder = new StringBuilder();

        //only messages from selected account
        if (memberId != EMPTY_MEMBER_ID) {
            builder.append("MESSAGES" + '.' + MessageColumns.MEMBER_ID + "=?" + " AND ");
        }

        //messages which were not completely downloaded
        builder.append(MessageColumns.IS_CONTENT_LOADED + "=?").append(" ");

        //messages from inbox only
        builder.append("AND ").append(FolderColumns2.FOLDER_NAME + "=?").append(" ");

        //messages received after the time threshold
        builder.append("AND ").append(
                MessageColumns.DATE_RECEIVED + " > " + TimeFormatUtils.getThreeDaysAgoSeconds() + " ");

        //messages with not empty message ids
        builder.append("AND ").append(MessageColumns.MESSAGE_ID + " NOT LIKE ''");

        return builder.toString();

    }

    /**
     * The array size depends on the sentinel: 2 entries without a member, 3 with one. With a
     * member, its id comes first. The last two entries are "0" for IS_CONTENT_LOADED and "Inbox"
     * for FOLDER_NAME.
     */
    private String[] assembleSelectionArgs(long memberId) {
        int i = 0;
        String[] selectionArgs;

        if (EMPTY_MEMBER_ID == memberId) {
            selectionArgs = new String[2];
        } else {
            selectionArgs = new String[3];
            selectionArgs[i++] = String.valueOf(memberId);
        }

        selectionArgs[i++] = String.valueOf(0);
        selectionArgs[i] = "Inbox";
        return selectionArgs;
    }

    /**
     * Maps a cursor still positioned before its first row, as a fresh query returns it, into
     * partial Messages. Each holds only the id, folder id, color flag and the replied, read,
     * forwarded and flagged states. An integer 1 maps to true, and any other value to false.
     */
    private Collection<? extends Message> mapNotActiveMessages(Cursor cursor) {
        final List<Message> result = new ArrayList<>();

        final int idConIndex = cursor.getColumnIndex(MessageColumns.MESSAGE_ID.getColumnName());
        final int isRepliedConIndex = cursor.getColumnIndex(MessageColumns.IS_REPLIED.getColumnName());
        final int isReadConIndex = cursor.getColumnIndex(MessageColumns.IS_READ.getColumnName());
        final int isForwardedConIndex = cursor.getColumnIndex(MessageColumns.IS_FORWARDED.getColumnName());
        final int isFlaggedConIndex = cursor.getColumnIndex(MessageColumns.IS_FLAGGED.getColumnName());
        final int colorFlagConIndex = cursor.getColumnIndex(MessageColumns.COLOR_FLAG.getColumnName());
        final int folderIdConIndex = cursor.getColumnIndex(MessageColumns.FOLDER_ID.getColumnName());

        while (cursor.moveToNext()) {
            Message msg = new Message();
            msg.setMessageId(cursor.getString(idConIndex));
            msg.setIsReplied(cursor.getInt(isRepliedConIndex) == 1);
            msg.setIsRead(cursor.getInt(isReadConIndex) == 1);
            msg.setIsForwarded(cursor.getInt(isForwardedConIndex) == 1);
            msg.setIsFlagged(cursor.getInt(isFlaggedConIndex) == 1);
            msg.setMsgFolderId(cursor.getString(folderIdConIndex));
            msg.setColorFlag(cursor.getString(colorFlagConIndex));
            result.add(msg);
        }
        return result;
    }

    /**
     * Returns an empty list for a null or empty cursor, otherwise one Message per row in cursor
     * order. The cursor stays open for the caller to close.
     */
    private List<Message> mapCursorToMessageList(Cursor cursor) {
        List<Message> messages = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                messages.add(new Message(cursor));
            } while (cursor.moveToNext());
        }
        return messages;
    }

    /**
     * Appends to where and returns the arguments in placeholder order. Folders a and b give
     * (FOLDER_ID=? OR FOLDER_ID=?) AND IS_MSG_MOVING=? AND IS_ACTIVE=1 AND IS_SNOOZED=0 with args
     * [a, b, "0"]. An empty list gives only the flag clauses and args ["0"].
     */
    private String[] assembleWhereAndReturnArgs(List<String> folders, StringBuilder where) {
        int i = 0;

        String[] selectionArgs = new String[folders.size() + 1];

        if (!folders.isEmpty()) {

            where.append("(");
            for (String folder : folders) {
                if (i != 0) {
                    where.append(" OR ");
                }
                selectionArgs[i++] = folder;
                where.append(MessageColumns.FOLDER_ID).append("=?");
            }
            where.append(") AND ");
        }

        where.append(MessageColumns.IS_MSG_MOVING).append("=?");
        // At this point i equals folders.size(), the last slot of the array.
        selectionArgs[i] = String.valueOf(0);

        where.append(" AND ").append(MessageColumns.IS_ACTIVE).append("=")
                .append(1);

        where.append(" AND ").append(MessageColumns.IS_SNOOZED).append("=")
                .append(0);

        return selectionArgs;
    }

    /**
     * Returns the number of matching rows, not a boolean. Each folder adds FOLDER_ID = ? followed
     * by AND, and DATE_UPDATED>=? closes the selection. One folder f and time 100 give args [f,
     * "100"].
     */
    public int isThereSomeMessagesNewMessagesForFolders(Long lastSuccessForSyncJobTime, List<String> folders) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            final Uri uri = DataBaseContentProvider.MESSAGES_URI;

            int result = 0;
            String[] selectionArgs = new String[folders.size() + 1];
            StringBuilder selection = new StringBuilder();

            for (int i = 0; i < folders.size(); i++) {
                selection.append(MessageColumns.FOLDER_ID).append(" = ?");
                selectionArgs[i] = folders.get(i);
                selection.append(" AND ");
            }

            selection.append(MessageColumns.DATE_UPDATED).append(">=?");

            // A null time binds 0, so every row with DATE_UPDATED at or above 0 qualifies.
            if (lastSuccessForSyncJobTime != null) {
                selectionArgs[folders.size()] = String.valueOf(lastSuccessForSyncJobTime);
            } else {
                selectionArgs[folders.size()] = String.valueOf(0);
            }

            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                                        .query(uri, new String[1], selection.toString(), selectionArgs, null);

                if (cursor != null) {
                    result = cursor.getCount();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Sets IS_CONTENT_LOADED on one row, using the application context's resolver. Unlike the
     * update methods above, the id is bound as given rather than lowercased. A null id returns
     * without writing.
     */
    public void markIsMessageContentWasDownloaded(String messageStrId, int isContentLoaded) {

        if (messageStrId == null) return;

        ContentValues cv = new ContentValues();
        cv.put(MessageColumns.IS_CONTENT_LOADED.getColumnName(), isContentLoaded);

        String selection = MessageColumns.MESSAGE_ID + " = ?";

        synchronized (Mail2WorldApplication.getSyncObject()) {

            Mail2WorldApplication.getAppContext()
                    .getContentResolver()
                    .update(DataBaseContentProvider.MESSAGES_URI, cv, selection,
                            new String[]{messageStrId});
        }
    }

    /**
     * Same pattern for IS_REQUEST_RECEIPT: a null id is ignored, the id is bound as given, and the
     * flag is stored through ContentValues' Boolean put.
     */
    public void setMessageRequestReceiptMessage(String msgID, boolean isRequestReceipt) {
        if (msgID == null) {
            return;
        }

        ContentValues localMessageValues = new ContentValues();
        localMessageValues.put(MessageColumns.IS_REQUEST_RECEIPT.getColumnName(), isRequestReceipt);

        String selection = MessageColumns.MESSAGE_ID + " = ?";

        synchronized (Mail2WorldApplication.getSyncObject()) {

            Mail2WorldApplication.getAppContext()
                    .getContentResolver()
                    .update(DataBaseContentProvider.MESSAGES_URI, localMessageValues, selection,
                            new String[]{msgID});
        }
    }

    /**
     * Returns up to REQUEST_MSG_COUNT_FROM_DB unsent, non-moving messages with all columns, newest
     * SORT_DATE first. folderName is lowercased and compared with FOLDER_ID, so it must be
     * non-null.
     */
    public List<Message> getNotSentDraftMessagesList(String folderName) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> resultList = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString() + "?count=" + REQUEST_MSG_COUNT_FROM_DB);

            Cursor cursor = null;
            try {
                String order = MessageColumns.SORT_DATE + " DESC";

                cursor =
                        this.getContext().getContentResolver()
                                .query(uri, null,
                                        MessageColumns.FOLDER_ID + "=? AND " +
                                                MessageColumns.IS_MSG_MOVING + "=? AND " +
                                                MessageColumns.IS_MSG_SENT + "=?",
                                        new String[]{folderName.toLowerCase(),
                                                String.valueOf(0), String.valueOf(0)}, order);

                resultList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * Returns up to REQUEST_MSG_COUNT_FROM_DB active, non-moving, non-snoozed messages of one
     * folder, newest first, skipping duplicates by Message equality. An IllegalStateException
     * while reading is printed, and the rows read so far are returned.
     */
    public List<Message> getFolderMessageList(String folderName) {
        List<Message> resultList = new ArrayList<>();

        Uri uri = DataBaseContentProvider.MESSAGES_URI;
        uri = Uri.parse(uri.toString() + "?count=" + REQUEST_MSG_COUNT_FROM_DB);

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;

            try {
                cursor =
                        this.getContext()
                                .getContentResolver()
                                .query(uri,
                                        new String[1],
                                        MessageColumns.FOLDER_ID + "=? AND " + MessageColumns.IS_MSG_MOVING + "=? AND " + MessageColumns.IS_ACTIVE + "=? AND "
                                                + MessageColumns.IS_SNOOZED + "=?",
                                        new String[]{folderName.toLowerCase(), String.valueOf(0), String.valueOf(1),
                                                String.valueOf(0)}, MessageColumns.SORT_DATE + " DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Message message = new Message(cursor);
                            // contains relies on Message.equals and scans the list, so the check
                            // costs grow with the square of the row count.
                            if (!resultList.contains(message)) {
                                resultList.add(message);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (IllegalStateException actuallyNotMapped) {
                actuallyNotMapped.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * Returns every row of the folder regardless of flags, with all columns and no sort order or
     * limit. Duplicates are removed by Message equality.
     */
    public List<Message> getFolderAllMessageList(String folderName) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> resultList = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;

            Cursor cursor = null;
            try {

                cursor =
                        this.getContext().getContentResolver()
                                .query(uri, null,
                                        MessageColumns.FOLDER_ID + "=?",
                                        new String[]{folderName.toLowerCase()}, null);
                if (cursor.moveToFirst()) {
                    do {
                        Message message = new Message(cursor);
                        if (!resultList.contains(message)) {
                            resultList.add(message);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * Returns up to REQUEST_MSG_COUNT_FROM_DB non-moving messages from any of the given folder
     * ids, newest first. When isMailBoxPresenter is true, a null projection requests all columns;
     * when false, the one-element null projection is passed.
     */
    public List<Message> getUnitedFolderMessageList(final List<String> filterFolderIds, Boolean isMailBoxPresenter) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> resultList = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString() + "?count=" + REQUEST_MSG_COUNT_FROM_DB);

            Cursor cursor = null;
            try {
                // select query:
                final StringBuilder strQuery = new StringBuilder();
                strQuery.append("(");
                // For folders a and b, the loop builds (FOLDER_ID=? OR FOLDER_ID=?) AND
                // IS_MSG_MOVING=?. The closing parenthesis and the moving clause are added only
                // after the last folder.
                for (int i = 0; i < filterFolderIds.size(); i++) {
                    strQuery.append(MessageColumns.FOLDER_ID).append("=?");
                    if (i < filterFolderIds.size() - 1) {
                        strQuery.append(" OR ");
                    } else {
                        strQuery.append(") AND ").append(MessageColumns.IS_MSG_MOVING).append("=?");
                    }
                }
                // The "0" for IS_MSG_MOVING is appended to filterFolderIds itself, which then
                // becomes the argument array. The list must be mutable, and the caller's list is
                // one element longer after each call.
                filterFolderIds.add(String.valueOf(0));
                final String selection = strQuery.toString();

                Logger.logVerbose("devAllDraft", "strQuery -> " + selection);
                Logger.logVerbose("devAllDraft", "arrFolderIds.toArray(new String[arrFolderIds.size()] -> " + Arrays.toString(filterFolderIds.toArray(new String[filterFolderIds.size()])));

                cursor =
                        this.getContext().getContentResolver()
                                .query(uri,
                                        isMailBoxPresenter ? null : new String[1],
                                        selection,
                                        filterFolderIds.toArray(new String[filterFolderIds.size()]),
                                        MessageColumns.SORT_DATE + " DESC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Message message = new Message(cursor);
                        Logger.logVerbose("devAllDraft", "message -> " + message.getSubject() + " >> " + message.getIsMsgMoving());
                        if (!resultList.contains(message)) {
                            resultList.add(message);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * Builds an OR of lowercased folder ids, adds one filter chosen by filterType, then requires
     * non-moving, active, non-snoozed rows. Results come without big fields, newest SORT_DATE
     * first. Arguments go into args in the same order their ? marks are appended.
     */
    public List<Message> getFiltratedFolderActiveMessageList(List<String> folderIds,
                                                             MenuItemType filterType, List<String> myEmailAddresses, String timeTillNow) {
        Uri uri = DataBaseContentProvider.MESSAGES_URI;

        StringBuilder where = new StringBuilder();
        List<String> args = new LinkedList<>();

        // Parentheses are added only for more than one folder, so a single folder gives a bare
        // FOLDER_ID=?.
        if (folderIds.size() > 1) {
            where.append("(");
        }
        for (int i = 0; i < folderIds.size(); i++) {

            String folder = folderIds.get(i).toLowerCase();

            where.append(MessageColumns.FOLDER_ID + "=?");
            args.add(folder);
            if (i < folderIds.size() - 1) {
                where.append(" OR ");
            }
        }
        if (folderIds.size() > 1) {
            where.append(")");
        }

        // With addresses x and y, FILTER_TO_ME gives (TO_EMAIL LIKE ? OR TO_EMAIL LIKE ?) bound to
        // x and y as given, so each must match the whole column under LIKE. FILTER_MYSELF_INCLUDED
        // binds %x% and %y% instead, matching any TO_EMAIL that contains them.
        switch (filterType) {
            case FILTER_TO_ME:
                // Each address is added next to its own placeholder, so args follow the order of
                // the ? marks.
                where.append(" AND (");
                for (int i = 0; i < myEmailAddresses.size(); i++) {
                    where.append(MessageColumns.TO_EMAIL).append(" LIKE ?");
                    args.add(myEmailAddresses.get(i));
                    if (i < myEmailAddresses.size() - 1) {
                        where.append(" OR ");
                    }
                }
                where.append(")");
                break;
            case FILTER_MYSELF_INCLUDED:
                where.append(" AND (");
                for (int i = 0; i < myEmailAddresses.size(); i++) {
                    where.append(MessageColumns.TO_EMAIL).append(" LIKE ?");
                    args.add("%" + myEmailAddresses.get(i) + "%");
                    if (i < myEmailAddresses.size() - 1) {
                        where.append(" OR ");
                    }
                }
                where.append(")");
                break;
            // The unread filter binds 0; the starred and attachment filters bind 1.
            case FILTER_UNREAD:
                where.append(" AND ").append(MessageColumns.IS_READ).append("=?");
                args.add(String.valueOf(0));
                break;
            case FILTER_STARRED:
                where.append(" AND ").append(MessageColumns.IS_FLAGGED).append("=?");
                args.add(String.valueOf(1));
                break;
            case FILTER_WITH_ATTACHMENTS:
                where.append(" AND ").append(MessageColumns.HAS_ATTACHMENT).append("=?");
                args.add(String.valueOf(1));
                break;
            // All the date filters share one range. The caller chooses the start through
            // timeTillNow, and the end is the current time divided down to seconds.
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
                // From timeTillNow up to now; received dates are in seconds.
                args.add(timeTillNow);
                args.add(String.valueOf(AppUtils.getCurrentTimeMillis() / 1000L));
                where.append(" AND ").append(MessageColumns.DATE_RECEIVED).append(">=?")
                        .append(" AND ").append(MessageColumns.DATE_RECEIVED).append("<=?");
                break;
            // Other filter types add no clause, leaving only the folder and state filters.
            default:
                break;
        }

        where.append(" AND ").append(MessageColumns.IS_MSG_MOVING).append("=")
                .append(String.valueOf(0));

        where.append(" AND ").append(MessageColumns.IS_ACTIVE).append("=")
                .append(1);

        where.append(" AND ").append(MessageColumns.IS_SNOOZED).append("=")
                .append(0);

        List<Message> resultList;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // An IllegalStateException from the first query is caught and the same query runs once
            // more; a second exception propagates.
            try {
                resultList = getMessagesWithoutBigFields(where.toString(), args.toArray(new String[0]),
                        MessageColumns.SORT_DATE + " DESC");
            } catch (IllegalStateException e) {
                resultList = getMessagesWithoutBigFields(where.toString(), args.toArray(new String[0]),
                        MessageColumns.SORT_DATE + " DESC");
            }
        }
        return resultList;
    }

    /**
     * Returns messages with DATE_UPDATED at or after timestamp, newest SORT_DATE first, with
     * duplicates removed. Any exception while querying or mapping is printed, and the rows
     * gathered so far are returned.
     */
    public List<Message> getMessagesUpdatedAfter(long timestamp) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> resultList = new ArrayList<>();

            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGES_URI.toString());
            Cursor cursor = null;
            try {
                cursor =
                        this.getContext().getContentResolver()
                                .query(uri, new String[1],
                                        MessageColumns.DATE_UPDATED + ">=?",
                                        new String[]{String.valueOf(timestamp)},
                                        MessageColumns.SORT_DATE + " DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {

                        Message message;
                        do {
                            message = new Message(cursor);
                            if (!resultList.contains(message)) {
                                resultList.add(message);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception actuallyNotMapped) {
                actuallyNotMapped.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * Builds a paged search in which each word must match at least one searched column and the
     * words are ANDed together. Account, moving, sender, read, flag, attachment, folder, date and
     * size filters follow. Arguments live in a fixed array sized up front: word arguments fill the
     * front by index, and the trailing ones are written in order by counting countOutArgs down.
     */
    public List<Message> getMessagesOnSearch(final String searchText,
                                             final String folderIdEntries, final String folderIdTrash, final long memberId, final int page, final String fromMember,
                                             final boolean isRead, final boolean isFlagged, final boolean hasAttachments, final List<String> folderIds,
                                             final String thisYear, final String today, final String sizeFilter,
                                             SearchPresenter.SearchCriteria searchCriteria) {

        // number of LIKE arguments per search word
        int countInArgs = 7;
        // searchCriteria picks the columns each word is matched against. countInArgs must equal
        // that array's length, because word w's arguments start at w * countInArgs. Any other
        // criteria uses no columns and no word arguments.
        String SearchMembers[];
        switch (searchCriteria) {
            case ALL:
                SearchMembers = new String[]{MessageColumns.SEARCH_FROM_NAME.toString(),
                        MessageColumns.SEARCH_FROM_EMAIL.toString(), MessageColumns.SEARCH_TO_NAME.toString(), MessageColumns.SEARCH_TO_EMAIL.toString(),
                        MessageColumns.SEARCH_CC.toString(), MessageColumns.SEARCH_SUBJECT.toString(), MessageColumns.BODY_TEXT.toString()};
                break;
            case TO:
                SearchMembers = new String[]{MessageColumns.SEARCH_TO_NAME.toString(),
                        MessageColumns.SEARCH_TO_EMAIL.toString(), MessageColumns.SEARCH_CC.toString()};
                countInArgs = 3;
                break;
            case FROM:
                SearchMembers = new String[]{MessageColumns.SEARCH_FROM_NAME.toString(),
                        MessageColumns.SEARCH_FROM_EMAIL.toString()};
                countInArgs = 2;
                break;
            case SUBJECT:
                SearchMembers = new String[]{MessageColumns.SEARCH_SUBJECT.toString()};
                countInArgs = 1;
                break;
            default:
                SearchMembers = new String[0];
                countInArgs = 0;
                break;
        }

        // Runs of whitespace collapse to single spaces before the split.
        String words[] = searchText.replaceAll("\\s+", " ").split(" ");

        StringBuilder builder = new StringBuilder();

        // number of arguments after the search words
        int countOutArgs = 3;

        // Only the first 130 words are kept, which bounds the number of LIKE clauses and
        // arguments.
        if (words.length > 130) {
            List<String> tmp = new ArrayList<>();
            for (int i = 0; i < 130; i++) {
                tmp.add(words[i]);
            }
            words = tmp.toArray(new String[tmp.size()]);
        }

        // countOutArgs starts at 3, for the member id, the moving flag and the sender, and each of
        // these is removed when absent. Every optional filter adds one. Folders add one per id, or
        // two for the entries and trash exclusions when the list is empty.
        if (TextUtils.isEmpty(fromMember)) {
            --countOutArgs;
        }

        if (memberId == 0) {
            --countOutArgs;
        }

        if (isRead) {
            ++countOutArgs;
        }
        if (isFlagged) {
            ++countOutArgs;
        }

        if (hasAttachments) {
            ++countOutArgs;
        }

        if (!TextUtils.isEmpty(thisYear)) {
            ++countOutArgs;
        }
        if (!TextUtils.isEmpty(today)) {
            ++countOutArgs;
        }

        if (!folderIds.isEmpty()) {
            countOutArgs += folderIds.size();
        } else {
            countOutArgs += 2;
        }

        if (!TextUtils.isEmpty(sizeFilter)) {
            ++countOutArgs;
        }

        // Example: one word under ALL (7 columns), memberId 5, no sender, no other filters and
        // empty folderIds. Then countOutArgs = 3 - 1 + 2 = 4 and argsSize = 7 + 4 = 11, so slots 0
        // to 6 hold the word pattern.
        int argsSize = words.length * countInArgs + countOutArgs;
        String[] args = new String[argsSize];

        int i = 0;
        int j = 0;

        builder.append("(");
        for (String word : words) {
            if (i != 0) {
                builder.append(" AND ");
            }
            j = 0;
            for (final String strSearchMember : SearchMembers) {
                if (j != 0) {
                    builder.append(" OR ");
                } else {
                    builder.append("(");
                }
                builder.append(strSearchMember).append(" LIKE ?");
                // For word index i and column j, the slot is i * countInArgs + j. The %word%
                // pattern matches the word anywhere in the column.
                args[i * countInArgs + j++] = "%" + word + "%";
            }
            builder.append(")");
            i++;
        }

        builder.append(") ");

        builder.append(" AND ");

        // The trailing clauses are appended in the same order as the argument writes further down.
        // Changing one order without the other binds arguments to the wrong placeholders.
        if (memberId != 0) {
            builder.append("MESSAGES." + MessageColumns.MEMBER_ID).append("=?");
            builder.append(" AND ");
        }
        builder.append(MessageColumns.IS_MSG_MOVING).append("=?");

        if (!TextUtils.isEmpty(fromMember)) {
            builder.append(" AND ");
            builder.append(MessageColumns.SEARCH_FROM_EMAIL).append(" LIKE ?");
        }

        // LIKE against 0 or 1 acts as an equality test on these integer flag columns.
        if (isRead) {
            builder.append(" AND ");
            builder.append(MessageColumns.IS_READ).append(" LIKE ?");
        }

        if (isFlagged) {
            builder.append(" AND ");
            builder.append(MessageColumns.IS_FLAGGED).append(" LIKE ?");
        }

        if (hasAttachments) {
            builder.append(" AND ");
            builder.append(MessageColumns.HAS_ATTACHMENT).append(" LIKE ?");
        }

        if (!folderIds.isEmpty()) {
            builder.append(" AND (");

            i = 0;
            for (String folderId : folderIds) {
                if (i != 0) {
                    builder.append(" OR ");
                }
                builder.append(MessageColumns.FOLDER_ID).append(" LIKE ?");
                i++;
            }
            builder.append(")");
        }

        if (!TextUtils.isEmpty(thisYear)) {
            builder.append(" AND ");
            builder.append(MessageColumns.DATE_RECEIVED).append(" >= ?");
        }

        if (!TextUtils.isEmpty(today)) {
            builder.append(" AND ");
            builder.append(MessageColumns.DATE_RECEIVED).append(" <= ?");
        }

        // args[argsSize - countOutArgs--] fills the next trailing slot and then shrinks the
        // counter. In the example, the member id goes to slot 11 - 4 = 7 and the moving flag "0"
        // to slot 8.
        if (memberId != 0) {
            args[argsSize - countOutArgs--] = Long.toString(memberId);
        }
        args[argsSize - countOutArgs--] = String.valueOf(0);

        if (!TextUtils.isEmpty(fromMember)) {
            args[argsSize - countOutArgs--] = fromMember;
        }

        if (isRead) {
            // isRead true binds 0, so the search keeps unread messages.
            args[argsSize - countOutArgs--] = String.valueOf(0);
        }

        if (isFlagged) {
            args[argsSize - countOutArgs--] = String.valueOf(1);
        }

        if (hasAttachments) {
            args[argsSize - countOutArgs--] = String.valueOf(1);
        }

        if (!folderIds.isEmpty()) {
            for (String folderId : folderIds) {
                args[argsSize - countOutArgs--] = folderId;
            }
        }

        if (!TextUtils.isEmpty(thisYear)) {
            args[argsSize - countOutArgs--] = thisYear;
        }
        if (!TextUtils.isEmpty(today)) {
            args[argsSize - countOutArgs--] = today;
        }

        // With no folder ids, messages in the entries and trash folders are excluded. In the
        // example, these two fill slots 9 and 10, the last two.
        if (folderIds.isEmpty()) {
            builder.append(" AND NOT(");
            builder.append(MessageColumns.FOLDER_ID).append(" LIKE ? OR ");
            args[argsSize - countOutArgs--] = folderIdEntries;

            builder.append(MessageColumns.FOLDER_ID).append(" LIKE ? ");
            builder.append(") ");
            args[argsSize - countOutArgs--] = folderIdTrash;
        }

        // "-N" means smaller than N, "N-" means at least N
        if (!TextUtils.isEmpty(sizeFilter)) {
            // sizeFilter "-500" gives LENGTH < 500 and "500-" gives LENGTH >= 500. Removing every
            // dash leaves the bound number.
            builder.append(" AND ");
            builder.append(MessageColumns.LENGTH);
            String size = sizeFilter.replace("-", "");
            if (sizeFilter.startsWith("-")) {
                builder.append(" < ?");
                args[argsSize - countOutArgs--] = size;
            } else if (sizeFilter.endsWith("-")) {
                builder.append(" >= ?");
                args[argsSize - countOutArgs--] = size;
            }
        }

        List<Message> resultList = new ArrayList<>();
        Uri uri = DataBaseContentProvider.MESSAGES_URI;
        // Pages hold 50 rows and page is 1-based: page 1 sends offset 0 and page 3 sends offset
        // 100 as query parameters on the URI.
        uri = Uri.parse(uri.toString() + "?count=" + String.valueOf(50)
                + "&offset=" + String.valueOf((page - 1) * 50));

        // Only the query and the mapping hold the shared lock. An IllegalStateException is
        // printed, and an empty or partial list is returned.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, null, builder.toString(), args, MessageColumns.DATE_RECEIVED + " DESC");

                resultList.addAll(mapCursorToMessageList(cursor));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultList;
    }

    /**
     * Multi-account variant of getMessagesOnSearch, with no member filter and no moving filter.
     * Arguments are added to a list as each ? is appended, so no index arithmetic is needed. When
     * folderIds is empty, every id in folderIdTrashAndEntries and excludedDeepFolders is excluded
     * instead.
     */
    public List<Message> getMessagesOnSearchAllAccountMode(final String searchText,

                                                           final List<String> excludedDeepFolders, final List<String> folderIdTrashAndEntries, final int page,
                                                           final String fromMember,
                                                           final boolean isRead, final boolean isFlagged, final boolean hasAttachments,
                                                           final List<String> folderIds,
                                                           final String dateFrom, final String today, final String sizeFilter, SearchPresenter.SearchCriteria searchCriteria
    ) {

        String searchMembers[];
        switch (searchCriteria) {
            case ALL:
                searchMembers = new String[]{MessageColumns.SEARCH_FROM_NAME.toString(),
                        MessageColumns.SEARCH_FROM_EMAIL.toString(), MessageColumns.SEARCH_TO_NAME.toString(), MessageColumns.SEARCH_TO_EMAIL.toString(),
                        MessageColumns.SEARCH_CC.toString(), MessageColumns.SEARCH_SUBJECT.toString(), MessageColumns.BODY_TEXT.toString()};
                break;
            case TO:
                searchMembers = new String[]{MessageColumns.SEARCH_TO_NAME.toString(),
                        MessageColumns.SEARCH_TO_EMAIL.toString(), MessageColumns.SEARCH_CC.toString()};
                break;
            case FROM:
                searchMembers = new String[]{MessageColumns.SEARCH_FROM_NAME.toString(),
                        MessageColumns.SEARCH_FROM_EMAIL.toString()};
                break;
            case SUBJECT:
                searchMembers = new String[]{MessageColumns.SEARCH_SUBJECT.toString()};
                break;
            default:
                searchMembers = new String[0];
                break;
        }

        // Splits on single spaces, without collapsing whitespace first.
        String words[] = searchText.split(" ");

        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();

        int j = 0;
        for (String word : words) {
            if (j != 0) {
                builder.append(" AND ");
            }
            int i = 0;
            // Each word becomes (col1 LIKE ? OR col2 LIKE ? ...) with %word% bound once per
            // column, and the word groups are joined with AND.
            for (final String strSearchMember : searchMembers) {
                if (i != 0) {
                    builder.append(" OR ");
                } else {
                    builder.append("(");
                }
                builder.append(strSearchMember).append(" LIKE ?");
                args.add("%" + word + "%");
                i++;
            }
            builder.append(")");
            j++;
        }

        // The exclusion list is filled only when no folder ids are given, the same condition that
        // adds the NOT(...) clause further down.
        List<String> arrFolderTrashAndEntries = new ArrayList<>();
        if (folderIds.isEmpty()) {
            arrFolderTrashAndEntries.addAll(folderIdTrashAndEntries);
            arrFolderTrashAndEntries.addAll(excludedDeepFolders);
        }

        if (!TextUtils.isEmpty(fromMember)) {
            builder.append(" AND ");
            builder.append(MessageColumns.SEARCH_FROM_EMAIL).append(" LIKE ?");

            args.add(fromMember);
        }

        if (isRead) {
            builder.append(" AND ");
            builder.append(MessageColumns.IS_READ).append(" LIKE ?");

            args.add(String.valueOf(0));
        }

        if (isFlagged) {
            builder.append(" AND ");
            builder.append(MessageColumns.IS_FLAGGED).append(" LIKE ?");

            args.add(String.valueOf(1));
        }

        if (hasAttachments) {
            builder.append(" AND ");
            builder.append(MessageColumns.HAS_ATTACHMENT).append(" LIKE ?");

            args.add(String.valueOf(1));
        }

        if (!folderIds.isEmpty()) {
            builder.append(" AND ( ");

            j = 0;
            for (String folderId : folderIds) {
                if (j != 0) {
                    builder.append(" OR ");
                }
                builder.append(MessageColumns.FOLDER_ID).append(" LIKE ?");
                // folderIds.get(j) is the same element as folderId, since j counts the iterations
                // from 0.
                args.add(folderIds.get(j));
                j++;
            }

            builder.append(" ) ");
        }

        if (!TextUtils.isEmpty(dateFrom)) {
            builder.append(" AND ");
            builder.append(MessageColumns.DATE_RECEIVED).append(" >= ?");

            args.add(dateFrom);
        }

        if (!TextUtils.isEmpty(today)) {
            builder.append(" AND ");
            builder.append(MessageColumns.DATE_RECEIVED).append(" <= ?");

            args.add(today);
        }

        // For excluded ids p and q, the clause is NOT(FOLDER_ID LIKE ? OR FOLDER_ID LIKE ?), bound
        // to p and q in list order.
        if (folderIds.isEmpty()) {
            builder.append(" AND NOT(");

            int i = 0;
            for (final String folderId : arrFolderTrashAndEntries) {
                if (i != 0) {
                    builder.append(" OR ");
                }

                builder.append(MessageColumns.FOLDER_ID).append(" LIKE ?");
                args.add(folderId);
                i++;
            }

            builder.append(")");
        }

        // "-N" means smaller than N, "N-" means larger than N
        if (!TextUtils.isEmpty(sizeFilter)) {
            // Here "N-" gives LENGTH > N, a strict comparison, whereas getMessagesOnSearch uses
            // >=.
            builder.append(" AND ");
            builder.append(MessageColumns.LENGTH);
            String size = sizeFilter.replace("-", "");
            if (sizeFilter.startsWith("-")) {
                builder.append(" < ?");
                args.add(size);
            } else if (sizeFilter.endsWith("-")) {
                builder.append(" > ?");
                args.add(size);
            }
        }

        List<Message> resultList = new ArrayList<>();
        Uri uri = DataBaseContentProvider.MESSAGES_URI;
        // Same 50-row paging as getMessagesOnSearch: page 2 sends offset 50.
        uri = Uri.parse(uri.toString() + "?count=" + String.valueOf(50)
                + "&offset=" + String.valueOf((page - 1) * 50));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver()
                        .query(uri, null, builder.toString(), args.toArray(new String[0]), MessageColumns.DATE_RECEIVED + " DESC");

                resultList.addAll(mapCursorToMessageList(cursor));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return resultList;
    }

    /**
     * Returns up to count active, non-moving, snoozed messages, oldest SORT_DATE first. Like
     * getAllSnoozedMessages, it scopes to the active account's member id, written in as a literal,
     * when one is present.
     */
    public List<Message> getActiveMessagesSnoozedFolder(int count) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> resultList = new ArrayList<>();

            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            uri = Uri.parse(uri.toString() + "?count=" + String.valueOf(count));

            StringBuilder builder = new StringBuilder();

            Member member = new AccountRepository().getActive();
            if (member != null && !member.hasNoMemberId()) {
                builder.append("MESSAGES" + '.' + MessageColumns.MEMBER_ID + "=" + member.getMemberId() + " AND ");
            }

            builder.append(MessageColumns.IS_MSG_MOVING)
                    .append("=")
                    .append(0)
                    .append(" AND ")
                    .append(MessageColumns.IS_ACTIVE)
                    .append("=")
                    .append(1)
                    .append(" AND ")
                    .append(MessageColumns.IS_SNOOZED)
                    .append("=")
                    .append(1);

            Cursor cursor = this.getContext().getContentResolver()
                    .query(uri, new String[1], builder.toString(), null, MessageColumns.SORT_DATE + " ASC");
            try {
                resultList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return resultList;
        }
    }

    /**
     * With a message, the selection is "MEMBER_ID =? AND DATE_RECEIVED<=? AND FOLDER_ID =?", bound
     * to its member id, received date and folderId, so it counts messages in the folder received
     * at or before that message. Without one, only the folder clause is used. folderId is bound
     * lowercased, as stored.
     */
    private String[] initWhereValueAndArgs(StringBuilder where, String folderId, Message msg) {
        int i = 0;

        String[] args = null;

        if (msg != null) {
            args = new String[3];

            where.append(MessageColumns.MEMBER_ID).append(" =?").append(" AND ").append(MessageColumns.DATE_RECEIVED).append("<=?")
                    .append(" AND ");

            args[i++] = Long.toString(msg.getMemberId());
            args[i++] = Long.toString(msg.getDateReceived());
        } else {
            args = new String[1];
        }

        where.append(MessageColumns.FOLDER_ID).append(" =?");

        // i is 2 with a message and 0 without, so folderId lands in the last slot in both cases.
        args[i++] = folderId.toLowerCase();
        return args;
    }

    /**
     * Among rows with the given draft session, returns the one moveToLast reaches, in the
     * provider's default order since no sort order is passed. Returns null when none match or an
     * IllegalStateException is swallowed. draftSession is bound as given.
     */
    public Message getByDraftSession(String draftSession) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Message message = null;
            Cursor cursor = null;
            try {

                cursor = this.getContext().getContentResolver().query(DataBaseContentProvider.MESSAGES_URI,
                        null, MessageColumns.DRAFT_SESSION + "=?", new String[]{draftSession}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToLast()) {
                        message = new Message(cursor);
                    }
                }
            } catch (IllegalStateException e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return message;
        }
    }
    
    /**
     * Deletes by lowercased id and logs how many rows were removed.
     */
    public void removeByID(String id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            String whereClause = MessageColumns.MESSAGE_ID.getColumnName() + "=?";
            String[] selectionArgs = new String[]{id.toLowerCase()};

            int result = this.getContext().getContentResolver().delete(uri, whereClause, selectionArgs);
            Logger.logVerbose(TAG, "strDeleteMsgId Removed = " + result);
        }
    }

    /**
     * Sets DRAFT_SESSION to an empty string on the row whose id equals messageId as given, not
     * lowercased. An IllegalStateException is swallowed.
     */
    public void removeDraftSessionDorMessage(String messageId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGES_URI;
            try {
                ContentValues valuesToUpdate = new ContentValues();
                valuesToUpdate.put(MessageColumns.DRAFT_SESSION.getColumnName(), "");
                String whereClause = MessageColumns.MESSAGE_ID + "=?";
                String[] selectionArgs = new String[]{messageId};
                this.getContext().getContentResolver().update(uri, valuesToUpdate, whereClause, selectionArgs);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Ascending DATE_RECEIVED with count=1 fetches the active message in the folder with the
     * smallest received date. Returns null when the folder has no active rows. FOLDER_ID is
     * qualified with the MESSAGES table name.
     */
    public Message getLastActiveReceivedMessageFor(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGES_URI.toString() + "?count=" + String.valueOf(1));
            Message message = null;

            Cursor cursor = null;
            try {

                cursor = this.getContext()
                        .getContentResolver()
                        .query(uri,
                                new String[1],
                                "MESSAGES" + "." + MessageColumns.FOLDER_ID + " =? AND " + MessageColumns.IS_ACTIVE + " = 1", new String[]{folderId.toLowerCase()},
                                MessageColumns.DATE_RECEIVED + " ASC");

                if (cursor.moveToFirst()) {
                    message = new Message(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return message;
        }
    }

    /**
     * Runs the same query as getLastActiveReceivedMessageFor and returns only that row's
     * DATE_RECEIVED, or -1 when no active row exists.
     */
    public Long getOldestMessageReceiveDateForFolderById(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long timestamp = -1;
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGES_URI.toString() + "?count=" + String.valueOf(1));

            Cursor cursor = null;
            try {

                cursor = this.getContext()
                        .getContentResolver()
                        .query(uri,
                                new String[1],
                                "MESSAGES" + "." + MessageColumns.FOLDER_ID + " =? AND " + MessageColumns.IS_ACTIVE + " = 1", new String[]{folderId.toLowerCase()},
                                MessageColumns.DATE_RECEIVED + " ASC");

                if (cursor.moveToFirst()) {
                    timestamp = cursor.getLong(cursor.getColumnIndex(MessageColumns.DATE_RECEIVED.getColumnName()));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return timestamp;
        }
    }

    /**
     * Shared query helper for the filtered finders. It takes the shared lock again, which works
     * because the calling thread already owns the reentrant monitor. It uses the one-element null
     * projection and returns the mapped rows after closing the cursor.
     */
    private List<Message> getMessagesWithoutBigFields(String selection, String[] selectionArgs, String sortOrder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cur = null;
            try {

                Uri uri = DataBaseContentProvider.MESSAGES_URI;
                cur =
                        this.getContext().getContentResolver().query(uri, new String[1], selection,
                                selectionArgs, sortOrder);

                return mapCursorToMessageList(cur);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }

    /**
     * Queries NotActiveMessagesTable's URI for one folder, binding folderUrl as given, and returns
     * partial messages from mapNotActiveMessages. A null cursor gives an empty list.
     */
    public List<Message> getNotActiveMessagesInFolderWhichAboveLastActive(final String folderUrl) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            final List<Message> result = new ArrayList<>();
            try {
                cursor =
                        this.getContext().getContentResolver()
                                .query(NotActiveMessagesTable.contentUri,
                                        null,
                                        MessageColumns.FOLDER_ID.getColumnName() + " =? ",
                                        new String[]{folderUrl}, null);
                if (cursor != null) {
                    result.addAll(mapNotActiveMessages(cursor));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Returns active messages in the given folders that are tied to emailAddress, newest
     * DATE_RECEIVED first. Folder ids are lowercased and ORed, in parentheses when there is more
     * than one.
     */
    public List<Message> findAllActiveMailsByEmail(String emailAddress, String folderSentItems, List<String> allFolderIDs) {
        StringBuilder where = new StringBuilder();

        List<String> args = new LinkedList<>();
        if (allFolderIDs.size() > 1) {
            where.append("(");
        }
        for (int i = 0; i < allFolderIDs.size(); i++) {

            String folderId = allFolderIDs.get(i).toLowerCase();

            where.append(MessageColumns.FOLDER_ID + "=?");
            args.add(folderId);
            if (i < allFolderIDs.size() - 1) {
                where.append(" OR ");
            }
        }
        if (allFolderIDs.size() > 1) {
            where.append(")");
        }

        // Only the exact string "Sent Items" switches to recipient matching, where TO_EMAIL must
        // contain the address. Otherwise FROM_EMAIL LIKE the address is used without wildcards, so
        // it must match the whole sender field.
        if (!folderSentItems.equals("Sent Items")) {
            where.append(" AND ").append(MessageColumns.FROM_EMAIL).append(" LIKE ?");
            args.add(emailAddress);
        } else {
            where.append(" AND ").append(MessageColumns.TO_EMAIL).append(" LIKE ?");
            args.add("%" + emailAddress + "%");
        }

        where.append(" AND ").append(MessageColumns.IS_ACTIVE).append("=")
                .append(1);

        List<Message> resultList;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // As in getFiltratedFolderActiveMessageList, one IllegalStateException triggers a
            // single retry of the same query.
            try {
                resultList = getMessagesWithoutBigFields(where.toString(), args.toArray(new String[args.size()]),
                        MessageColumns.DATE_RECEIVED + " DESC");
            } catch (IllegalStateException e) {
                resultList = getMessagesWithoutBigFields(where.toString(), args.toArray(new String[args.size()]),
                        MessageColumns.DATE_RECEIVED + " DESC");
            }
        }
        return resultList;
    }

}
