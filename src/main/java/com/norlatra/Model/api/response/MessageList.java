/*
 * Gson model for the "Messages" array; getMessages returns null when the key is missing.
 */
package com.norlatra.Model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageList {

    @SerializedName("Messages")
    @Expose
    private List<MessageInfo> messages = null;


    public List<MessageInfo> getMessages() {
        return messages;
    }
}
