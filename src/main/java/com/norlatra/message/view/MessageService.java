package com.norlatra.message.view;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.MailItem;

import java.util.ArrayList;
import java.util.List;

import m.d_2;

public interface MessageService {

    /**
     * Chooses the table later lookups read: true for the search table, false for the main message
     * table.
     */
    void setSearchMode(boolean searchPerformed);

    d_2<ArrayList<MailItem>> loadBccRecipients(Message message, Member member);

    d_2<Message> getMessage(String messageId, long emailId);

    d_2<MailItem> getMessageSummary(Message message);

    d_2<ArrayList<MailItem>> loadToRecipients(Message openedMessage, Member member);

    d_2<List<Attachment>> loadAttachments(String messageId);

    d_2<Boolean> saveToStorage(Message message);

    d_2<ArrayList<MailItem>> loadCcRecipients(Message message, Member member);

    d_2<Boolean> removeMessage(Message message);

    d_2<Message> getMessageById(String messageId);

    d_2<Member> getAccount(long memberId);
}
