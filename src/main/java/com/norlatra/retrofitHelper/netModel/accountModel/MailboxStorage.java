/*
 * Holds storage figures for one member, read by Gson. Quota and used amounts for files and for the
 * mailbox are kept as long values, and the member's id as text. Units are whatever the JSON
 * carries; nothing here converts them.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailboxStorage {

    @SerializedName("FileQuota")
    @Expose
    private long fileQuota;
    @SerializedName("FileUsed")
    @Expose
    private long fileUsed;
    /**
     * A missing key leaves the long at 0, so a quota of 0 can mean either an absent value or a
     * real zero. Dividing a used amount by it with long division would throw ArithmeticException.
     */
    @SerializedName("MailboxQuota")
    @Expose
    private long mailboxQuota;
    @SerializedName("MailboxUsed")
    @Expose
    private long mailboxUsed;
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    public long getFileQuota() {
        return fileQuota;
    }

    public long getFileUsed() {
        return fileUsed;
    }

    public long getMailboxQuota() {
        return mailboxQuota;
    }

    public long getMailboxUsed() {
        return mailboxUsed;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setFileQuota(long fileQuota) {
        this.fileQuota = fileQuota;
    }

    public void setFileUsed(long fileUsed) {
        this.fileUsed = fileUsed;
    }

    public void setMailboxQuota(long mailboxQuota) {
        this.mailboxQuota = mailboxQuota;
    }

    public void setMailboxUsed(long mailboxUsed) {
        this.mailboxUsed = mailboxUsed;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

}
