/*
 * Contract through which message-screen logic reaches message data; every method except
 * setSearchMode returns an RxJava Observable. It covers lookup by id with or without an account,
 * the account itself, the sender summary, the To, Cc and Bcc lists, attachments, and saving or
 * removing a message. setSearchMode switches the data source used by later lookups.
 */
package com.norlatra.message.view;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.MailItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface MessageService {

    void setSearchMode(boolean searchPerformed);

    Observable<ArrayList<MailItem>> loadBccRecipients(Message message, Member member);

    Observable<Message> getMessage(String messageId, long memberId);

    Observable<MailItem> getMessageSummary(Message message);

    Observable<ArrayList<MailItem>> loadToRecipients(Message openedMessage, Member member);

    Observable<List<Attachment>> loadAttachments(String messageId);

    Observable<Boolean> saveToStorage(Message message);

    Observable<ArrayList<MailItem>> loadCcRecipients(Message message, Member member);

    Observable<Boolean> removeMessage(Message message);

    Observable<Message> getMessageById(String messageId);

    Observable<Member> getAccount(long memberId);
}
