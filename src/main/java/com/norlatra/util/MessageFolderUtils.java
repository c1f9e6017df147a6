/*
 * Builds folder records and helpers for the fixed system folders. It creates the Outbox and Snooze
 * records for a member and gives each known folder name a fixed position. It also writes the
 * snackbar text for a message move and manages a list that is pre-sized with nulls, which are
 * later removed.
 */
package com.norlatra.util;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.telmex.R;

import java.util.List;

public class MessageFolderUtils {

    /**
     * The create date is the current time in ms, so two records made in the same millisecond share a
     * key.
     */
    public static MessageRecord createOutboxFolder(long memberId, long itemId) {
        MessageRecord record = new MessageRecord();
        record.setCreateDate(Long.toString(System.currentTimeMillis()));
        record.setFolderName("Outbox");
        record.setItemId(Long.toString(itemId));
        // Outbox is a top-level system folder with an empty parent id, placed at display order 2.
        record.setHierarchyLevel(0);
        record.setSystemFolder(true);
        record.setParentId("");
        record.setMemberId(memberId);
        record.setDisplayOrder(2);
        return record;
    }

    public static MessageRecord createSnoozeFolder(long memberId, long itemId) {
        MessageRecord record = new MessageRecord();
        // Snooze uses the same timestamp-based create date as Outbox, at display order 3.
        record.setCreateDate(Long.toString(System.currentTimeMillis()));
        record.setFolderName("Snooze");
        record.setItemId(Long.toString(itemId));
        record.setHierarchyLevel(0);
        record.setSystemFolder(true);
        record.setParentId("");
        record.setMemberId(memberId);
        record.setDisplayOrder(3);
        return record;
    }

    /**
     * Gives positions 0 to 6 for the seven named system folders and -1 for any other name. Names
     * must match exactly, including case.
     */
    public static int getFolderIndex(String folderName) {
        Logger.logVerbose("positionOnFolder", "positionOnFolder " + folderName);
        switch (folderName) {
            case "Inbox":
                return 0;
            case "Snooze":
                return 1;
            case "Sent Items":
                return 2;
            case "Outbox":
                return 3;
            case "Drafts":
                return 4;
            case "Junk Mail":
                return 5;

            case "Deleted Items":
                return 6;

            default:
                return -1;
        }
    }

    /**
     * The returned text starts with a space. Inbox and Sent Items use their own strings, and any
     * other folder gets the generic "moved to" string followed by its display name in upper case.
     */
    public static String getMoveSnackbarText(MessageRecord record) {
        String displayName = FolderManager.getFolderDisplayName(record, Mail2WorldApplication.getAppContext());
        String message;
        if (record.getFolderName().equals("Inbox")) {
            message = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox);
        } else if (record.getFolderName().equals("Sent Items")) {
            message = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_sent);
        } else {
            message = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to) + " " + displayName.toUpperCase();
        }
        return message;
    }


    /**
     * Removes nulls in place. After each removal, i steps back so the element that shifted into
     * the same slot is checked too. For example, [A, null, null, B] becomes [A, B].
     */
    public static void removeNullEntries(List<MessageRecord> records) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == null) {
                records.remove(i);
                i--;
            }
        }
    }

    /**
     * Appends seven nulls, the same count as the positions 0 to 6 from getFolderIndex.
     * removeNullEntries strips any that are still null.
     */
    public static void addNullPlaceholders(List<MessageRecord> records) {
        for (int i = 0; i < 7; i++) {
            records.add(null);
        }
    }



}
