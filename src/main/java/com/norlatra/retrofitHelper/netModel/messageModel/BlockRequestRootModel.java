package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the block and unblock sender requests: {"BlockedSenders":{"common":{...},"entry":[...]}}.
 */
public class BlockRequestRootModel {
    @SerializedName("BlockedSenders")
    @Expose
    private BlockedSenders blockedSenders;

    public BlockedSenders getBlockedSenders() {
        return blockedSenders;
    }

    public void setBlockedSenders(BlockedSenders blockedSenders) {
        this.blockedSenders = blockedSenders;
    }
}
