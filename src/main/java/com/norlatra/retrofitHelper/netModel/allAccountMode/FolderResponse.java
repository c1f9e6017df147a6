/*
 * Carries one folder's JSON fields through Gson by key: an id, a name, message and new-message
 * counts, and a numeric type, with plain accessors and no validation.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
Folder json object will received from server will be mapped with this class
 */
public class FolderResponse {


    /**
     * folderId and name stay null when their keys are missing, while the three int fields default
     * to 0, so a count of 0 may also mean the key was absent.
     */
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("msgCount")
    @Expose
    private int msgCount;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("newMsgCount")
    @Expose
    private int newMsgCount;
    /**
     * type is kept as a raw int; nothing here maps it to a named kind of folder.
     */
    @SerializedName("type")
    @Expose
    private int type;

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

    public void setType(int type) {
        this.type = type;
    }
}
