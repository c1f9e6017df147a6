package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Per-account sync request body: {"Sync":{"messages":{...},"folders":{...}}}.
 */
public class AllSyncModelRoot {
    @SerializedName("Sync")
    @Expose
    private SyncModel syncModel;

    public SyncModel getSyncModel() {
        return syncModel;
    }

    public void setSyncModel(SyncModel syncModel) {
        this.syncModel = syncModel;
    }
}
