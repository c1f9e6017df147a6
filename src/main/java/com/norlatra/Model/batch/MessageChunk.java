package com.norlatra.Model.batch;

import com.norlatra.Model.Message;

import java.util.ArrayList;

/**
 * Messages moved by one cancelable operation. batchId is the operation id the undo action sends
 * back; ids are the message ids replaced in the Sent folder.
 */
public class MessageChunk {

    private final long batchId;
    private final ArrayList<String> ids;
    private final ArrayList<Message> messages;

    public MessageChunk(long batchId, ArrayList<String> ids, ArrayList<Message> messages) {
        this.batchId = batchId;
        this.ids = ids;
        this.messages = messages;
    }

    public long getBatchId() {
        return batchId;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }
}
