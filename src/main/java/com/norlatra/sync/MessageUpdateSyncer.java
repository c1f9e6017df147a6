/*
 * Syncer for updated messages. It skips a message that has a local event or is already active in
 * the database. It copies server fields onto any stored copy and stamps the result. It then saves
 * the batch through MessageDBWrapper's insert-or-replace with resync checking.
 */
package com.norlatra.sync;

import com.norlatra.Model.Message;

import java.util.List;

public class MessageUpdateSyncer extends AbstractMessageSyncer {

    public MessageUpdateSyncer(String tag) {
        super(tag);
    }

    /**
     * Copies only the listed server fields onto the stored row and keeps every other stored field;
     * returns null when the id is not stored. DateReceived is updated before the snooze test, so
     * the test compares against the new value. With received 5000 and snoozed 4995, the gap of 5
     * is under 10, so snoozed becomes 5000. A snoozed value of 9000 is kept.
     */
    private Message mergeWithExisting(Message message) {
        Message messageFromDb = messageDBWrapper.getByID(message.getMessageId());

        if (messageFromDb != null) {
            messageFromDb.setMemberId(message.getMemberId());
            messageFromDb.setMsgFolderId(message.getMsgFolderId());
            messageFromDb.setToEmail(message.getToEmail());
            messageFromDb.setCC(message.getCC());
            messageFromDb.setBCC(message.getBCC());

            messageFromDb.setIsRead(message.getIsRead());
            messageFromDb.setDateReceived(message.getDateReceived());
            if (messageFromDb.getDateSnoozed() == -1
                    || Math.abs(messageFromDb.getDateReceived()
                    - messageFromDb.getDateSnoozed()) < 10) {
                messageFromDb.setDateSnoozed(message.getDateReceived());
            }

            messageFromDb.setHasAttachment(message.getHasAttachment());
            messageFromDb.setIsForwarded(message.getIsForwarded());
            messageFromDb.setIsReplied(message.getIsReplied());
            messageFromDb.setIsFlagged(message.getIsFlagged());
            messageFromDb.setColorFlag(message.getColorFlag());
            messageFromDb.setPriority(message.getPriority());
            messageFromDb.setPartBodyText(message.getPartBodyText());
            messageFromDb.setIsRequestReceipt(message.getIsRequestReceipt());
            messageFromDb.setIsRequestDeliveryReceipt(message
                    .getIsRequestDeliveryReceipt());

            return messageFromDb;
        }
        return null;
    }

    /**
     * Active means a stored row with isMsgActive greater than zero.
     */
    private boolean isActiveInDb(Message message) {
        Message messageFromDb = messageDBWrapper.getByID(message.getMessageId());
        return messageFromDb != null && messageFromDb.getIsMsgActive() > 0;

    }


    /**
     * Because isNewMessage already rejects active rows, any stored copy found here is inactive.
     * Otherwise the incoming message is used as it is. The result is refreshed by MessageEnricher
     * before the batch timestamp is set.
     */
    @Override
    protected Message prepareMessage(Message message, long updateTs) {
        Message result = mergeWithExisting(message);
        if (result == null) {
            result = message;
        }

        messageHelper.refreshMessage(result);
        result.setDateUpdated(updateTs);
        return result;
    }

    /**
     * The stored row is loaded once here and again in prepareMessage, so each kept message costs
     * two reads by id.
     */
    @Override
    protected boolean isNewMessage(Message message) {
        return super.isNewMessage(message) && !isActiveInDb(message);
    }

    @Override
    protected void saveMessages(List<Message> messages) {
        messageDBWrapper.insertOrReplaceAsActiveWithResyncChecking(messages, 25);
    }
}
