/*
 * Serves one opened message and its parts as RxJava Observables, reading from either the main
 * message table or the search table. setSearchMode picks the table and must run before any method
 * that reads messageDb, because the field starts null. getMessage zips the id with the account
 * lookup and, when the message is not stored, downloads its details, enriches them and saves them.
 * Recipient lists are split from the message's address strings and resolved against the account.
 * saveToStorage and removeMessage both mark the message read and queue read-status events.
 */
package com.norlatra.message.view;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.RecipientResolver;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.AccountMissingException;
import com.norlatra.errors.OutOfMemoryException;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MessageRepositoryImpl implements MessageService {

    /**
     * Null until setSearchMode runs; getLocalMessage, getOrFetch and fetchFromNetwork all read it.
     */
    private BaseMessageDBWrapper<Message> messageDb;

    private Message getLocalMessage(String messageId) {
            return messageDb.getByID(messageId);
    }

    private Message getOrFetch(String messageId, Member member) {
        // A missing account stops the lookup before the database is read; thrown inside the zip
        // function, the exception reaches the subscriber as an error.
        if (member == null) {
            throw new AccountMissingException();
        }

        Message result = messageDb.getByID(messageId);
        if (result == null) {
            // Only a database miss goes to the network; a stored message is returned as is,
            // whatever its content-loaded state.
            result = fetchFromNetwork(messageId, member);
        }

        return result;
    }

    // Downloads the message details and stores them; null if interrupted or the request failed
    private Message fetchFromNetwork(String messageId, Member member) {
        Message result;
        long memberId = member.getMemberId();
        ResyncUtils.checkAccountResync(memberId);
        // Low internal storage aborts with OutOfMemoryException before any download starts.
        if (StorageChecker.isInternalStorageLow()) {
            throw new OutOfMemoryException();
        }

        MessageNetworkWrapper detailsDownload = new MessageNetworkWrapper();
        // Thread.interrupted clears the interrupt flag as it reads it, so an interrupted caller
        // gets null and the flag is no longer set afterwards.
        if (Thread.interrupted()) {
            return null;
        }
        // On a true result the message is taken from the wrapper, enriched, marked content-loaded
        // and written with insertOrReplace, so a later getByID finds it locally.
        if (detailsDownload.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), messageId,
                member.getAccountEmail(), member.getAlias(), member.getMemberId(), false, false)) {
            ResyncUtils.checkAccountResync(memberId);
            result = detailsDownload.getRequestedMessage();
            new MessageEnricher().prepareMessage(result);
            result.setIsContentLoaded(1);
            messageDb.insertOrReplace(result);
        } else {
            ResyncUtils.checkAccountResync(memberId);
            // The response code and text go to handleHttpError; null is returned unless that call
            // throws.
            MessageEnricher.handleHttpError(detailsDownload.getResponseCode(), detailsDownload.getResponseStr());
            result = null;
        }
        return result;
    }

    private Observable<List<String>> parseAddresses(final String addresses) {
        // The lambda ignores its argument and splits the captured string instead; both hold the
        // same value.
        return Observable.just(addresses).map(a -> RecipientResolver.splitRecipients(addresses));
    }

    @Override
    public void setSearchMode(boolean searchPerformed) {
        // true selects the search-results table and false the main message table; each call makes
        // a new wrapper.
        if (searchPerformed) {
            messageDb = new SearchMessageDBWrapper();
        } else {
            messageDb = new MessageDBWrapper();
        }
    }

    @Override
    public Observable<ArrayList<MailItem>> loadBccRecipients(Message message, Member openedMember) {
        // Both sources emit exactly one item, so zip emits one resolved Bcc list built from the
        // account and the split addresses.
        return Observable.zip(Observable.just(openedMember),
                parseAddresses(message.getBCCLowerCase()),
                (member, list) -> RecipientResolver.resolveBccRecipients(Mail2WorldApplication.getAppContext(), member, list));
    }

    @Override
    public synchronized Observable<Message> getMessage(final String messageId, final long memberId) {
        // synchronized guards only building the Observable; the account lookup, database read and
        // download run later, on subscription, outside the lock.
        return Observable.zip(Observable.just(messageId), getAccount(memberId), this::getOrFetch);
    }

    @Override
    public Observable<MailItem> getMessageSummary(Message msg) {
        return Observable.just(msg).map(m -> RecipientResolver.resolveSender(Mail2WorldApplication.getAppContext(), m));
    }

    @Override
    public Observable<ArrayList<MailItem>> loadToRecipients(Message openedMsg, Member openedMember) {
        return Observable.zip(Observable.just(openedMember),
                parseAddresses(openedMsg.getToEmail()),
                (member, list) -> RecipientResolver.resolveToRecipients(Mail2WorldApplication.getAppContext(), member, list));
    }

    @Override
    public Observable<List<Attachment>> loadAttachments(String messageId) {
        // A new AttachmentHandler is created for each id, and the list is read from it when the
        // Observable is subscribed.
        return Observable.just(messageId).map(id -> new AttachmentHandler(Mail2WorldApplication.getAppContext()).getAttachmentsByMessageId(Mail2WorldApplication.getAppContext(), id));
    }

    @Override
    public Observable<Boolean> saveToStorage(Message openedMessage) {
        // Marks the message read locally first, then emits whatever queueReadStatusEvents returns.
        return Observable.zip(getAccount(openedMessage.getMemberId()), Observable.just(openedMessage), (Member member, Message message) -> {
            MessageManager manager = new MessageManager(Mail2WorldApplication.getAppContext());
            manager.markMessagesRead(Mail2WorldApplication.getAppContext(), true, message);
            return manager.queueReadStatusEvents(Mail2WorldApplication.getAppContext(), member, true, message);
        });
    }

    @Override
    public Observable<ArrayList<MailItem>> loadCcRecipients(final Message openedMessage, final Member openedMember) {
        return Observable.zip(Observable.just(openedMember),
                parseAddresses(openedMessage.getCCLowerCase()),
                (member, list) -> RecipientResolver.resolveCcRecipients(Mail2WorldApplication.getAppContext(), member, list));
    }

    @Override
    public Observable<Boolean> removeMessage(Message openedMessage) {
        // Same steps as saveToStorage, but the queue result is dropped and true is emitted
        // whenever the calls return normally.
        return Observable.zip(getAccount(openedMessage.getMemberId()), Observable.just(openedMessage), (Member member, Message message) -> {
            MessageManager manager = new MessageManager(Mail2WorldApplication.getAppContext());
            manager.markMessagesRead(Mail2WorldApplication.getAppContext(), true, message);
            manager.queueReadStatusEvents(Mail2WorldApplication.getAppContext(), member, true, message);
            return true;
        });
    }

    @Override
    public synchronized Observable<Message> getMessageById(String messageId) {
        // Reads only the currently chosen table, with no network fallback.
        return Observable.just(messageId).map(this::getLocalMessage);
    }

    @Override
    public Observable<Member> getAccount(long memberId) {
        // A new AccountRepository is made per lookup; if getByMemberId yields null, getOrFetch
        // turns that into AccountMissingException.
        return Observable.just(memberId).map(id -> new AccountRepository().getByMemberId(id));
    }
}
