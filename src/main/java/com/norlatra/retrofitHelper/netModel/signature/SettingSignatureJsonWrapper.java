package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply listing the signatures: {"SettingSignature":{"common":{...},"data":[...]}}.
 */
public class SettingSignatureJsonWrapper {
    @SerializedName("SettingSignature")
    @Expose
    private SettingSignatureModelSync settingSignaturModelSync;

    public SettingSignatureModelSync getSettingSignaturModelSync() {
        return settingSignaturModelSync;
    }

    public void setSettingSignaturModelSync(SettingSignatureModelSync settingSignaturModelSync) {
        this.settingSignaturModelSync = settingSignaturModelSync;
    }
}
