package com.norlatra.Model.batch;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

/**
 * A loaded message list together with the diff from the list shown before, so the adapter can
 * apply only the changes.
 */
public class MessageGroup {

    private final DiffUtil.DiffResult diffResult;
    private final List<Message> messages;

    public MessageGroup(DiffUtil.DiffResult diffResult, List<Message> messages) {
        this.diffResult = diffResult;
        this.messages = messages;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return diffResult;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
