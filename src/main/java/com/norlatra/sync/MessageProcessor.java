/*
 * Contract for a stage that takes a message batch and returns a message list.
 */
package com.norlatra.sync;

import com.norlatra.Model.Message;

import java.util.List;

public interface MessageProcessor {
    public List<Message> processMessages(List<Message> messages);
}
