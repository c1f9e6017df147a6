package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply listing the quick responses: {"SettingQuickResponse":{"common":{...},"data":[...]}}.
 */
public class SettingBunchQuickResponse {
    @SerializedName("SettingQuickResponse")
    @Expose
    private BunchQuickResponses bunchQuickResponses;

    public BunchQuickResponses getBunchQuickResponses() {
        return bunchQuickResponses;
    }

    public void setBunchQuickResponses(BunchQuickResponses bunchQuickResponses) {
        this.bunchQuickResponses = bunchQuickResponses;
    }
}
