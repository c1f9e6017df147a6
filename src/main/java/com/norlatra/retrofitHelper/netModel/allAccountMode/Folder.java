/*
 * Holds one folder's details read by Gson: its id, its parent's id, total and new message counts,
 * a numeric type and a name. Values are stored as received, with no check that newMsgCount stays
 * within msgCount.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Folder {
    @SerializedName("folderId")
    @Expose
    private String folderId;
    /**
     * Kept as a string and not resolved to another Folder object here. It is null when the key is
     * absent.
     */
    @SerializedName("parentId")
    @Expose
    private String parentId;
    @SerializedName("msgCount")
    @Expose
    private int msgCount;
    @SerializedName("newMsgCount")
    @Expose
    private int newMsgCount;
    /**
     * A raw int code; no mapping of codes is applied in this class.
     */
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("name")
    @Expose
    private String name;

    public String getFolderId() {
        return folderId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getName() {
        return name;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public String getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
