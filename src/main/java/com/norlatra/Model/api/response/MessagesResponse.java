/*
 * Gson root of a messages response; getMessagesDetails returns null when "MessagesDetails" is
 * absent.
 */
package com.norlatra.Model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesResponse {

    @SerializedName("MessagesDetails")
    @Expose
    private MessageList messagesDetails;

    public MessageList getMessagesDetails() {
        return messagesDetails;
    }
}
