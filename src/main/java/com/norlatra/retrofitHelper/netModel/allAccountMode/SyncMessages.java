/*
 * Holds the message side of a sync reply in the same shape as SyncFolders: a list of MessageEvent
 * entries under "events" and the last sync id as a String.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncMessages {

    /**
     * Empty by default, so a missing "events" key yields no entries rather than null;
     * setMessageEntities stores whatever reference it is given.
     */
    @SerializedName("events")
    @Expose
    private List<MessageEvent> messageEntities = new ArrayList<>();

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;


    public String getLastSyncId() {
        return lastSyncId;
    }
    public List<MessageEvent> getMessageEntities() {
        return messageEntities;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public void setMessageEntities(List<MessageEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

}
