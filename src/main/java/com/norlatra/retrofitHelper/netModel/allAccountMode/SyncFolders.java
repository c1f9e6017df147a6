/*
 * Holds the folder side of a sync reply: a list of FolderEvent entries under "events" and the last
 * sync id, kept as a String.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.FolderEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncFolders {

    /**
     * Starts as an empty list, so a reply without an "events" key still yields a list that can be
     * iterated; the setter can still replace it with null.
     */
    @SerializedName("events")
    @Expose
    private List<FolderEvent> folderEntities = new ArrayList<>();

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;

    public List<FolderEvent> getFolderEntities() {
        return folderEntities;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setFolderEntities(List<FolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

}
