/*
 * Describes one folder as Gson reads it from JSON. It holds the folder's creation date, id, name
 * and owning member, along with how many messages and new messages it contains. The getters and
 * setters only copy values, and no counts are computed here.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderDetail {
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("FolderID")
    @Expose
    private String folderID;
    @SerializedName("FolderName")
    @Expose
    private String folderName;
    /**
     * MemberID is a string here, while messageModel.Common maps the same key to a long, so a value
     * needs converting before it passes between them.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    /**
     * Both counts are primitive longs and read as 0 when their key is absent.
     */
    @SerializedName("MessageCount")
    @Expose
    private long messageCount;
    @SerializedName("NewMessageCount")
    @Expose
    private long newMessageCount;

    public String getCreateDate() {
        return createDate;
    }

    public String getFolderID() {
        return folderID;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getMemberID() {
        return memberID;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public long getNewMessageCount() {
        return newMessageCount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public void setNewMessageCount(long newMessageCount) {
        this.newMessageCount = newMessageCount;
    }
}
