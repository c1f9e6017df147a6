package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a sync-point request: {"SyncPoint":{"SyncId":..,"SyncTime":..}}.
 */
public class SyncPointRoot {
    @SerializedName("SyncPoint")
    @Expose
    private SyncPoint syncPoint;

    public SyncPoint getSyncPoint() {
        return syncPoint;
    }

    public void setSyncPoint(SyncPoint syncPoint) {
        this.syncPoint = syncPoint;
    }
}
