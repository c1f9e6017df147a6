/*
 * Groups one response's folder events and message events, each decoded into its own model from the
 * "folders" and "messages" keys, beside an allData flag.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailEventModel {

    @SerializedName("allData")
    @Expose
    private boolean allData;

    /**
     * Both nested models stay null when their key is absent, so each must be checked before use,
     * and allData reads false in that case.
     */
    @SerializedName("folders")
    @Expose
    private FolderEventModel folderEventModel;

    @SerializedName("messages")
    @Expose
    private MessageEventModel messageEventModel;

    public boolean getAllData() {
        return allData;
    }

    public FolderEventModel getFolderEventModel() {
        return folderEventModel;
    }

    public MessageEventModel getMessageEventModel() {
        return messageEventModel;
    }

    public void setAllData(boolean allData) {
        this.allData = allData;
    }

    public void setFolderEventModel(FolderEventModel folderEventModel) {
        this.folderEventModel = folderEventModel;
    }

    public void setMessageEventModel(MessageEventModel messageEventModel) {
        this.messageEventModel = messageEventModel;
    }
}
