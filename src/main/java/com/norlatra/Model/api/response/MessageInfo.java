/*
 * Gson model for one message's state in an API response. Each @SerializedName maps a capitalised
 * JSON key, such as "IsRead", onto a field. @Expose keeps the field when Gson is set to skip
 * unexposed fields. The class has getters only, so its fields are filled by Gson through
 * reflection. A key missing from the JSON leaves its boolean false or its String null.
 */
package com.norlatra.Model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageInfo {
    @SerializedName("IsFlagged")
    @Expose
    private boolean isFlagged;

    @SerializedName("MessageID")
    @Expose
    private String messageId;

    @SerializedName("FolderID")
    @Expose
    private String folderId;

    @SerializedName("IsForwarded")
    @Expose
    private boolean isForwarded;

    @SerializedName("IsRead")
    @Expose
    private boolean isRead;

    @SerializedName("State")
    @Expose
    private String state;

    @SerializedName("Flag")
    @Expose
    private String flag;

    @SerializedName("IsReplied")
    @Expose
    private boolean isReplied;

    public String getFlag() {
        return flag;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getState() {
        return state;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public boolean isForwarded() {
        return isForwarded;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isReplied() {
        return isReplied;
    }
}
