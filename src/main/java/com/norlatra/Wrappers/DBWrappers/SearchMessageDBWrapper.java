/*
 * Stores and reads mail messages in the search-message table, always through the content resolver
 * and DataBaseContentProvider URIs rather than a database handle. Write paths turn a Message into
 * ContentValues column by column and store MESSAGE_ID and MSG_FOLDER_ID lower-cased. Every lookup,
 * update and delete binds a lower-cased id, so those two sides have to change together. Read paths
 * build Message objects from cursors, either with Message(Cursor) or, in getAll, with the long
 * positional constructor fed by SearchMessageColumns ordinals. The two copy methods fill the table
 * through an update on CopyMessagesToSearchTable.CONTENT_URI, using selections that getWhere or
 * getWhereFilterByEmail build with their arguments collected in placeholder order.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.ToolsAndConstants.QuickViewFilter;
import com.norlatra.ToolsAndConstants.SearchMessageColumns;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.database.CopyMessagesToSearchTable;
import com.norlatra.database.SearchMessageCountTable;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.message.fetch.params.FetchParams;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no fields of its own. Every method obtains a resolver from getContext() on each call, so
 * the wrapper keeps no cursor or other state between calls. getCountOfMessageFrom and
 * getLastActiveReceivedMessageFor lock the application-wide sync object; the other methods take no
 * lock.
 */
