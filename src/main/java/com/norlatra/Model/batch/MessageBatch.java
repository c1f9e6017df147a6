package com.norlatra.Model.batch;

import com.norlatra.Model.Message;

import java.util.ArrayList;

/**
 * The selection split by member before a move to Junk: the messages that can move, the members
 * that have a Junk folder, and in memberIdsWithoutJunk the members that have none, whose messages were dropped.
 */
public class MessageBatch {

    private final ArrayList<Message> messages;
    private final ArrayList<Long> memberIds;
    private final ArrayList<Long> memberIdsWithoutJunk;

    public MessageBatch(ArrayList<Message> messages, ArrayList<Long> memberIds, ArrayList<Long> memberIdsWithoutJunk) {
        this.messages = messages;
        this.memberIds = memberIds;
        this.memberIdsWithoutJunk = memberIdsWithoutJunk;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public ArrayList<Long> getMemberIds() {
        return memberIds;
    }

    public ArrayList<Long> getMemberIdsWithoutJunk() {
        return memberIdsWithoutJunk;
    }
}
