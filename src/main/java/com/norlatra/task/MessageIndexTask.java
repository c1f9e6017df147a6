/*
 * Finds the positions of the messages with the given ids in the message list and returns them
 * without duplicates, largest first. setMessageIds and setMessages must both be called before
 * execution.
 */
package com.norlatra.task;

import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageIndexTask extends ObservableTask<List<Integer>> {
    private List<String> messageIds;
    private List<Message> messages;

    @Override
    public List<Integer> doInBackground() {
        Set<Integer> result = new HashSet<>();
        for (String messageIdToSearch : messageIds) {
            Message key = new Message();
            key.setMessageId(messageIdToSearch);
            // indexOf matches through Message.equals against a key that holds only the id. Any id
            // not found adds -1, which the set keeps once and the reverse sort places last.
            result.add(messages.indexOf(key));
        }

        List<Integer> sortedIndexes = new ArrayList<>();
        sortedIndexes.addAll(result);
        Collections.sort(sortedIndexes, Collections.reverseOrder());

        return sortedIndexes;
    }

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
