/*
 * Supplies DiffUtil with the old and new message lists so that a RecyclerView can apply only the
 * rows that changed. Identity comes from Message.equals, and content sameness covers only the
 * status fields shown in the list.
 */
package com.norlatra.util;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

public class MessageDiffCallback extends DiffUtil.Callback {

    List<Message> newMessages;
    List<Message> oldMessages;

    /**
     * The new list comes first in the parameters, which is the opposite of DiffUtil's old/new
     * naming, so callers must keep this order. Both lists must be non-null and must not change
     * while the diff runs.
     */
    public MessageDiffCallback(List<Message> newMessages, List<Message> oldMessages) {
        this.newMessages = newMessages;
        this.oldMessages = oldMessages;
    }

    @Override
    public int getOldListSize() {
        return oldMessages.size();
    }

    @Override
    public int getNewListSize() {
        return newMessages.size();
    }


    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The superclass returns null, so a changed row is rebound in full rather than given a
        // partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two positions count as the same item when Message.equals holds. The content check below
        // then decides whether the row needs rebinding.
        return oldMessages.get(oldItemPosition).equals(newMessages.get(newItemPosition));
    }


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result;
        final Message oldMessage = oldMessages.get(oldItemPosition);
        final Message newMessage = newMessages.get(newItemPosition);
        // Only the read, replied, forwarded and flagged states, plus the flag colour, count as
        // visible content. Changes to any other field do not trigger a rebind.
        result = oldMessage.getIsRead() == newMessage.getIsRead();
        result &= oldMessage.getIsReplied() == newMessage.getIsReplied();
        result &= oldMessage.getIsForwarded() == newMessage.getIsForwarded();
        result &= oldMessage.getIsFlagged() == newMessage.getIsFlagged();
        // The colour is compared only when both messages have the same flag state. When the flag
        // states differ, result is already false, so the colour comparison is skipped.
        if (oldMessage.getIsFlagged() == newMessage.getIsFlagged()) {
            result &= oldMessage.getColorFlag().equals(newMessage.getColorFlag());
        }
        return result;
    }
}
