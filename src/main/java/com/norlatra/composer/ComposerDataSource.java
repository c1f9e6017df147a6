package com.norlatra.composer;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.MailItem;

import java.util.List;

import rx.Observable;

/**
 * Storage and network access for the composer. Calls returning Observable are subscribed by the
 * presenter, and the rest are called directly.
 */
public interface ComposerDataSource {

    List<MailItem> loadRecipients(Long accountId);

    Observable<Message> loadMessageById(String messageId, long accountId);

    /**
     * Tried first. loadMessageById is the fallback when this finds nothing and server checking was
     * requested.
     */
    Observable<Message> loadMessage(String messageId);

    /**
     * The presenter passes "DS" or null as messageSource. The result reaches onMessageSent.
     */
    boolean saveMessage(Member account, Message message, String messageSource, Boolean requestReceipt, List<Attachment> attachmentList, List<Attachment> attachments, List<Attachment> inlineAttachmentData);

    Observable<Member> loadAccount();

    Observable<List<Attachment>> loadAttachments(Message message);

    void setSearchMessage(boolean isSearchMessage);
}
