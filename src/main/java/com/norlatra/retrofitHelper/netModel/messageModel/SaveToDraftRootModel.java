package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a draft save: {"Message":{"MessageID":..,"ClientMessageID":..}}.
 */
public class SaveToDraftRootModel {
    @SerializedName("Message")
    @Expose
    private ResMessage message;

    public ResMessage getMessage() {
        return message;
    }

    public void setMessage(ResMessage message) {
        this.message = message;
    }
}
