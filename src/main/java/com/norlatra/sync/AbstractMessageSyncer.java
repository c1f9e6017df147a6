/*
 * Base for syncers that filter and store a batch of server messages. processMessages checks
 * whether the batch's account needs a resync. It keeps only messages with no local sync event,
 * lets the subclass prepare each one with a shared timestamp, and checks the resync flag again. It
 * then hands the kept messages to the subclass's saveMessages. Subclasses supply prepareMessage
 * and saveMessages and may narrow isNewMessage.
 */
package com.norlatra.sync;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageEvent;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMessageSyncer implements MessageProcessor{


    protected MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
    private LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
    protected MessageEnricher messageHelper = new MessageEnricher();

    public AbstractMessageSyncer(String tag) {
    }

    protected abstract Message prepareMessage(Message message, long updateTs);

    protected abstract void saveMessages(List<Message> messages);

    /**
     * Matches by equals on the message's id, so that id must be non-null.
     */
    private boolean isInLocalEvents(ArrayList<MessageEvent> localEvents,
                                    Message message) {
        for (MessageEvent locEvent : localEvents) {
            Logger.logVerbose("delete_last",
                    "locEvent id : " + locEvent.getMessageId());
            if (message.getMessageId().equals(locEvent.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 marks an empty or null batch, for which no check is made. The ResyncException aborts the
     * whole batch before anything is saved.
     */
    private void throwIfResyncNeeded(long memberId) {
        if (memberId == -1)
            return;
        if (Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(memberId))
            throw new ResyncException();
    }

    /**
     * Only the first message's member id is used, so a batch is treated as belonging to one
     * account.
     */
    private long getFirstMemberId(List<Message> messages) {
        if (messages == null || messages.size() <= 0)
            return -1;
        return messages.get(0).getMemberId();
    }

    /**
     * messages must be non-null, because the loop calls size() on it. An empty list returns an
     * empty list after saveMessages receives an empty list.
     */
    @Override
    public List<Message> processMessages(List<Message> messages) {
        long memberId = getFirstMemberId(messages);
        throwIfResyncNeeded(memberId);

        List<Message> messagesToSave = new ArrayList<Message>();
        // One timestamp is taken for the whole batch, so every prepared message gets the same
        // update time.
        long updateTs = AppUtils.getCurrentTimeMillis();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (isNewMessage(message)) {
                message = prepareMessage(message, updateTs);
                messagesToSave.add(message);
            }
        }

        // A second check catches a resync flagged while messages were being prepared, so that
        // batch is then not saved.
        throwIfResyncNeeded(memberId);

        saveMessages(messagesToSave);

        return messagesToSave;
    }

    /**
     * A message that has any local sync event recorded under its id is treated as not new and
     * skipped, so this batch does not overwrite it.
     */
    protected boolean isNewMessage(Message message) {
        ArrayList<MessageEvent> locEvents = localSyncEventDBWrapper.getAllByMessageId(message.getMessageId());

        return !isInLocalEvents(locEvents, message);
    }
}
