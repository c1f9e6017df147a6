/*
 * Pairs a SyncFolders and a SyncMessages under the JSON keys "folders" and "messages"; the
 * accessors use the longer names getSyncFolders and getSyncMessages, and either value is null when
 * its key is absent.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailSync {

    @SerializedName("folders")
    @Expose
    private SyncFolders folders;

    @SerializedName("messages")
    @Expose
    private SyncMessages messages;

    public SyncFolders getSyncFolders(){
        return folders;
    }

    public SyncMessages getSyncMessages(){
        return messages;
    }

    public void setSyncFolders(SyncFolders folders) {
        this.folders = folders;
    }

    public void setSyncMessages(SyncMessages messages) {
        this.messages = messages;
    }

}
