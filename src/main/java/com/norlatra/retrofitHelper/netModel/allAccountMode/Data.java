/*
 * Holds a message list under "messages" and a separate "count" value, both read by Gson.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("count")
    @Expose
    private int count;

    /**
     * The count is stored independently of this list, and nothing here keeps it equal to
     * messages.size(). messages stays null when its key is absent.
     */
    @SerializedName("messages")
    @Expose
    private List<MessageAllAccModel> messages = null;

    public List<MessageAllAccModel> getMessages() {
        return messages;
    }

    public int setCount(){
        return count;
    }
    public void setMessages(List<MessageAllAccModel> messages) {
        this.messages = messages;
    }

    public void setCount(int count){ this.count = count; }

}
