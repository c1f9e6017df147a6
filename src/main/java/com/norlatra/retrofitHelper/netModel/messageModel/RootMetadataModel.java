package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Message;

/**
 * {"Message":{...}} with the full Message fields. It is the body of the send and draft requests
 * and the reply to the message details and metadata requests.
 */
public class RootMetadataModel {
    @SerializedName("Message")
    @Expose
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
