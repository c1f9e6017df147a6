/*
 * Reads and writes rows at DataBaseContentProvider.CONTACT_URI through the context's
 * ContentResolver. Cursor rows become MailMessage objects, and each MailMessage becomes a
 * ContentValues whose contact-detail columns are filled from the message's getters. The three
 * readers share one pattern: query, walk the cursor from the first row, close it in finally, and
 * on SQLiteDiskIOException close it and call themselves again. The writers build the same
 * 34-column mapping in insert, update, updateInTx, insertInTx and insertOrReplaceInTx. Bulk reads
 * and deletes select rows by memberId; single-row update and remove select by the contactId
 * column, which holds the item's timestamp.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.MailMessage;
import com.norlatra.ToolsAndConstants.ContactDetailFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper of array ContactsDetail
 */
public class ContactsDBwrapper extends BaseDBWrapper<MailMessage> {

    /**
     * Returns every row at CONTACT_URI as a MailMessage. A null projection asks for all columns,
     * and a null sort order leaves the order to the provider. An empty table or a null cursor
     * gives an empty list, never null.
     */
    @Override
    public List<MailMessage> getAll() {
        List<MailMessage> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        Cursor cur = null;
        try {
            // There is no selection, so nothing limits the row count and the whole table is read
            // into memory at once.
            cur = getContext().getContentResolver().query(uri, null, null, null, null);
            // moveToFirst returns false on an empty cursor, which skips the loop. The do-while
            // form matters because the first row is already current after moveToFirst, and a plain
            // while (moveToNext) would skip it.
            if (cur != null && cur.moveToFirst()) {
                do {
                    // The MailMessage constructor is handed the cursor at its current position, so
                    // the cursor stays open until the loop ends and is closed only in finally.
                    result.add(new MailMessage(cur));
                } while (cur.moveToNext());
            }
        } catch (SQLiteDiskIOException e) {
            // retry the query after a disk I/O error
            if (cur != null) {
                // The failed cursor is closed before retrying so that the recursive call does not
                // leave it open while it runs its own query.
                cur.close();
            }
            // The recursive call runs inside the catch block, so this frame's finally still runs
            // after it returns. The retry has no count or delay and repeats for as long as the
            // provider keeps throwing SQLiteDiskIOException. Other exceptions propagate without a
            // retry.
            return getAll();
        } finally {
            // Runs on every exit, including the normal return and the return of the retried
            // result.
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Uses the same read pattern as getAll, limited to rows whose memberId column equals memberId.
     * The id is bound as a string argument, so memberId 42 binds "42". Unlike getByEmail, a zero
     * or negative id is matched literally rather than treated as no filter.
     */
    public List<MailMessage> getAllByMemberId(long memberId) {
        List<MailMessage> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        Cursor cur = null;
        try {
                // This selection takes the column text from getColumnName(); the ? placeholder
                // keeps the id out of the SQL text.
                cur = getContext().getContentResolver().query(uri, null, ContactDetailFields.memberId.getColumnName() + "=?",
                        new String[]{Long.toString(memberId)}, null);
                if (cur != null && cur.moveToFirst()) {
                    do {
                        result.add(new MailMessage(cur));
                    } while (cur.moveToNext());
                }
            } catch (SQLiteDiskIOException e) {
                if (cur != null) {
                    cur.close();
                }
                // Retries with the same memberId after closing the failed cursor, with no bound on
                // attempts, as in getAll.
                return getAllByMemberId(memberId);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

        return result;
    }

    /**
     * Finds rows where homeEmail1, homeEmail2 or workEmail matches email, optionally limited to
     * one member. A null or empty email returns an empty list without calling the provider. This
     * reader returns ArrayList rather than List.
     */
    public ArrayList<MailMessage> getByEmail(String email, long memberId) {
        ArrayList<MailMessage> result = new ArrayList<>();
        if (TextUtils.isEmpty(email)) {
            return result;
        }

        email = email.toLowerCase().trim();

        // values must match the ? placeholders in where one-to-one and in order. Each append below
        // adds exactly one placeholder, and the add after it adds its value.
        ArrayList<String> values = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append(ContactDetailFields.homeEmail1).append(" LIKE ? OR ");
        values.add(email); //homeEmail
        where.append(ContactDetailFields.homeEmail2).append(" LIKE ? OR ");
        values.add(email); //homeEmail2
        where.append(ContactDetailFields.workEmail).append(" LIKE ?");
        values.add(email); //workEmail

        // Only a positive memberId narrows the search; 0 or a negative id searches across all
        // members.
        if (memberId > 0) {
            where.insert(0, ContactDetailFields.memberId + "=? AND (");
            where.append(")");
            values.add(0, Long.toString(memberId));
        }


        Cursor cur = null;
        try {
            Uri uri = DataBaseContentProvider.CONTACT_URI;
            // Sizing the array to values.size() lets toArray fill it in place.
            cur = getContext().getContentResolver().query(uri, null, where.toString(), values.toArray(new String[values.size()]), null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    result.add(new MailMessage(cur));
                } while (cur.moveToNext());
            }
        } catch (SQLiteDiskIOException e) {
            // retry the query after a disk I/O error
            if (cur != null) {
                cur.close();
            }
            // email is already lowercased and trimmed, and doing that again yields the same
            // string, so the retry runs the identical query with the same member filter.
            return getByEmail(email, memberId);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * A null selection and null args ask the provider to delete every row at CONTACT_URI, across
     * all members. The deleted count is discarded.
     */
    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        getContext().getContentResolver().delete(uri, null, null);
    }

    /**
     * Deletes every row whose memberId column equals memberId, bound as its decimal string. Any
     * number of rows may match, including none, and the count is discarded.
     */
    public void removeByMemberId(long memberId) {
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        getContext().getContentResolver().delete(uri, ContactDetailFields.memberId.getColumnName() + "=?",
                new String[]{Long.toString(memberId)});
    }

    /**
     * Builds one ContentValues from item and inserts it. It returns the id parsed from the last
     * path segment of the returned Uri, so a Uri ending in segment "15" yields 15. It returns 0
     * when the provider gives back no Uri or a Uri with no path segment. A non-numeric last
     * segment makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(MailMessage item) {
        ContentValues values = new ContentValues();
           // Each column is filled from one MailMessage getter, and this same pairing appears in
           // four other methods, so they must be kept in step. ContentValues.put picks its
           // overload from each getter's static type, so a getter's return type decides the stored
           // value's type.
           values.put(ContactDetailFields.memberId.getColumnName(), Long.valueOf(item.getMemberId()));
                    // contactId receives getTimestamp(). remove and update later find rows by
                    // matching this column against the same getter, so the value written here is
                    // the row's lookup key.
                    values.put(ContactDetailFields.contactId.getColumnName(), item.getTimestamp());
                    values.put(ContactDetailFields.issued.getColumnName(), item.getSubject());
                    values.put(ContactDetailFields.updated.getColumnName(), item.getFromName());
                    values.put(ContactDetailFields.createDate.getColumnName(), item.getFromAddress());
                    values.put(ContactDetailFields.firstName.getColumnName(), item.getToName());
                    values.put(ContactDetailFields.lastName.getColumnName(), item.getToAddress());
                    values.put(ContactDetailFields.nickname.getColumnName(), item.getReplyTo());
                    // homeEmail1, homeEmail2 and workEmail receive getSentDate(),
                    // getReceivedDate() and getMessageId(). These three columns are the ones
                    // getByEmail matches against.
                    values.put(ContactDetailFields.homeEmail1.getColumnName(), item.getSentDate());
                    values.put(ContactDetailFields.homeEmail2.getColumnName(), item.getReceivedDate());
                    values.put(ContactDetailFields.workEmail.getColumnName(), item.getMessageId());
                    // getStatus() is boxed to Integer here, as getMemberId() is boxed to Long
                    // above, which selects the numeric put overloads for these columns.
                    values.put(ContactDetailFields.avatarColor.getColumnName(), Integer.valueOf(item.getStatus()));
                    values.put(ContactDetailFields.homePhone.getColumnName(), item.getFolder());
                    values.put(ContactDetailFields.workPhone.getColumnName(), item.getThreadId());
                    values.put(ContactDetailFields.personalMobilePhone.getColumnName(), item.getFlags());
                    values.put(ContactDetailFields.workMobilePhone.getColumnName(), item.getSnippet());
                    values.put(ContactDetailFields.personalWebsite.getColumnName(), item.getBody());
                    values.put(ContactDetailFields.workWebsite.getColumnName(), item.getAttachments());
                    values.put(ContactDetailFields.jobTitle.getColumnName(), item.getLabels());
                    values.put(ContactDetailFields.company.getColumnName(), item.getPreview());
                    values.put(ContactDetailFields.homeStreet1.getColumnName(), item.getCc());
                    values.put(ContactDetailFields.homeStreet2.getColumnName(), item.getBcc());
                    values.put(ContactDetailFields.homeCity.getColumnName(), item.getSender());
                    values.put(ContactDetailFields.homeState.getColumnName(), item.getRecipients());
                    values.put(ContactDetailFields.homeZip.getColumnName(), item.getImportance());
                    values.put(ContactDetailFields.homeCountry.getColumnName(), item.getSensitivity());
                    values.put(ContactDetailFields.homeFax.getColumnName(), item.getMailbox());
                    values.put(ContactDetailFields.workStreet1.getColumnName(), item.getPriority());
                    values.put(ContactDetailFields.workStreet2.getColumnName(), item.getCategory());
                    values.put(ContactDetailFields.workCity.getColumnName(), item.getLocation());
                    values.put(ContactDetailFields.workState.getColumnName(), item.getOrganizer());
                    values.put(ContactDetailFields.workZip.getColumnName(), item.getReminder());
                    values.put(ContactDetailFields.workCountry.getColumnName(), item.getSignature());
                    values.put(ContactDetailFields.workFax.getColumnName(), item.getExtra());
           
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        // The provider decides what the returned Uri looks like; this method relies only on its
        // last segment being the new row's numeric id.
        Uri newUri = getContext().getContentResolver().insert(uri, values);
        if (newUri != null && newUri.getLastPathSegment() != null) {
            return Long.parseLong(newUri.getLastPathSegment());
        }

        // A zero result means the insert produced no usable Uri; callers cannot tell it apart from
        // a real row id of 0.
        return 0;
    }

    /**
     * Deletes rows whose contactId column equals the item's timestamp in decimal form, so
     * timestamp 1000 matches contactId "1000". Every row sharing that value is removed, not only
     * the first, and no other field of item is consulted.
     */
    @Override
    public void remove(MailMessage item) {
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        getContext().getContentResolver().delete(uri, ContactDetailFields.contactId.getColumnName() + "=?",
                new String[]{Long.toString(item.getTimestamp())});
    }

    /**
     * Rewrites every mapped column of the rows whose contactId equals item.getTimestamp().
     * contactId itself is set to the same value, so the key does not move. If no row matches,
     * nothing is written and nothing is inserted, and the update count is discarded.
     */
    @Override
    public void update(MailMessage item) {
        ContentValues values = new ContentValues();
           values.put(ContactDetailFields.memberId.getColumnName(), Long.valueOf(item.getMemberId()));
                    values.put(ContactDetailFields.contactId.getColumnName(), item.getTimestamp());
                    values.put(ContactDetailFields.issued.getColumnName(), item.getSubject());
                    values.put(ContactDetailFields.updated.getColumnName(), item.getFromName());
                    values.put(ContactDetailFields.createDate.getColumnName(), item.getFromAddress());
                    values.put(ContactDetailFields.firstName.getColumnName(), item.getToName());
                    values.put(ContactDetailFields.lastName.getColumnName(), item.getToAddress());
                    values.put(ContactDetailFields.nickname.getColumnName(), item.getReplyTo());
                    values.put(ContactDetailFields.homeEmail1.getColumnName(), item.getSentDate());
                    values.put(ContactDetailFields.homeEmail2.getColumnName(), item.getReceivedDate());
                    values.put(ContactDetailFields.workEmail.getColumnName(), item.getMessageId());
                    values.put(ContactDetailFields.avatarColor.getColumnName(), Integer.valueOf(item.getStatus()));
                    values.put(ContactDetailFields.homePhone.getColumnName(), item.getFolder());
                    values.put(ContactDetailFields.workPhone.getColumnName(), item.getThreadId());
                    values.put(ContactDetailFields.personalMobilePhone.getColumnName(), item.getFlags());
                    values.put(ContactDetailFields.workMobilePhone.getColumnName(), item.getSnippet());
                    values.put(ContactDetailFields.personalWebsite.getColumnName(), item.getBody());
                    values.put(ContactDetailFields.workWebsite.getColumnName(), item.getAttachments());
                    values.put(ContactDetailFields.jobTitle.getColumnName(), item.getLabels());
                    values.put(ContactDetailFields.company.getColumnName(), item.getPreview());
                    values.put(ContactDetailFields.homeStreet1.getColumnName(), item.getCc());
                    values.put(ContactDetailFields.homeStreet2.getColumnName(), item.getBcc());
                    values.put(ContactDetailFields.homeCity.getColumnName(), item.getSender());
                    values.put(ContactDetailFields.homeState.getColumnName(), item.getRecipients());
                    values.put(ContactDetailFields.homeZip.getColumnName(), item.getImportance());
                    values.put(ContactDetailFields.homeCountry.getColumnName(), item.getSensitivity());
                    values.put(ContactDetailFields.homeFax.getColumnName(), item.getMailbox());
                    values.put(ContactDetailFields.workStreet1.getColumnName(), item.getPriority());
                    values.put(ContactDetailFields.workStreet2.getColumnName(), item.getCategory());
                    values.put(ContactDetailFields.workCity.getColumnName(), item.getLocation());
                    values.put(ContactDetailFields.workState.getColumnName(), item.getOrganizer());
                    values.put(ContactDetailFields.workZip.getColumnName(), item.getReminder());
                    values.put(ContactDetailFields.workCountry.getColumnName(), item.getSignature());
                    values.put(ContactDetailFields.workFax.getColumnName(), item.getExtra());
           
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        // Selecting by contactId means every row sharing that value, even under different members,
        // receives the same values, including item's memberId.
        getContext().getContentResolver().update(uri, values, ContactDetailFields.contactId.getColumnName() + "=?",
                new String[]{Long.toString(item.getTimestamp())});
    }

    /**
     * A null list returns at once, while an empty list still makes one bulkInsert call with an
     * empty array. All rows go to the provider's bulkInsert in a single call rather than to
     * update, so the provider decides how rows with an existing contactId are handled. The
     * inserted count is discarded.
     */
    @Override
    public void updateInTx(List<MailMessage> items) {
        if (items == null) return;
        ArrayList<ContentValues> inserts = new ArrayList<>();
        // Every element is mapped before anything is sent, so a null element throws
        // NullPointerException at its first getter and no row from the list reaches the provider.
        for (MailMessage item : items) {
            ContentValues values = new ContentValues();
                  values.put(ContactDetailFields.memberId.getColumnName(), Long.valueOf(item.getMemberId()));
                           values.put(ContactDetailFields.contactId.getColumnName(), item.getTimestamp());
                           values.put(ContactDetailFields.issued.getColumnName(), item.getSubject());
                           values.put(ContactDetailFields.updated.getColumnName(), item.getFromName());
                           values.put(ContactDetailFields.createDate.getColumnName(), item.getFromAddress());
                           values.put(ContactDetailFields.firstName.getColumnName(), item.getToName());
                           values.put(ContactDetailFields.lastName.getColumnName(), item.getToAddress());
                           values.put(ContactDetailFields.nickname.getColumnName(), item.getReplyTo());
                           values.put(ContactDetailFields.homeEmail1.getColumnName(), item.getSentDate());
                           values.put(ContactDetailFields.homeEmail2.getColumnName(), item.getReceivedDate());
                           values.put(ContactDetailFields.workEmail.getColumnName(), item.getMessageId());
                           values.put(ContactDetailFields.avatarColor.getColumnName(), Integer.valueOf(item.getStatus()));
                           values.put(ContactDetailFields.homePhone.getColumnName(), item.getFolder());
                           values.put(ContactDetailFields.workPhone.getColumnName(), item.getThreadId());
                           values.put(ContactDetailFields.personalMobilePhone.getColumnName(), item.getFlags());
                           values.put(ContactDetailFields.workMobilePhone.getColumnName(), item.getSnippet());
                           values.put(ContactDetailFields.personalWebsite.getColumnName(), item.getBody());
                           values.put(ContactDetailFields.workWebsite.getColumnName(), item.getAttachments());
                           values.put(ContactDetailFields.jobTitle.getColumnName(), item.getLabels());
                           values.put(ContactDetailFields.company.getColumnName(), item.getPreview());
                           values.put(ContactDetailFields.homeStreet1.getColumnName(), item.getCc());
                           values.put(ContactDetailFields.homeStreet2.getColumnName(), item.getBcc());
                           values.put(ContactDetailFields.homeCity.getColumnName(), item.getSender());
                           values.put(ContactDetailFields.homeState.getColumnName(), item.getRecipients());
                           values.put(ContactDetailFields.homeZip.getColumnName(), item.getImportance());
                           values.put(ContactDetailFields.homeCountry.getColumnName(), item.getSensitivity());
                           values.put(ContactDetailFields.homeFax.getColumnName(), item.getMailbox());
                           values.put(ContactDetailFields.workStreet1.getColumnName(), item.getPriority());
                           values.put(ContactDetailFields.workStreet2.getColumnName(), item.getCategory());
                           values.put(ContactDetailFields.workCity.getColumnName(), item.getLocation());
                           values.put(ContactDetailFields.workState.getColumnName(), item.getOrganizer());
                           values.put(ContactDetailFields.workZip.getColumnName(), item.getReminder());
                           values.put(ContactDetailFields.workCountry.getColumnName(), item.getSignature());
                           values.put(ContactDetailFields.workFax.getColumnName(), item.getExtra());
            
            inserts.add(values);
        }
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        // toArray(new ContentValues[0]) lets the list allocate a correctly sized array.
        getContext().getContentResolver().bulkInsert(uri, inserts.toArray(new ContentValues[0]));
    }

    /**
     * A null list returns -1; otherwise the method returns the provider's bulkInsert count, an int
     * widened to long, which is not negative, so callers can tell the two cases apart. Unlike
     * insert, no row ids are returned.
     */
    @Override
    public long insertInTx(List<MailMessage> items) {
        if (items == null) return -1;
        ArrayList<ContentValues> inserts = new ArrayList<>();
        for (MailMessage item : items) {
            ContentValues values = new ContentValues();
                  values.put(ContactDetailFields.memberId.getColumnName(), Long.valueOf(item.getMemberId()));
                           values.put(ContactDetailFields.contactId.getColumnName(), item.getTimestamp());
                           values.put(ContactDetailFields.issued.getColumnName(), item.getSubject());
                           values.put(ContactDetailFields.updated.getColumnName(), item.getFromName());
                           values.put(ContactDetailFields.createDate.getColumnName(), item.getFromAddress());
                           values.put(ContactDetailFields.firstName.getColumnName(), item.getToName());
                           values.put(ContactDetailFields.lastName.getColumnName(), item.getToAddress());
                           values.put(ContactDetailFields.nickname.getColumnName(), item.getReplyTo());
                           values.put(ContactDetailFields.homeEmail1.getColumnName(), item.getSentDate());
                           values.put(ContactDetailFields.homeEmail2.getColumnName(), item.getReceivedDate());
                           values.put(ContactDetailFields.workEmail.getColumnName(), item.getMessageId());
                           values.put(ContactDetailFields.avatarColor.getColumnName(), Integer.valueOf(item.getStatus()));
                           values.put(ContactDetailFields.homePhone.getColumnName(), item.getFolder());
                           values.put(ContactDetailFields.workPhone.getColumnName(), item.getThreadId());
                           values.put(ContactDetailFields.personalMobilePhone.getColumnName(), item.getFlags());
                           values.put(ContactDetailFields.workMobilePhone.getColumnName(), item.getSnippet());
                           values.put(ContactDetailFields.personalWebsite.getColumnName(), item.getBody());
                           values.put(ContactDetailFields.workWebsite.getColumnName(), item.getAttachments());
                           values.put(ContactDetailFields.jobTitle.getColumnName(), item.getLabels());
                           values.put(ContactDetailFields.company.getColumnName(), item.getPreview());
                           values.put(ContactDetailFields.homeStreet1.getColumnName(), item.getCc());
                           values.put(ContactDetailFields.homeStreet2.getColumnName(), item.getBcc());
                           values.put(ContactDetailFields.homeCity.getColumnName(), item.getSender());
                           values.put(ContactDetailFields.homeState.getColumnName(), item.getRecipients());
                           values.put(ContactDetailFields.homeZip.getColumnName(), item.getImportance());
                           values.put(ContactDetailFields.homeCountry.getColumnName(), item.getSensitivity());
                           values.put(ContactDetailFields.homeFax.getColumnName(), item.getMailbox());
                           values.put(ContactDetailFields.workStreet1.getColumnName(), item.getPriority());
                           values.put(ContactDetailFields.workStreet2.getColumnName(), item.getCategory());
                           values.put(ContactDetailFields.workCity.getColumnName(), item.getLocation());
                           values.put(ContactDetailFields.workState.getColumnName(), item.getOrganizer());
                           values.put(ContactDetailFields.workZip.getColumnName(), item.getReminder());
                           values.put(ContactDetailFields.workCountry.getColumnName(), item.getSignature());
                           values.put(ContactDetailFields.workFax.getColumnName(), item.getExtra());
            
            inserts.add(values);
        }
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        // The result is the number of rows the provider reports as inserted, which can be lower
        // than items.size() if the provider skips rows.
        return getContext().getContentResolver().bulkInsert(uri, inserts.toArray(new ContentValues[0]));
    }

    /**
     * Deletes each item through remove, making one provider delete call per item. Nothing here
     * groups them into one transaction, so an exception part-way leaves the earlier deletes in
     * place. A null list does nothing.
     */
    @Override
    public void removeInTx(List<MailMessage> items) {
        if (items == null) return;
        ArrayList<ContentValues> inserts = new ArrayList<>();
        for (MailMessage item : items) {
            // Each call deletes by that item's timestamp, so two items with the same timestamp
            // lead to a second delete that matches nothing.
            remove(item);
        }
    }

    /**
     * Builds the same rows as insertInTx and passes them to bulkInsert with identical arguments.
     * It returns -1 for a null list, or otherwise the provider's count. Any replacement of
     * existing rows depends on how the provider's bulkInsert treats conflicts.
     */
    public long insertOrReplaceInTx(List<MailMessage> items){
        if (items == null) return -1;
        ArrayList<ContentValues> inserts = new ArrayList<>();
        for (MailMessage item : items) {
            ContentValues values = new ContentValues();
                  values.put(ContactDetailFields.memberId.getColumnName(), Long.valueOf(item.getMemberId()));
                           values.put(ContactDetailFields.contactId.getColumnName(), item.getTimestamp());
                           values.put(ContactDetailFields.issued.getColumnName(), item.getSubject());
                           values.put(ContactDetailFields.updated.getColumnName(), item.getFromName());
                           values.put(ContactDetailFields.createDate.getColumnName(), item.getFromAddress());
                           values.put(ContactDetailFields.firstName.getColumnName(), item.getToName());
                           values.put(ContactDetailFields.lastName.getColumnName(), item.getToAddress());
                           values.put(ContactDetailFields.nickname.getColumnName(), item.getReplyTo());
                           values.put(ContactDetailFields.homeEmail1.getColumnName(), item.getSentDate());
                           values.put(ContactDetailFields.homeEmail2.getColumnName(), item.getReceivedDate());
                           values.put(ContactDetailFields.workEmail.getColumnName(), item.getMessageId());
                           values.put(ContactDetailFields.avatarColor.getColumnName(), Integer.valueOf(item.getStatus()));
                           values.put(ContactDetailFields.homePhone.getColumnName(), item.getFolder());
                           values.put(ContactDetailFields.workPhone.getColumnName(), item.getThreadId());
                           values.put(ContactDetailFields.personalMobilePhone.getColumnName(), item.getFlags());
                           values.put(ContactDetailFields.workMobilePhone.getColumnName(), item.getSnippet());
                           values.put(ContactDetailFields.personalWebsite.getColumnName(), item.getBody());
                           values.put(ContactDetailFields.workWebsite.getColumnName(), item.getAttachments());
                           values.put(ContactDetailFields.jobTitle.getColumnName(), item.getLabels());
                           values.put(ContactDetailFields.company.getColumnName(), item.getPreview());
                           values.put(ContactDetailFields.homeStreet1.getColumnName(), item.getCc());
                           values.put(ContactDetailFields.homeStreet2.getColumnName(), item.getBcc());
                           values.put(ContactDetailFields.homeCity.getColumnName(), item.getSender());
                           values.put(ContactDetailFields.homeState.getColumnName(), item.getRecipients());
                           values.put(ContactDetailFields.homeZip.getColumnName(), item.getImportance());
                           values.put(ContactDetailFields.homeCountry.getColumnName(), item.getSensitivity());
                           values.put(ContactDetailFields.homeFax.getColumnName(), item.getMailbox());
                           values.put(ContactDetailFields.workStreet1.getColumnName(), item.getPriority());
                           values.put(ContactDetailFields.workStreet2.getColumnName(), item.getCategory());
                           values.put(ContactDetailFields.workCity.getColumnName(), item.getLocation());
                           values.put(ContactDetailFields.workState.getColumnName(), item.getOrganizer());
                           values.put(ContactDetailFields.workZip.getColumnName(), item.getReminder());
                           values.put(ContactDetailFields.workCountry.getColumnName(), item.getSignature());
                           values.put(ContactDetailFields.workFax.getColumnName(), item.getExtra());
            
            inserts.add(values);
        }
        Uri uri = DataBaseContentProvider.CONTACT_URI;
        // The returned value counts rows the provider accepted; it does not say which of them
        // replaced earlier rows.
        return getContext().getContentResolver().bulkInsert(uri, inserts.toArray(new ContentValues[0]));
    }
}