public class SearchMessageDBWrapper extends BaseMessageDBWrapper<Message> {
    /**
     * Sets only IS_FORWARDED on rows whose MESSAGE_ID equals the lower-cased messageId, and the
     * selection names the column with the SEARCH_MESSAGES table prefix. A null messageId throws
     * before any update is sent. The boolean goes through ContentValues and is stored as 1 or 0,
     * which is how getAll reads it back.
     */
    public void changeMessageForwardedStatus(String messageId, boolean isForwarded) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_FORWARDED.getColumnName(), isForwarded);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values, "SEARCH_MESSAGES." + SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageId.toLowerCase()});
    }

    /**
     * Same shape as changeMessageForwardedStatus but for IS_REPLIED, and the selection uses the
     * bare column name without a table prefix. Nothing else on the row changes, DATE_UPDATED
     * included; updateOnlyReplyInfo is the variant that also stamps a date.
     */
    public void changeMessageRepliedStatus(String messageId, boolean isReplied) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_REPLIED.getColumnName(), isReplied);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values, SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageId.toLowerCase()});
    }

    /**
     * Sends an update with empty ContentValues to CopyMessagesToSearchTable.CONTENT_URI. The
     * selection from getWhere is the only real input, so which rows are copied is decided by that
     * provider from the folder, filter and sync conditions. argsList starts empty, and getWhere
     * fills it in the same order as the ? placeholders it writes.
     */
    public void copyMessageFromMessagesToSearchMessageTable(FetchParams fetchParams) {
        ContentResolver cr = getContext().getContentResolver();
        List<String> argsList = new ArrayList<>();
        String where = getWhere(fetchParams, argsList);
        // The collected arguments become the selectionArgs array. For two folders and a date
        // filter it holds four entries: both folder ids, then the start and end time.
        cr.update(CopyMessagesToSearchTable.CONTENT_URI, new ContentValues(), where, argsList.toArray(new String[0]));


    }

    /**
     * Same copy as copyMessageFromMessagesToSearchMessageTable, but the selection comes from
     * getWhereFilterByEmail. That selection restricts rows to one sender or recipient address
     * instead of applying the quick-view filter.
     */
    public void copyMessageFromMessagesToSearchMessageTableFilterByEmail(FetchParams fetchParams) {
        ContentResolver cr = getContext().getContentResolver();
        List<String> argsList = new ArrayList<>();
        String where = getWhereFilterByEmail(fetchParams, argsList);
        cr.update(CopyMessagesToSearchTable.CONTENT_URI, new ContentValues(), where, argsList.toArray(new String[0]));


    }

    /**
     * Reads every row of SEARCH_MESSAGE_URI with a null projection and selection, building each
     * Message with the positional constructor. The arguments must follow that constructor's
     * parameter order exactly. Each value is read by its SearchMessageColumns ordinal, so the
     * cursor's column order has to match the enum's order. Flags stored as integers become
     * booleans by comparing with 1, except IS_CONTENT_LOADED, which is passed through as an int.
     */
    @Override
    public List<Message> getAll() {
        List<Message> list = new ArrayList<>();

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            // moveToFirst returns false on an empty cursor, so an empty table yields an empty list
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    // The folder name and the member's user email are found by name through
                    // getColumnIndex instead of by ordinal, so those two columns may sit anywhere
                    // in the provider's cursor. The final constructor argument is an empty string.
                    Message mes = new Message(
                            cursor.getLong(SearchMessageColumns.LOCAL_ID.getOrdinal()),
                            cursor.getString(SearchMessageColumns.MESSAGE_ID.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.MEMBER_ID.getOrdinal()),
                            cursor.getString(SearchMessageColumns.MSG_FOLDER_ID.getOrdinal()),
                            cursor.getString(SearchMessageColumns.LINK.getOrdinal()),
                            cursor.getString(SearchMessageColumns.SUMMARY.getOrdinal()),
                            cursor.getString(SearchMessageColumns.CONTENT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.FROM_NAME.getOrdinal()),
                            cursor.getString(SearchMessageColumns.FROM_EMAIL.getOrdinal()),
                            cursor.getString(SearchMessageColumns.TO_EMAIL.getOrdinal()),
                            cursor.getString(SearchMessageColumns.CC.getOrdinal()),
                            cursor.getString(SearchMessageColumns.BCC.getOrdinal()),
                            cursor.getString(SearchMessageColumns.SUBJECT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.BODY_TEXT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.BODY_HTML.getOrdinal()),
                            cursor.getString(SearchMessageColumns.PART_BODY_TEXT.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.IS_READ.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_REPLIED.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_FORWARDED.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_FOLLOWUPED.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_FLAGGED.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_CONTENT_LOADED.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.HAS_ATTACHMENT.getOrdinal()) == 1,
                            cursor.getLong(SearchMessageColumns.DATE_ISSUED.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.DATE_UPDATED.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.DATE_RECEIVED.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.PRIORITY.getOrdinal()),
                            cursor.getString(SearchMessageColumns.COLOR_FLAG.getOrdinal()),
                            cursor.getString(SearchMessageColumns.COLOR_CODE.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.LENGTH.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.ENTRY_ID.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.IS_MSG_MOVING.getOrdinal()) == 1,
                            cursor.getInt(SearchMessageColumns.IS_MSG_SENT.getOrdinal()) == 1,
                            cursor.getString(SearchMessageColumns.ORIGINAL_MSG_ID.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getOrdinal()) == 1,
                            cursor.getString(SearchMessageColumns.AVATAR_LETTERS.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.AVATAR_COLOR.getOrdinal()),
                            cursor.getString(SearchMessageColumns.FROM_DISPLAY_TEXT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.PREVIEW_DISPLAY_TEXT.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.IS_FULL_LOADED.getOrdinal()) == 1,
                            cursor.getString(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getOrdinal()),
                            cursor.getString(SearchMessageColumns.DRAFT.getOrdinal()),
                            cursor.getString(SearchMessageColumns.SEND_ACTION_TYPE.getOrdinal()),
                            cursor.getInt(SearchMessageColumns.IS_REQUEST_RECEIPT.getOrdinal()) == 1,
                            cursor.getString(SearchMessageColumns.DISP_NOTIFICATION_TO.getOrdinal()),
                            cursor.getLong(SearchMessageColumns.ALIAS.getOrdinal()),
                            cursor.getString(SearchMessageColumns.SEARCH_STRING.getOrdinal()),
                            cursor.getString(cursor.getColumnIndex(FolderColumns2.FOLDER_NAME.getColumnName())),
                            cursor.getString(cursor.getColumnIndex(MemberFields.userEmail.getColumnName())),
                            "");

                    list.add(mes);
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when a column read throws, so a failed
            // conversion leaves no open cursor; the exception itself still reaches the caller.
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns messages newest first for the quick-view list. With no filter the query has no
     * selection and returns all rows. FILTER_UNREAD keeps IS_READ=0 and FILTER_STARRED keeps
     * IS_FLAGGED=1. FILTER_SNOOZE keeps rows whose snooze date differs from the received date and
     * sorts by DATE_SNOOZED. Any other filter type keeps only rows not marked as moving. Rows
     * become Message objects through Message(Cursor).
     */
    public List<Message> getAllSortedByDateAndWithoutBigFileds(final QuickViewFilter quickViewFilter) {

        List<Message> list = new ArrayList<>();
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Cursor cursor = null;

        try {
            // This is the default sort column, and only the snooze branch replaces it. " DESC" is
            // appended at the query, so the latest received or latest snoozed message comes first.
            String orderBy = MessageColumns.DATE_RECEIVED.getColumnName();
            String selection = null;
            if (quickViewFilter != null) {
                MenuItem.MenuItemType menuItemType = quickViewFilter.getFilter();
                if (menuItemType == MenuItem.MenuItemType.FILTER_UNREAD) {
                    selection = MessageColumns.IS_READ + "=0";
                } else if (menuItemType == MenuItem.MenuItemType.FILTER_STARRED) {
                    selection = MessageColumns.IS_FLAGGED + "=1";
                }
                else if (menuItemType == MenuItem.MenuItemType.FILTER_SNOOZE) {
                    // Compares two columns directly, so no selection arguments are needed and null
                    // is passed for them at the query.
                    selection = SearchMessageColumns.DATE_SNOOZED + " != " + SearchMessageColumns.DATE_RECEIVED;
                    orderBy = MessageColumns.DATE_SNOOZED.getColumnName();
                }

                else {
                    // The fallback covers every filter type not handled above, including the date
                    // and attachment filters. For those types this method only hides rows with
                    // IS_MSG_MOVING set.
                    selection = MessageColumns.IS_MSG_MOVING + "=0";
                }
            }

            cursor = getContext().getContentResolver().query(uri, null, selection, null, orderBy + " DESC");

            // The cursor is checked for null because the resolver can return null. The do/while
            // reads the first row before advancing, so a one-row cursor still yields one message.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(new Message(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception during the query or the conversion is logged verbosely and swallowed.
            // The caller then receives whatever rows were added before the failure, possibly an
            // empty list.
            Logger.logVerbose("FilterMessagesLoader","FilterMessagesLoader " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Counts rows via SearchMessageCountTable.CONTENT_URI, with the selection built by
     * initWhereValueAndArgs. With a message, it counts rows of the same member received at or
     * before that message in folderId; with a null msg, it counts all rows of the folder. The
     * count is the integer in the first column of the first row, and no row gives 0.
     */
    public int getCountOfMessageFrom(Message msg, String folderId) {
        // Holding the application sync object serializes this read with any other code that locks
        // the same object.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor messageCursor = null;
            int messageCount = 0;

            try {
                StringBuilder where = new StringBuilder();
                // where and value are filled in one call, so the placeholders in where and the
                // entries in value stay aligned.
                String[] value = initWhereValueAndArgs(where, folderId, msg);

                messageCursor = getContext().getContentResolver().query(SearchMessageCountTable.CONTENT_URI, null,
                        where.toString(), value, null);

                if (messageCursor != null && messageCursor.moveToFirst()) {
                    messageCount = messageCursor.getInt(0);
                }

            } finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }

            // The return happens inside the synchronized block after finally has closed the
            // cursor, so the lock is released only once the cursor is gone.
            return messageCount;
        }
    }

    /**
     * Lists the MESSAGE_IDs of the member's rows whose IS_CONTENT_LOADED is 0. Returns null, not
     * an empty list, when the cursor is null or has no rows, so callers must check for null before
     * iterating.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages(long memberId) {

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Cursor cur = null;
        List<String> messages = null;

        try {
            // Both values are bound as strings: memberId 12 becomes "12" and the flag becomes "0".
            // The member column carries the SEARCH_MESSAGES prefix, while IS_CONTENT_LOADED does
            // not.
            cur = getContext().getContentResolver().query(uri, null, "SEARCH_MESSAGES." + SearchMessageColumns.MEMBER_ID
                            + "=? AND " + SearchMessageColumns.IS_CONTENT_LOADED +  "=?", new String[] {String.valueOf(memberId), String.valueOf(0)},
                            null
                    );


            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        messages = new ArrayList<>();
                        do {
                            // The id is read by the MESSAGE_ID ordinal, so the null projection has
                            // to return columns in SearchMessageColumns order.
                            messages.add(cur.getString(SearchMessageColumns.MESSAGE_ID.getOrdinal()));
                        } while (cur.moveToNext());
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messages;
    }

    /**
     * folderId is lower-cased and matched against MSG_FOLDER_ID. Returns null when that folder
     * has no rows. The query runs under the application-wide sync object.
     */
    public Message getLastActiveReceivedMessageFor(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            Message res = null;
            Cursor messageCursor = null;
            // count=1 is appended to the URI as a query parameter for the provider. Only the first
            // cursor row is used here in any case.
            Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_URI.toString() + "?count=" + String.valueOf(1));

            try {

                // Rows are sorted by DATE_RECEIVED ascending, so the first row read has the
                // earliest received date in the folder. The projection is a one-element array
                // whose entry is null, and Message(Cursor) builds from whatever columns the
                // provider returns for it.
                messageCursor = getContext().getContentResolver().query(uri,
                        new String[1],
                        MessageColumns.MSG_FOLDER_ID + " =?",
                        new String[]{folderId.toLowerCase()},
                        MessageColumns.DATE_RECEIVED + " ASC");

                if (messageCursor.moveToFirst()) {
                    res = new Message(messageCursor);
                }

            } finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }
            return res;
        }
    }

    /**
     * Queries LAST_UPDATE_TIME_URI with folderId passed as the selection and no arguments, and
     * returns the long in the first column of the first row. The value is read straight after
     * moveToFirst, so the provider must return at least one row for the folder id given.
     */
    public long getLastUpdateTimeForFolder(String folderId) {
        Uri uri = DataBaseContentProvider.LAST_UPDATE_TIME_URI;
        Cursor cursor = null;

        try {
            cursor = getContext().getContentResolver().query(uri, null, folderId, null, null);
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

    /**
     * Looks up messages for one address through SEARCH_MESSAGES_FIND_ALL_URI. fromEmail is
     * lower-cased and trimmed, so surrounding spaces and upper case are gone before binding. The
     * selection itself is null and the single argument is the only input, so how it is matched is
     * set by the provider behind that URI. An empty list, never null, comes back when nothing
     * matches.
     */
    public List<Message> getMessagesOnFindAllEmailSearch(String fromEmail, String searchText) {
        final String searchStr = fromEmail.toLowerCase().trim();
        final String[] selectionArgs = new String[]{searchStr};



        Uri uri = DataBaseContentProvider.SEARCH_MESSAGES_FIND_ALL_URI;
        Cursor cursor = null;
        List<Message> result = new ArrayList<Message>();

        try {
            cursor = getContext().getContentResolver().query(uri, new String[1], null, selectionArgs, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // dumpCursor writes all of the cursor's rows to standard output and
                            // then restores the position. The loop therefore continues from the
                            // same row.
                            DatabaseUtils.dumpCursor(cursor);
                            result.add(new Message(cursor));

                        } while(cursor.moveToNext());
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Runs a paged local search over the search table and returns matching messages newest first.
     * searchPattern is applied to SEARCH_STRING. When serverSearch is non-null, rows must also
     * contain it in the lower-cased from or to address. Pages of BLOCK_COUNT rows are read until
     * one comes back short. If isCanceled becomes true at any check, the method returns null and
     * drops the rows collected so far, so null means cancelled while an empty list means no match.
     */
    public List<Message> getMessagesOnSearch(String searchPattern, AtomicBoolean isCanceled, boolean isFindAll, String serverSearch) {
        List<Message> list = new ArrayList<>();

        // BLOCK_COUNT serves both as the page size sent in the URI and as the full-page test that
        // decides whether another page is fetched, so a change applies to both together.
        final int BLOCK_COUNT = 500;
        String[] columns = new String[] {
                SearchMessageColumns.FROM_EMAIL_LOWER_CASE.toString(),
                SearchMessageColumns.TO_EMAIL_LOWER_CASE.toString()
        };
        // The array is sized for the placeholders about to be written: one for SEARCH_STRING
        // alone, or three when the two address columns are added.
        String[] selectionArgs = new String[(serverSearch != null ? 3 : 1)];
        int argNum = 0;
        // searchPattern is bound unchanged to the SEARCH_STRING LIKE placeholder, so any % or _
        // wildcards must already be part of it.
        selectionArgs[argNum] = searchPattern;
        StringBuilder selectionBuilder = new StringBuilder();
        // Column names here come from the enum constants' string forms, the same way the other
        // selections in this class are concatenated.
        selectionBuilder.append(SearchMessageColumns.SEARCH_STRING).append(" LIKE ?");
        // Example: serverSearch "abc" adds AND ( from-lower LIKE ? OR to-lower LIKE ? ), with args
        // [searchPattern, "%abc%", "%abc%"]. The parentheses keep the OR inside the AND, so the
        // SEARCH_STRING condition applies to both address matches.
        if (serverSearch != null) {
            selectionBuilder.append(" AND ");
            int currentColNumber = 0;
            for (int i = 0; i < 2; ++i) {
                String colName = columns[i];
                // currentColNumber is 0 only on the first pass. The first column therefore opens
                // the parenthesis and the second is joined with OR.
                if (currentColNumber != 0) {
                    selectionBuilder.append(" OR ");
                } else {
                    selectionBuilder.append("(");
                }
                selectionBuilder.append(colName).append(" LIKE ?");
                // ++argNum fills slots 1 and 2, after searchPattern in slot 0. serverSearch is
                // wrapped in % on both sides so it matches anywhere in the address, and it is not
                // lower-cased here.
                selectionArgs[++argNum] = "%" + serverSearch + "%";
                ++currentColNumber;
            }
            selectionBuilder.append(")");
        }

        boolean hasMorePages = true;
        int pageNum = 0;


        // hasMorePages means "the previous page was full, so another may follow". It starts true so
        // that the first page is always fetched.
        while (hasMorePages) {

            // Cancellation is checked before each page, before the query, around every row and
            // after the page. Each check returns null at once, and the finally block still closes
            // an open cursor.
            if (isCanceled.get()) {
                return null;
            }
            Cursor cursor = null;
            try {
                // count and offset travel as URI query parameters. Page 0 asks for 500 rows from
                // offset 0, page 1 for 500 from offset 500, and page 2 from offset 1000.
                Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_URI.toString() + "?count=" + String.valueOf(BLOCK_COUNT) + "&offset=" + String.valueOf((BLOCK_COUNT * pageNum)));

                if (isCanceled.get()) {
                    return null;
                }
                // Every page uses the same selection and the same DATE_RECEIVED DESC order. That
                // fixed order is what lets consecutive offsets continue where the previous page
                // stopped.
                cursor = getContext().getContentResolver().query(uri, new String[1],
                        selectionBuilder.toString(), selectionArgs, SearchMessageColumns.DATE_RECEIVED + " DESC");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (isCanceled.get()) {
                                return null;
                            }
                            Message message = new Message(cursor);
                            list.add(message);

                            if (isCanceled.get()) {
                                return null;
                            }
                        } while (cursor.moveToNext());
                    }
                }

                if (isCanceled.get()) {
                    return null;
                }

                // A full page of 500 means more rows may follow, while a page of 320 rows ends the
                // loop. When the total is an exact multiple of 500, one more query runs and
                // returns no rows, which ends it.
                hasMorePages = cursor.getCount() == BLOCK_COUNT;
                cursor.close();

                ++pageNum;

                if (isCanceled.get()) {
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }




        }
        // This point is reached only when no cancellation was seen. Rows appear in DATE_RECEIVED
        // descending order across all pages.
        return list;
    }




    /**
     * Returns MESSAGES_URI. The methods in this class address SEARCH_MESSAGE_URI directly rather
     * than calling getUri.
     */
    @Override
    public Uri getUri() {
        return DataBaseContentProvider.MESSAGES_URI;
    }


    /**
     * Converts each message to one ContentValues row and hands them all to a single bulkInsert on
     * SEARCH_MESSAGE_URI, returning the count bulkInsert reports. A null list returns -1, and an
     * empty list sends an empty batch. A null message id or folder id throws during conversion,
     * and then nothing from the batch is written.
     */
    @Override
    public long insertInTx(List<Message> messages) {
        if (messages == null) {
            return -1;
        }

        List<ContentValues> list = new ArrayList<>();

        for (Message message : messages) {
            ContentValues values = new ContentValues();
            // Lower-casing here lets getByID, remove and the update methods find the row, since
            // each of them binds messageId.toLowerCase().
            values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
            values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
            values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
            values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
            values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
            values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
            values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
            values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
            values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
            values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
            values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
            values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
            values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
            values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
            values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
            values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
            values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
            values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
            values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
            values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

            values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
            values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
            values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
            values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
            values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
            values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

            // The lower-cased copies come from the message's own getters. The from and to copies
            // are the columns getMessagesOnSearch matches serverSearch against.
            values.put(SearchMessageColumns.FROM_NAME_LOWER_CASE.getColumnName(), message.getFromNameLowerCase());
            values.put(SearchMessageColumns.FROM_EMAIL_LOWER_CASE.getColumnName(), message.getFromEmailLowerCase());
            values.put(SearchMessageColumns.TO_EMAIL_LOWER_CASE.getColumnName(), message.getToEmailLowerCase());
            values.put(SearchMessageColumns.CC_LOWER_CASE.getColumnName(), message.getCCLowerCase());
            values.put(SearchMessageColumns.BCC_LOWER_CASE.getColumnName(), message.getBCCLowerCase());
            values.put(SearchMessageColumns.SUBJECT_LOWER_CASE.getColumnName(), message.getSubjectLowerCase());
            values.put(SearchMessageColumns.BODY_TEXT_LOWER_CASE.getColumnName(), message.getBodyTextLowerCase());
            // SEARCH_STRING is the column getMessagesOnSearch tests against searchPattern with
            // LIKE.
            values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
            values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());
            list.add(values); // Add to list or collection

        }

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        return getContext().getContentResolver().bulkInsert(uri, list.toArray(new ContentValues[0]));
    }


    /**
     * Works like insertInTx, but an empty list also returns -1, and each row additionally carries
     * DATE_SNOOZED and IS_FULL_LOADED. A message whose conversion throws NullPointerException, for
     * example one with a null id or folder id, is logged and left out, while the rest are still
     * inserted. Whether existing rows are replaced rests on how the provider handles bulkInsert;
     * this method only builds the rows.
     */
    public long insertOrReplaceInTx(List<Message> messages) {
        if (messages == null || messages.size() <= 0) {
            return -1;
        }
        List<ContentValues> list = new ArrayList<>();

        for (Message message : messages) {
            // The try wraps one message, so a failure drops only that message's row. Values built
            // before the exception are discarded because list.add is the last step.
            try {

                ContentValues values = new ContentValues();
                values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
                values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
                values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
                values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
                values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
                values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
                values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
                values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
                values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
                values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
                values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
                values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
                values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
                values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
                values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
                values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
                values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
                values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
                values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
                values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

                values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
                values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
                values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
                values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
                values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
                values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

                values.put(SearchMessageColumns.FROM_NAME_LOWER_CASE.getColumnName(), message.getFromNameLowerCase());
                values.put(SearchMessageColumns.FROM_EMAIL_LOWER_CASE.getColumnName(), message.getFromEmailLowerCase());
                values.put(SearchMessageColumns.TO_EMAIL_LOWER_CASE.getColumnName(), message.getToEmailLowerCase());
                values.put(SearchMessageColumns.CC_LOWER_CASE.getColumnName(), message.getCCLowerCase());
                values.put(SearchMessageColumns.BCC_LOWER_CASE.getColumnName(), message.getBCCLowerCase());
                values.put(SearchMessageColumns.SUBJECT_LOWER_CASE.getColumnName(), message.getSubjectLowerCase());
                values.put(SearchMessageColumns.BODY_TEXT_LOWER_CASE.getColumnName(), message.getBodyTextLowerCase());
                values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
                // Among the write paths in this class, only this batch insert writes DATE_SNOOZED
                // and IS_FULL_LOADED. The snooze filters compare DATE_SNOOZED with DATE_RECEIVED.
                values.put(SearchMessageColumns.DATE_SNOOZED.getColumnName(), message.getDateSnoozed());

                values.put(SearchMessageColumns.IS_FULL_LOADED.getColumnName(), message.getIsFullLoaded());
                values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

                list.add(values); // Add to list or collection
            } catch (NullPointerException ex) {
                Logger.logVerbose("NullPointerException", "NullPointerException");
            }
        }

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        // The count bulkInsert reports can be smaller than messages.size() when rows were skipped
        // above.
        return getContext().getContentResolver().bulkInsert(uri, list.toArray(new ContentValues[0]));
    }

    /**
     * Moves a message by rewriting MSG_FOLDER_ID on the row with the lower-cased id. Unlike the
     * insert paths, folderToId is stored as passed, without lower-casing.
     * removeAllMessageInFolder, removeFolderId and the folder queries bind lower-cased ids.
     */
    public void moveMessageToOtherFolder(String messageID,  String folderToId) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), folderToId);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageID.toLowerCase()});
    }

    /**
     * The null selection and args match every row, so the whole search table is emptied.
     */
    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        getContext().getContentResolver().delete(uri, null, null );
    }

    /**
     * Deletes the rows of one folder, binding the lower-cased folderId. Returns the number of rows
     * the provider reports deleted, which is zero when the folder has none.
     */
    public int removeAllMessageInFolder(String folderId) {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        int result = getContext().getContentResolver().delete(uri,
                SearchMessageColumns.MSG_FOLDER_ID.getColumnName() + "=?",
                new String[]{folderId.toLowerCase()});

        return result;
    }

    /**
     * Deletes the row whose MESSAGE_ID equals the lower-cased id; a null id throws before the
     * delete is sent.
     */
    public void removeByID(String id) {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        getContext().getContentResolver().delete(uri, SearchMessageColumns.MESSAGE_ID.getColumnName() + "=?",
                new String[]{id.toLowerCase()});
    }

    /**
     * Each id is read back with getByID and the resulting Message is passed to remove; ids without
     * a stored row are skipped, as MessageDBWrapper skips them. A null list does nothing.
     */
    public void removeByIdInTx(List<String> list) {
        if (list == null) {
            return;
        }
        // Each getByID is one query and each remove is one delete, so n ids cost up to 2n separate
        // provider calls with no batch around them.
        for (String id : list) {
            Message msg = getByID(id);
            if (msg != null) {
                remove(msg);
            }
        }
    }

    /**
     * Keeps the folder's rows but sets their MSG_FOLDER_ID to the empty string. They no longer
     * match folder lookups by that id, while getAll still returns them.
     */
    public void removeFolderId(String folderId) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), "");
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MSG_FOLDER_ID + "=?",
                new String[]{folderId.toLowerCase()});
    }

    /**
     * Deletes each message in turn through remove, one provider call per message. A null list
     * returns at once, and a null element throws when remove reads its id.
     */
    @Override
    public void removeInTx(List<Message> list) {
        Logger.logVerbose("removeAll", "removeInTx ");

        if (list == null) {
            return;
        }

        for (Message msg : list) {
            remove(msg);
        }
    }

    /**
     * Rewrites rows by passing them to bulkInsert on SEARCH_MESSAGE_URI rather than calling
     * update. Each row carries the message's LOCAL_ID, which the insert paths never set, so the
     * provider's bulk insert decides how an existing row with that id is treated. The lower-cased
     * copy columns are not written here, but SEARCH_STRING is. A null list returns without any
     * call.
     */
    @Override
    public void updateInTx(List<Message> list) {
        if (list == null) {
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        for (Message message : list) {
            ContentValues values = new ContentValues();
            values.put(SearchMessageColumns.LOCAL_ID.getColumnName(), message.getLocalId());
            values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
            values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
            values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
            values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
            values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
            values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
            values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
            values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
            values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
            values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
            values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
            values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
            values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
            values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
            values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
            values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
            values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
            values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
            values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
            values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

            values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
            values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
            values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
            values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
            values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
            values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

            values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
            values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

            valuesList.add(values);
        }
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        getContext().getContentResolver().bulkInsert(uri, valuesList.toArray(new ContentValues[0]));
    }

    /**
     * Writes only IS_FLAGGED, COLOR_FLAG and COLOR_CODE for the row matched by the message's
     * lower-cased id. DATE_UPDATED and all other columns keep their stored values.
     */
    public void updateOnlyFlag(Message message) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_FLAGGED.getColumnName(), message.getIsFlagged());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{message.getMessageId().toLowerCase()});
    }

    /**
     * Sets IS_FORWARDED and sets DATE_UPDATED to date. updateOnlyReadStatus and
     * updateOnlyReplyInfo follow the same pattern with their own flag.
     */
    public void updateOnlyForwardInfo(boolean isForwarded, long date, String messageId) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_FORWARDED.getColumnName(), isForwarded);
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), date);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageId.toLowerCase()});
    }

    /**
     * Overwrites the listed columns of the matching row from actualMsg. BODY_TEXT, BODY_HTML,
     * SEARCH_STRING, DATE_SNOOZED, IS_FULL_LOADED and every lower-cased copy keep their stored
     * values, so body content already in the row survives. MESSAGE_ID is written back with the
     * same lower-cased value the selection matches, so the key does not change.
     */
    public void updateOnlyMetaData(Message actualMsg) {
        ContentValues values = new ContentValues();

        values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), actualMsg.getMessageId().toLowerCase());
        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), actualMsg.getMemberId());
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), actualMsg.getMsgFolderId().toLowerCase());
        values.put(SearchMessageColumns.LINK.getColumnName(), actualMsg.getLink());
        values.put(SearchMessageColumns.SUMMARY.getColumnName(), actualMsg.getSummary());
        values.put(SearchMessageColumns.CONTENT.getColumnName(), actualMsg.getContent());
        values.put(SearchMessageColumns.FROM_NAME.getColumnName(), actualMsg.getFromName());
        values.put(SearchMessageColumns.FROM_EMAIL.getColumnName(), actualMsg.getFromEmail());
        values.put(SearchMessageColumns.TO_EMAIL.getColumnName(), actualMsg.getToEmail());
        values.put(SearchMessageColumns.CC.getColumnName(), actualMsg.getCC());
        values.put(SearchMessageColumns.BCC.getColumnName(), actualMsg.getBCC());
        values.put(SearchMessageColumns.SUBJECT.getColumnName(), actualMsg.getSubject());
        values.put(SearchMessageColumns.PART_BODY_TEXT.getColumnName(), actualMsg.getPartBodyText());
        values.put(SearchMessageColumns.IS_READ.getColumnName(), actualMsg.getIsRead());
        values.put(SearchMessageColumns.IS_REPLIED.getColumnName(), actualMsg.getIsReplied());
        values.put(SearchMessageColumns.IS_FORWARDED.getColumnName(), actualMsg.getIsForwarded());
        values.put(SearchMessageColumns.IS_FOLLOWUPED.getColumnName(), actualMsg.getIsFollowuped());
        values.put(SearchMessageColumns.IS_FLAGGED.getColumnName(), actualMsg.getIsFlagged());
        values.put(SearchMessageColumns.IS_CONTENT_LOADED.getColumnName(), actualMsg.getIsContentLoaded());
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), actualMsg.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), actualMsg.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), actualMsg.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), actualMsg.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), actualMsg.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), actualMsg.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), actualMsg.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), actualMsg.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), actualMsg.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), actualMsg.getIsMsgMoving());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), actualMsg.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), actualMsg.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), actualMsg.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), actualMsg.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), actualMsg.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), actualMsg.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), actualMsg.getSubjectDisplayText());

        values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), actualMsg.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), actualMsg.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), actualMsg.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), actualMsg.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), actualMsg.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), actualMsg.getAlias());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), actualMsg.getIsRequestDeliveryReceipt());

        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{actualMsg.getMessageId().toLowerCase()});
    }

    /**
     * Sets IS_READ and DATE_UPDATED. The FILTER_UNREAD selections in
     * getAllSortedByDateAndWithoutBigFileds and getWhere test IS_READ=0, so this flag decides
     * whether the row appears under that filter.
     */
    public void updateOnlyReadStatus(boolean isRead, long date, String messageId) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_READ.getColumnName(), isRead);
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), date);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageId.toLowerCase()});
    }

    /**
     * Sets IS_REPLIED and stamps DATE_UPDATED with date, unlike changeMessageRepliedStatus, which
     * changes the flag alone.
     */
    public void updateOnlyReplyInfo(boolean isReplied, long date, String messageId) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.IS_REPLIED.getColumnName(), isReplied);
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), date);
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{messageId.toLowerCase()});
    }

    /**
     * Returns the row for messageId with a null projection, lower-casing the id to match how it
     * was stored. A null or empty id returns null without a query, and a missing row also gives
     * null. If more than one row matches, only the first is used.
     */
    @Override
    public Message getByID(String messageId) {
       if (messageId == null || messageId.isEmpty()) {
           return null;
       }

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Cursor cur = null;
        Message message = null;
        try {
            cur = getContext().getContentResolver().query(uri, null, SearchMessageColumns.MESSAGE_ID + "=?", new String[] {messageId.toLowerCase()}, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        // dumpCursor prints the whole cursor to standard output and restores the
                        // position, so Message(cur) still reads the first row.
                        DatabaseUtils.dumpCursor(cur);
                        message = new Message(cur);
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return message;
    }

    /**
     * Same lookup as getByID, but with a one-element projection whose only entry is null. Which
     * columns that yields is up to the provider, and Message(Cursor) builds from what comes back.
     */
    @Override
    public Message getByIDWithoutBigFields(String messageId) {
        if (messageId == null || messageId.isEmpty()) {
            return null;
        }

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Cursor cur = null;
        Message message = null;
        try {
            cur = getContext().getContentResolver().query(uri, new String[1], SearchMessageColumns.MESSAGE_ID + "=?", new String[] {messageId.toLowerCase()}, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        DatabaseUtils.dumpCursor(cur);
                        message = new Message(cur);
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return message;
    }

    /**
     * Inserts one row with the same column set as insertInTx and returns the new row id parsed
     * from the last path segment of the URI the provider returns. A returned URI ending in /42
     * gives 42, while a null URI or one with no path segment gives 0. A non-numeric last segment
     * makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(Message message) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

        values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

        values.put(SearchMessageColumns.FROM_NAME_LOWER_CASE.getColumnName(), message.getFromNameLowerCase());
        values.put(SearchMessageColumns.FROM_EMAIL_LOWER_CASE.getColumnName(), message.getFromEmailLowerCase());
        values.put(SearchMessageColumns.TO_EMAIL_LOWER_CASE.getColumnName(), message.getToEmailLowerCase());
        values.put(SearchMessageColumns.CC_LOWER_CASE.getColumnName(), message.getCCLowerCase());
        values.put(SearchMessageColumns.BCC_LOWER_CASE.getColumnName(), message.getBCCLowerCase());
        values.put(SearchMessageColumns.SUBJECT_LOWER_CASE.getColumnName(), message.getSubjectLowerCase());
        values.put(SearchMessageColumns.BODY_TEXT_LOWER_CASE.getColumnName(), message.getBodyTextLowerCase());
        values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Uri resUri = getContext().getContentResolver().insert(uri, values);
        return (resUri != null && resUri.getLastPathSegment() != null) ? Long.parseLong(resUri.getLastPathSegment()) : 0;
    }

    /**
     * Builds the same values as insert and calls the same provider insert. Any replacing of an
     * existing row with the same id happens in the provider, not here. The return value follows
     * the same rule: the parsed last segment, or 0.
     */
    @Override
    public long insertOrReplace(Message message) {

        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

        values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

        values.put(SearchMessageColumns.FROM_NAME_LOWER_CASE.getColumnName(), message.getFromNameLowerCase());
        values.put(SearchMessageColumns.FROM_EMAIL_LOWER_CASE.getColumnName(), message.getFromEmailLowerCase());
        values.put(SearchMessageColumns.TO_EMAIL_LOWER_CASE.getColumnName(), message.getToEmailLowerCase());
        values.put(SearchMessageColumns.CC_LOWER_CASE.getColumnName(), message.getCCLowerCase());
        values.put(SearchMessageColumns.BCC_LOWER_CASE.getColumnName(), message.getBCCLowerCase());
        values.put(SearchMessageColumns.SUBJECT_LOWER_CASE.getColumnName(), message.getSubjectLowerCase());
        values.put(SearchMessageColumns.BODY_TEXT_LOWER_CASE.getColumnName(), message.getBodyTextLowerCase());
        values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        Uri resUri = getContext().getContentResolver().insert(uri, values);
        return (resUri != null && resUri.getLastPathSegment() != null) ? Long.parseLong(resUri.getLastPathSegment()) : 0;
    }

    /**
     * Deletes by the message's lower-cased MESSAGE_ID, so every row with that id is removed,
     * whatever its folder or LOCAL_ID.
     */
    @Override
    public void remove(Message message) {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        getContext().getContentResolver().delete(uri, SearchMessageColumns.MESSAGE_ID.getColumnName() + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    /**
     * Updates the row matched by the lower-cased id with the full column set plus LOCAL_ID and
     * SEARCH_STRING. The lower-cased copies, DATE_SNOOZED and IS_FULL_LOADED are not written and
     * keep their stored values.
     */
    @Override
    public void update(Message message) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.LOCAL_ID.getColumnName(), message.getLocalId());
        values.put(SearchMessageColumns.MESSAGE_ID.getColumnName(), message.getMessageId().toLowerCase());
        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), message.getMemberId());
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), message.getMsgFolderId().toLowerCase());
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
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), message.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), message.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), message.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), message.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), message.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), message.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), message.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), message.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), message.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), message.getIsMsgMoving());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), message.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), message.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), message.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), message.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), message.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), message.getSubjectDisplayText());

        values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), message.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), message.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), message.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), message.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), message.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), message.getAlias());

        values.put(SearchMessageColumns.SEARCH_STRING.getColumnName(), message.getSearchString());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), message.getIsRequestDeliveryReceipt());

        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_URI;
        getContext().getContentResolver().update(uri, values, SearchMessageColumns.MESSAGE_ID + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    /**
     * Writes only the recipient lists, both bodies and the content-loaded and attachment-info
     * flags. SEARCH_STRING and the lower-cased copies are not refreshed. The selection names
     * MessageColumns.MESSAGE_ID but binds the lower-cased id, like the rest of the class.
     */
    @Override
    public void updateMessageContent(Message message) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageColumns.TO_EMAIL.getColumnName(), message.getToEmail());
        values.put(SearchMessageColumns.CC.getColumnName(), message.getCC());
        values.put(SearchMessageColumns.BCC.getColumnName(), message.getBCC());
        values.put(SearchMessageColumns.BODY_TEXT.getColumnName(), message.getBodyText());
        values.put(SearchMessageColumns.BODY_HTML.getColumnName(), message.getBodyHTML());
        values.put(SearchMessageColumns.IS_CONTENT_LOADED.getColumnName(), message.getIsContentLoaded());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), message.getIsAttachmentInfoDownloaded());

        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values, MessageColumns.MESSAGE_ID + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    /**
     * Works like update but without LOCAL_ID, MESSAGE_ID, SEARCH_STRING and the lower-cased
     * copies. The row's key and search text stay as they were, while everything else is
     * overwritten from actualMsg.
     */
    @Override
    public void updateWithoutSearch(Message actualMsg) {
        ContentValues values = new ContentValues();

        values.put(SearchMessageColumns.MEMBER_ID.getColumnName(), actualMsg.getMemberId());
        values.put(SearchMessageColumns.MSG_FOLDER_ID.getColumnName(), actualMsg.getMsgFolderId().toLowerCase());
        values.put(SearchMessageColumns.LINK.getColumnName(), actualMsg.getLink());
        values.put(SearchMessageColumns.SUMMARY.getColumnName(), actualMsg.getSummary());
        values.put(SearchMessageColumns.CONTENT.getColumnName(), actualMsg.getContent());
        values.put(SearchMessageColumns.FROM_NAME.getColumnName(), actualMsg.getFromName());
        values.put(SearchMessageColumns.FROM_EMAIL.getColumnName(), actualMsg.getFromEmail());
        values.put(SearchMessageColumns.TO_EMAIL.getColumnName(), actualMsg.getToEmail());
        values.put(SearchMessageColumns.CC.getColumnName(), actualMsg.getCC());
        values.put(SearchMessageColumns.BCC.getColumnName(), actualMsg.getBCC());
        values.put(SearchMessageColumns.SUBJECT.getColumnName(), actualMsg.getSubject());
        values.put(SearchMessageColumns.BODY_TEXT.getColumnName(), actualMsg.getBodyText());
        values.put(SearchMessageColumns.BODY_HTML.getColumnName(), actualMsg.getBodyHTML());
        values.put(SearchMessageColumns.PART_BODY_TEXT.getColumnName(), actualMsg.getPartBodyText());
        values.put(SearchMessageColumns.IS_READ.getColumnName(), actualMsg.getIsRead());
        values.put(SearchMessageColumns.IS_REPLIED.getColumnName(), actualMsg.getIsReplied());
        values.put(SearchMessageColumns.IS_FORWARDED.getColumnName(), actualMsg.getIsForwarded());
        values.put(SearchMessageColumns.IS_FOLLOWUPED.getColumnName(), actualMsg.getIsFollowuped());
        values.put(SearchMessageColumns.IS_FLAGGED.getColumnName(), actualMsg.getIsFlagged());
        values.put(SearchMessageColumns.IS_CONTENT_LOADED.getColumnName(), actualMsg.getIsContentLoaded());
        values.put(SearchMessageColumns.HAS_ATTACHMENT.getColumnName(), actualMsg.getHasAttachment());
        values.put(SearchMessageColumns.DATE_ISSUED.getColumnName(), actualMsg.getDateIssued());
        values.put(SearchMessageColumns.DATE_UPDATED.getColumnName(), actualMsg.getDateUpdated());
        values.put(SearchMessageColumns.DATE_RECEIVED.getColumnName(), actualMsg.getDateReceived());
        values.put(SearchMessageColumns.PRIORITY.getColumnName(), actualMsg.getPriority());
        values.put(SearchMessageColumns.COLOR_FLAG.getColumnName(), actualMsg.getColorFlag());
        values.put(SearchMessageColumns.COLOR_CODE.getColumnName(), actualMsg.getColorCode());
        values.put(SearchMessageColumns.LENGTH.getColumnName(), actualMsg.getLength());
        values.put(SearchMessageColumns.ENTRY_ID.getColumnName(), actualMsg.getEntryId());
        values.put(SearchMessageColumns.IS_MSG_MOVING.getColumnName(), actualMsg.getIsMsgMoving());
        values.put(SearchMessageColumns.IS_MSG_SENT.getColumnName(), actualMsg.getIsMsgSent());
        values.put(SearchMessageColumns.ORIGINAL_MSG_ID.getColumnName(), actualMsg.getOriginalMsgId());
        values.put(SearchMessageColumns.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), actualMsg.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageColumns.AVATAR_LETTERS.getColumnName(), actualMsg.getAvatarLettersForSave());
        values.put(SearchMessageColumns.AVATAR_COLOR.getColumnName(), actualMsg.getAvatarColor());
        values.put(SearchMessageColumns.FROM_DISPLAY_TEXT.getColumnName(), actualMsg.getFromDisplayTextForSave());
        values.put(SearchMessageColumns.SUBJECT_DISPLAY_TEXT.getColumnName(), actualMsg.getSubjectDisplayText());

        values.put(SearchMessageColumns.ORIGINAL_DRAFT_SESSION.getColumnName(), actualMsg.getOriginalDraftSession());
        values.put(SearchMessageColumns.DRAFT.getColumnName(), actualMsg.getDraft());
        values.put(SearchMessageColumns.SEND_ACTION_TYPE.getColumnName(), actualMsg.getSendActionType());
        values.put(SearchMessageColumns.IS_REQUEST_RECEIPT.getColumnName(), actualMsg.getIsRequestReceipt());
        values.put(SearchMessageColumns.DISP_NOTIFICATION_TO.getColumnName(), actualMsg.getDispNotificationTo());
        values.put(SearchMessageColumns.ALIAS.getColumnName(), actualMsg.getAlias());
        values.put(SearchMessageColumns.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), actualMsg.getIsRequestDeliveryReceipt());

        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_URI, values,
                SearchMessageColumns.MESSAGE_ID + "=?",
                new String[]{actualMsg.getMessageId().toLowerCase()});
    }
    /**
     * Appends the selection to where and returns its args in placeholder order. With a message the
     * order is member id, received date, folder id: member 7, date 1000 and folder "f" give
     * ["7","1000","f"]. Without a message only ["f"] is returned. folderId is bound lower-cased.
     */
    private String[] initWhereValueAndArgs(StringBuilder where, String folderId, Message message) {
        String[] whereValues = null;
        int index = 0;
        // The message branch writes two placeholders first, leaving index at 2, so the folder id
        // always lands in the last slot. Without a message, index stays 0 and the array has one
        // slot.
        if (message != null) {
            whereValues = new String[3];
            where.append(MessageColumns.MEMBER_ID).append(" =? AND ").append(MessageColumns.DATE_RECEIVED);
            where.append("<=? AND ");
            whereValues[index++] = Long.toString(message.getMemberId());
            whereValues[index++] = Long.toString(message.getDateReceived());
        } else {
            whereValues = new String[1];
        }
        where.append(MessageColumns.MSG_FOLDER_ID).append(" =?");
        whereValues[index] = folderId.toLowerCase();

        return whereValues;
    }

    /**
     * Builds the selection for copyMessageFromMessagesToSearchMessageTable and appends its
     * arguments to argsList in placeholder order. The entries of fetchParams.getEmails() are
     * lower-cased, matched against MSG_FOLDER_ID and joined by OR. The filter type then adds a
     * condition, and IS_SYNCED=1 is added only while an internet connection is reported.
     */
    private String getWhere(FetchParams fetchParams, List<String> argsList) {


        StringBuilder where = new StringBuilder();

        List<String> groups = fetchParams.getEmails();
        // With two or more ids, the OR chain is wrapped in parentheses so the later AND conditions
        // apply to the whole chain. ["A","b"] gives (MSG_FOLDER_ID=? OR MSG_FOLDER_ID=?) with args
        // ["a","b"], while a single id is written bare.
        if(groups.size() > 1){
            where.append("(");
        }

        for (int i = 0; i < groups.size(); i++){
            String selectedGroup = groups.get(i).toLowerCase();
            where.append(MessageColumns.MSG_FOLDER_ID + "=?");
            argsList.add(selectedGroup);
            if(i < groups.size()-1){
                where.append(" OR ");
            }

        }


        if(groups.size() > 1){
            where.append(")");
        }
        // FILTER_UNREAD, FILTER_STARRED and FILTER_WITH_ATTACHMENTS add literal comparisons that
        // bind no arguments. Filter types not listed add nothing, because the switch has no
        // default.
        switch (fetchParams.getFilter().getFilter()) {
            case FILTER_UNREAD: {
                where.append(" AND ");
                where.append(MessageColumns.IS_READ);
                where.append("=0");
                break;
            }
            case FILTER_STARRED: {
                where.append(" AND ");
                where.append(MessageColumns.IS_FLAGGED);
                where.append("=1");
                break;
            }
            case FILTER_WITH_ATTACHMENTS: {
                where.append(" AND ");
                where.append(MessageColumns.HAS_ATTACHMENT);
                where.append("=1");
                break;
            }
            // All five date filters share one range check, and only the start and end times their
            // filter reports differ. FILTER_ANYTIME therefore covers whatever range its filter
            // returns.
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
            {
                // from time
                long firstDate = (long)fetchParams.getFilter().getStartTime();
                // to time
                long secondDate =(long) (fetchParams.getFilter().getEndTime());
                // The two times are appended after the folder ids, matching the order of the
                // placeholders. Both ends are inclusive: start 100 and end 200 keep rows received
                // at 100 and at 200.
                argsList.add(Long.toString(firstDate));
                argsList.add(Long.toString(secondDate));

                where.append(" AND ");
                where.append(MessageColumns.DATE_RECEIVED).append(">=?");
                where.append(" AND ");
                where.append(MessageColumns.DATE_RECEIVED).append("<=?");
                break;
            }
            // A row must have a snooze date different from its received date and IS_SNOOZED equal
            // to 1. This condition binds no arguments.
            case FILTER_SNOOZE: {
                where.append(" AND ");
                where.append(MessageColumns.DATE_SNOOZED).append(" != ").append(MessageColumns.DATE_RECEIVED);
                where.append(" AND ");
                where.append(MessageColumns.IS_SNOOZED).append(" =1 ");
                break;
            }
        }

        // Connectivity is checked at the moment the selection is built. Online, only rows with
        // IS_SYNCED=1 are selected; offline, the condition is left out.
        if (BasicsNetworkWrapper.isInternetConnected()) {
            where.append(" AND ");
            where.append(MessageColumns.IS_SYNCED).append("=").append(1);
        }

        return  where.toString();
    }


    /**
     * Builds the selection for copyMessageFromMessagesToSearchMessageTableFilterByEmail. It uses
     * the same folder-id OR chain as getWhere, then one address equality and an IS_SYNCED=1 added
     * regardless of connectivity. The address is fetchParams.getQuery(), bound as given, with no
     * lower-casing or trimming.
     */
    private String getWhereFilterByEmail(FetchParams fetchParams, List<String> argsList) {

        StringBuilder where = new StringBuilder();

        List<String> groups = fetchParams.getEmails();
        if(groups.size() > 1){
            where.append("(");
        }

        for (int i = 0; i < groups.size(); i++){
            String selectedGroup = groups.get(i).toLowerCase();
            where.append(MessageColumns.MSG_FOLDER_ID + "=?");
            argsList.add(selectedGroup);
            if(i < groups.size()-1){
                where.append(" OR ");
            }

        }


        if(groups.size() > 1){
            where.append(")");
        }

        String selectedEmail = fetchParams.getQuery();
        // The address argument goes after the folder ids because its ? is written after the OR
        // chain.
        argsList.add(selectedEmail);
        String folderName = fetchParams.getFolderName();
        // The folder name is compared exactly, case included. For "Sent Items" the address is
        // matched against TO_EMAIL; for any other name, null included, it is matched against
        // FROM_EMAIL.
        if ("Sent Items".equals(folderName)) {
            where.append(" AND ");
            where.append(MessageColumns.TO_EMAIL);
            where.append("=?");
        }
        else {
            where.append(" AND ");
            where.append(MessageColumns.FROM_EMAIL);
            where.append("=?");
        }
        where.append(" AND ");
        where.append(MessageColumns.IS_SYNCED).append("=").append(1);

        return  where.toString();
    }

}
