/*
 * Maps one message summary between JSON and Java through Gson. Addresses and text are Strings;
 * read, replied, forwarded, flagged and attach are booleans; priority and received are longs. Each
 * getter returns its field as stored and each setter replaces it, with no parsing: the to, cc and
 * bcc values stay single strings and received stays a raw number.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageAllAccModel {

    /**
     * Boolean fields read false when their key is absent, so false cannot tell a missing value
     * from one the JSON sent explicitly.
     */
    @SerializedName("attach")
    @Expose
    private boolean attach;
    /**
     * bcc, cc and to each hold one String as received, not a list; no splitting into separate
     * addresses is done here.
     */
    @SerializedName("bcc")
    @Expose
    private String bcc;
    @SerializedName("cc")
    @Expose
    private String cc;
    /**
     * flag is a String held apart from the boolean flagged; they come from separate keys and
     * nothing here keeps them in step.
     */
    @SerializedName("flag")
    @Expose
    private String flag;
    @SerializedName("flagged")
    @Expose
    private boolean flagged;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("forwarded")
    @Expose
    private boolean forwarded;
    @SerializedName("fromEmail")
    @Expose
    private String fromEmail;
    @SerializedName("fromName")
    @Expose
    private String fromName;
    /**
     * id and folderId are null when absent; folderId uses the same key name that FolderResponse
     * uses for its folder id.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * priority and received read 0 when missing, and no unit or range is checked on either.
     */
    @SerializedName("priority")
    @Expose
    private long priority;
    @SerializedName("read")
    @Expose
    private boolean read;
    @SerializedName("received")
    @Expose
    private long received;
    @SerializedName("replied")
    @Expose
    private boolean replied;
    /**
     * snippet and subject may be null, so display code must guard before calling String methods on
     * them.
     */
    @SerializedName("snippet")
    @Expose
    private String snippet;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("to")
    @Expose
    private String to;

    public boolean getAttach() {
        return attach;
    }

    public String getBcc() {
        return bcc;
    }

    public String getCc() {
        return cc;
    }

    public String getFlag() {
        return flag;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public String getFolderId() {
        return folderId;
    }

    public boolean getForwarded() {
        return forwarded;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getFromName() {
        return fromName;
    }

    public String getId() {
        return id;
    }

    public long getPriority() {
        return priority;
    }

    public boolean getRead() {
        return read;
    }

    public long getReceived() {
        return received;
    }

    public boolean getReplied() {
        return replied;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public void setAttach(boolean attach) {
        this.attach = attach;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
