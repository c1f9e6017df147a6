/*
 * Holds one mail message as a set of mostly string fields stored in contact-detail columns, with
 * each mail field tied to one ContactDetailFields constant, such as toName to firstName or body to
 * personalWebsite. The Cursor constructor reads 29 of these fields by column position. serialize
 * and deserialize write and read 33 of them as a flat JSON object keyed by column name, adding
 * member id, timestamp, from name and from address. Every path uses the same field-to-constant
 * pairing, so changing one mapping means changing the constructor, deserialize and serialize
 * together.
 */
package com.norlatra.Model;

import android.database.Cursor;

import com.norlatra.ToolsAndConstants.ContactDetailFields;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MailMessage extends SerializableRecord {

    /**
     * memberId and timestamp start at -1, status at 0 and each string field at the empty string. A
     * message from the no-argument constructor therefore has no null fields.
     */
    private long memberId = -1;
    private long timestamp = -1;
    private String subject = "";
    private String fromName = "";
    private String fromAddress = "";
    private String toName = "";
    private String toAddress = "";
    private String replyTo = "";
    private String sentDate = "";
    private String receivedDate = "";
    private String messageId = "";
    /**
     * status is the only int field, and it is stored in the avatarColor column on both the cursor
     * and the JSON paths.
     */
    private int status = 0;
    private String folder = "";
    private String threadId = "";
    private String flags = "";
    private String snippet = "";
    private String body = "";
    private String attachments = "";
    private String labels = "";
    private String preview = "";
    private String cc = "";
    private String bcc = "";
    private String sender = "";
    private String recipients = "";
    private String importance = "";
    private String sensitivity = "";
    private String mailbox = "";

    private String priority = "";
    private String category = "";
    private String location = "";
    private String organizer = "";
    private String reminder = "";
    private String signature = "";
    private String extra = "";

    public MailMessage() {
    }

    // Member id, timestamp, subject, from name and from address are not read from the cursor.
    public MailMessage(Cursor cursor) {
        // Columns are read by the fixed position each constant's getOrdinal gives, not by name.
        // The cursor's projection must list the contact columns in the order those ordinals
        // expect, or the fields are filled from the wrong columns.
        toName = cursor.getString(ContactDetailFields.firstName.getOrdinal());
        toAddress = cursor.getString(ContactDetailFields.lastName.getOrdinal());
        replyTo = cursor.getString(ContactDetailFields.nickname.getOrdinal());
        sentDate = cursor.getString(ContactDetailFields.homeEmail1.getOrdinal());
        receivedDate = cursor.getString(ContactDetailFields.homeEmail2.getOrdinal());
        messageId = cursor.getString(ContactDetailFields.workEmail.getOrdinal());
        // status is the one field read here with getInt instead of getString.
        status = cursor.getInt(ContactDetailFields.avatarColor.getOrdinal());
        folder = cursor.getString(ContactDetailFields.homePhone.getOrdinal());
        threadId = cursor.getString(ContactDetailFields.workPhone.getOrdinal());
        flags = cursor.getString(ContactDetailFields.personalMobilePhone.getOrdinal());
        snippet = cursor.getString(ContactDetailFields.workMobilePhone.getOrdinal());
        body = cursor.getString(ContactDetailFields.personalWebsite.getOrdinal());
        attachments = cursor.getString(ContactDetailFields.workWebsite.getOrdinal());
        labels = cursor.getString(ContactDetailFields.jobTitle.getOrdinal());
        preview = cursor.getString(ContactDetailFields.company.getOrdinal());
        cc = cursor.getString(ContactDetailFields.homeStreet1.getOrdinal());
        bcc = cursor.getString(ContactDetailFields.homeStreet2.getOrdinal());
        sender = cursor.getString(ContactDetailFields.homeCity.getOrdinal());
        recipients = cursor.getString(ContactDetailFields.homeState.getOrdinal());
        importance = cursor.getString(ContactDetailFields.homeZip.getOrdinal());
        sensitivity = cursor.getString(ContactDetailFields.homeCountry.getOrdinal());
        mailbox = cursor.getString(ContactDetailFields.homeFax.getOrdinal());
        priority =  cursor.getString(ContactDetailFields.workStreet1.getOrdinal());
        category =  cursor.getString(ContactDetailFields.workStreet2.getOrdinal());
        location =  cursor.getString(ContactDetailFields.workCity.getOrdinal());
        organizer =  cursor.getString(ContactDetailFields.workState.getOrdinal());
        reminder =  cursor.getString(ContactDetailFields.workZip.getOrdinal());
        signature =  cursor.getString(ContactDetailFields.workCountry.getOrdinal());
        extra =  cursor.getString(ContactDetailFields.workFax.getOrdinal());
    }

    /*
     * The same fields under the contact names of their columns, for readers that treat the row as
     * a contact: first and last name, the three email columns and the four phone columns.
     */
    public String getFirstName() {
        // Returns toName, the field filled from the firstName column, so setToName also changes
        // what this returns.
        return toName;
    }

    public String getLastName() {
        // Shares its field with getToAddress and setToAddress, filled from the lastName column.
        return toAddress;
    }

    public String getEmail1() {
        // Shares its field with getSentDate, filled from the homeEmail1 column.
        return sentDate;
    }

    public String getEmail2() {
        // Shares its field with getReceivedDate, filled from the homeEmail2 column.
        return receivedDate;
    }

    public String getEmail3() {
        // Shares its field with getMessageId and setMessageId, filled from the workEmail column.
        return messageId;
    }

    public String getPhone1() {
        // Shares its field with getFolder and setFolder, filled from the homePhone column.
        return folder;
    }

    public String getPhone2() {
        // Shares its field with getThreadId and setThreadId, filled from the workPhone column.
        return threadId;
    }

    public String getPhone3() {
        // Shares its field with getFlags and setFlags, filled from the personalMobilePhone column.
        return flags;
    }

    public String getPhone4() {
        // Shares its field with getSnippet and setSnippet, filled from the workMobilePhone column.
        return snippet;
    }

    public String getFromName() {
        // Filled only by setFromName or deserialize, which takes it from the updated key.
        return fromName;
    }

    public String getSnippet() {
        // Same value getPhone4 returns.
        return snippet;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getLocation() {
        return location;
    }

    public String getSignature() {
        return signature;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getExtra() {
        return extra;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getPriority() {
        return priority;
    }

    public String getCategory() {
        return category;
    }

    public String getReminder() {
        return reminder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTimestamp(Long timestamp) {
        // Takes a boxed Long and unboxes it into the primitive field, so a null argument throws
        // NullPointerException. deserialize passes the contactId value here.
        this.timestamp = timestamp;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public int getStatus() {
        return status;
    }

    public String getPreview() {
        return preview;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public Long getTimestamp() {
        // Boxes the primitive field on each call, so it never returns null.
        return timestamp;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getFromAddress() {
        // Filled only by setFromAddress or deserialize, which takes it from the createDate key.
        return fromAddress;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getToName() {
        return toName;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSender() {
        return sender;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSensitivity() {
        return sensitivity;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFolder() {
        // Same value getPhone1 returns.
        return folder;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCc() {
        return cc;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getBcc() {
        return bcc;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getImportance() {
        return importance;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSubject() {
        return subject;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabels() {
        return labels;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public String getFlags() {
        return flags;
    }

    public String getBody() {
        return body;
    }

    @Override
    public void deserialize(String json) {

        // If the text is not a JSON object, a stack trace is printed and root stays null, so no
        // field changes.
        JSONTokener tokener = new JSONTokener(json);
        JSONObject root = null;
        try {
            root = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (root != null) {
            try {
                // Keys are read top to bottom, and the first missing key or mistyped value throws
                // and stops the rest. For example, with every key present except avatarColor, the
                // fields from memberId through messageId take new values, while status and every
                // field after it keep their old ones.
                setMemberId(root.getLong(ContactDetailFields.memberId.getColumnName()));
                // The contactId key holds the timestamp, and the updated and createDate keys hold
                // the from name and from address.
                setTimestamp(root.getLong(ContactDetailFields.contactId.getColumnName()));
                setFromName(root.getString(ContactDetailFields.updated.getColumnName()));
                setFromAddress(root.getString(ContactDetailFields.createDate.getColumnName()));
                setToName(root.getString(ContactDetailFields.firstName.getColumnName()));
                setToAddress(root.getString(ContactDetailFields.lastName.getColumnName()));
                setReplyTo(root.getString(ContactDetailFields.nickname.getColumnName()));
                setSentDate(root.getString(ContactDetailFields.homeEmail1.getColumnName()));
                setReceivedDate(root.getString(ContactDetailFields.homeEmail2.getColumnName()));
                setMessageId(root.getString(ContactDetailFields.workEmail.getColumnName()));
                // getInt also coerces a numeric string or a fractional number, so a value of 3.7
                // sets status to 3.
                setStatus(root.getInt(ContactDetailFields.avatarColor.getColumnName()));
                setFolder(root.getString(ContactDetailFields.homePhone.getColumnName()));
                setThreadId(root.getString(ContactDetailFields.workPhone.getColumnName()));
                setFlags(root.getString(ContactDetailFields.personalMobilePhone.getColumnName()));
                setSnippet(root.getString(ContactDetailFields.workMobilePhone.getColumnName()));
                setBody(root.getString(ContactDetailFields.personalWebsite.getColumnName()));
                setAttachments(root.getString(ContactDetailFields.workWebsite.getColumnName()));
                setLabels(root.getString(ContactDetailFields.jobTitle.getColumnName()));
                setPreview(root.getString(ContactDetailFields.company.getColumnName()));
                setCc(root.getString(ContactDetailFields.homeStreet1.getColumnName()));
                setBcc(root.getString(ContactDetailFields.homeStreet2.getColumnName()));
                setSender(root.getString(ContactDetailFields.homeCity.getColumnName()));
                setRecipients(root.getString(ContactDetailFields.homeState.getColumnName()));
                setImportance(root.getString(ContactDetailFields.homeZip.getColumnName()));
                setSensitivity(root.getString(ContactDetailFields.homeCountry.getColumnName()));
                setMailbox(root.getString(ContactDetailFields.homeFax.getColumnName()));
                setPriority(root.getString(ContactDetailFields.workStreet1.getColumnName()));
                setCategory(root.getString(ContactDetailFields.workStreet2.getColumnName()));
                setLocation(root.getString(ContactDetailFields.workCity.getColumnName()));
                setOrganizer(root.getString(ContactDetailFields.workState.getColumnName()));
                setReminder(root.getString(ContactDetailFields.workZip.getColumnName()));
                setSignature(root.getString(ContactDetailFields.workCountry.getColumnName()));
                // workFax is the last key read, so extra is assigned only when every earlier key
                // parsed.
                setExtra(root.getString(ContactDetailFields.workFax.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public long getMemberId() {
        // Is -1 until setMemberId or deserialize assigns it. serialize writes it under the
        // memberId key.
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public String serialize() {
        // Writes the same 33 keys that deserialize reads, each paired with the same field. If all
        // string fields are non-null, the output reads back into the same values for those fields.
        JSONObject root = new JSONObject();
        try {

            // put with a null value removes the key, so any null string field is missing from the
            // output and deserialize would stop at that key.
            root.put(ContactDetailFields.memberId.getColumnName(), getMemberId());
            // The Long from getTimestamp goes in through put with an Object argument and is stored
            // as a number.
            root.put(ContactDetailFields.contactId.getColumnName(), getTimestamp());
            root.put(ContactDetailFields.updated.getColumnName(), getFromName());
            root.put(ContactDetailFields.createDate.getColumnName(), getFromAddress());
            root.put(ContactDetailFields.firstName.getColumnName(), getToName());
            root.put(ContactDetailFields.lastName.getColumnName(), getToAddress());
            root.put(ContactDetailFields.nickname.getColumnName(), getReplyTo());
            root.put(ContactDetailFields.homeEmail1.getColumnName(), getSentDate());
            root.put(ContactDetailFields.homeEmail2.getColumnName(), getReceivedDate());
            root.put(ContactDetailFields.workEmail.getColumnName(), getMessageId());
            // status is written as an int, matching the getInt that deserialize uses for this key.
            root.put(ContactDetailFields.avatarColor.getColumnName(), getStatus());
            root.put(ContactDetailFields.homePhone.getColumnName(), getFolder());
            root.put(ContactDetailFields.workPhone.getColumnName(), getThreadId());
            root.put(ContactDetailFields.personalMobilePhone.getColumnName(), getFlags());
            root.put(ContactDetailFields.workMobilePhone.getColumnName(), getSnippet());
            root.put(ContactDetailFields.personalWebsite.getColumnName(), getBody());
            root.put(ContactDetailFields.workWebsite.getColumnName(), getAttachments());
            root.put(ContactDetailFields.jobTitle.getColumnName(), getLabels());
            root.put(ContactDetailFields.company.getColumnName(), getPreview());
            root.put(ContactDetailFields.homeStreet1.getColumnName(), getCc());
            root.put(ContactDetailFields.homeStreet2.getColumnName(), getBcc());
            root.put(ContactDetailFields.homeCity.getColumnName(), getSender());
            root.put(ContactDetailFields.homeState.getColumnName(), getRecipients());
            root.put(ContactDetailFields.homeZip.getColumnName(), getImportance());
            root.put(ContactDetailFields.homeCountry.getColumnName(), getSensitivity());
            root.put(ContactDetailFields.homeFax.getColumnName(), getMailbox());
            root.put(ContactDetailFields.workStreet1.getColumnName(), getPriority());
            root.put(ContactDetailFields.workStreet2.getColumnName(), getCategory());
            root.put(ContactDetailFields.workCity.getColumnName(), getLocation());
            root.put(ContactDetailFields.workState.getColumnName(), getOrganizer());
            root.put(ContactDetailFields.workZip.getColumnName(), getReminder());
            root.put(ContactDetailFields.workCountry.getColumnName(), getSignature());
            root.put(ContactDetailFields.workFax.getColumnName(), getExtra());

        } catch (JSONException e) {
            e.printStackTrace();
            root = null;
        }

        // After any JSONException root is null, so the result is the empty string rather than a
        // partly built object.
        return root != null ? root.toString() : "";
    }
}
