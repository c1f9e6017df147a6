package com.norlatra.composer;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.MailItem;

import java.util.List;

import m.d_2;

/**
 * Storage and network access for the composer. Calls returning d_2 are subscribed by the
 * presenter, and the rest are called directly.
 */
public interface ComposerDataSource {

    List<MailItem> loadRecipients(Long accountId);

    d_2<Message> loadMessageById(String messageId, long accountId);

    /**
     * Tried first. loadMessageById is the fallback when this finds nothing and server checking was
     * requested.
     */
    d_2<Message> loadMessage(String messageId);

    /**
     * The presenter passes "DS" or null as messageSource. The result reaches onMessageSent.
     */
    boolean saveMessage(Member account, Message message, String messageSource, Boolean requestReceipt, List<Attachment> attachmentList, List<Attachment> attachments, List<Attachment> inlineAttachmentData);

    d_2<Member> loadAccount();

    d_2<List<Attachment>> loadAttachments(Message message);

    void setBusy(boolean isBusy);
}
