/*
 * Maps a reply holding two message ids, one under "ClientMessageID" and one under "MessageID",
 * both kept as strings.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResMessage {
    /**
     * Keeping both ids lets a caller match this reply to the message carrying the client id and
     * read the id returned under "MessageID".
     */
    @SerializedName("ClientMessageID")
    @Expose
    private String clientMessageId;
    @SerializedName("MessageID")
    @Expose
    private String messageId;

    public String getClientMessageId() {
        return clientMessageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
