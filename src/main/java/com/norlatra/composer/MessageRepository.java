/*
 * Supplies the message composer with messages, attachments, accounts and recipients, mostly as
 * deferred RxJava 1 observables that do their work on the subscribing thread. setSearchMessage
 * picks the message table used for lookups and stores. Messages come from that table first, and
 * loadMessageById falls back to a network download that is stored back. Drafts go through
 * MessageManager, which takes the attachment path only when there is attachment work to do.
 */
package com.norlatra.composer;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.AccountMissingException;
import com.norlatra.util.ListUtils;
import com.norlatra.util.MessageEnricher;

import java.util.List;

import rx.Observable;

/**
 * Composer data source. setSearchMessage must be called before any method that reads messageDb, since the
 * field starts null.
 */
public class MessageRepository implements ComposerDataSource {

    private BaseMessageDBWrapper<Message> messageDb;

    private Message findCachedMessage(String messageId) {
        return messageDb.getByID(messageId);
    }

    /**
     * A cache hit returns without using the network. On a miss it returns null if the thread was
     * interrupted (Thread.interrupted also clears the flag). Otherwise it downloads, enriches,
     * marks the content as loaded and stores the message, so the next call hits the cache. On a
     * failed request handleHttpError receives the code and body, and if it returns, the result is
     * null.
     */
    private Message getOrDownloadMessage(String uid, Member activeAccount) {
        if (activeAccount == null) throw new AccountMissingException();

        Message requestedMessage = messageDb.getByID(uid);
        if (requestedMessage == null) {
            MessageEnricher messageEnricher = new MessageEnricher();
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            if (Thread.interrupted()) return null;
            if (messageNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), uid,
                    activeAccount.getAccountEmail(), activeAccount.getAlias(), activeAccount.getMemberId(), false, false)) {
                requestedMessage = messageNetworkWrapper.getRequestedMessage();
                messageEnricher.prepareMessage(requestedMessage);

                requestedMessage.setIsContentLoaded(1);
                messageDb.insertOrReplace(requestedMessage);
            } else {
                MessageEnricher.handleHttpError(messageNetworkWrapper.getResponseCode(), messageNetworkWrapper.getResponseStr());
            }
        }

        return requestedMessage;
    }

    /**
     * The account lookup runs only when subscribed, on the subscribing thread.
     */
    private Observable<Member> loadAccountObservable(long idAccount) {
        return Observable.just(idAccount)
                .map(memberId -> new AccountRepository().getByMemberId(memberId));
    }

    @Override
    public void setSearchMessage(boolean isSearchMessage) {
        if (isSearchMessage) {
            messageDb = new SearchMessageDBWrapper();
        } else {
            messageDb = new MessageDBWrapper();
        }
    }

    /**
     * Returns true as soon as any list is non-empty by ListUtils.isEmptyList; with no arguments,
     * or with every list empty, it returns false.
     */
    @SafeVarargs
    protected final boolean hasAttachments(List<Attachment>... attachmentLists) {
        for (List<Attachment> attachments : attachmentLists) {
            if (!ListUtils.isEmptyList(attachments)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<List<Attachment>> loadAttachments(Message message) {
        return Observable.just(message)
                .map(m -> {

                    Member activeAccount = new AccountRepository().getByMemberId(m.getMemberId());

                    MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
                    AttachmentHandler attachmentHandler = new AttachmentHandler(Mail2WorldApplication.getAppContext());

                    // Ids whose whole text has the 8-4-4-4-12 word-character shape, such as
                    // abcd1234-ab12-cd34-ef56-0123456789ab, count as remote; any other id skips
                    // the server sync.
                    boolean isLocalMessage = !m.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");
                    // The server sync is skipped once the message reports its attachment info as
                    // downloaded; either way the stored list is returned.
                    if (!m.getIsAttachmentInfoDownloaded() && !isLocalMessage) {
                        messageManager.syncAttachmentList(Mail2WorldApplication.getAppContext(), activeAccount, m.getMessageId());
                    }

                    return attachmentHandler.getAttachmentsByMessageId(Mail2WorldApplication.getAppContext(), m.getMessageId());
                });
    }

    @Override
    public Observable<Message> loadMessage(String id) {
        // Reads the cache only, with no download, and the observable emits null when the id is not
        // stored.
        return Observable.just(id)
                .map(this::findCachedMessage);
    }

    @Override
    public boolean saveMessage(Member user, Message message, String overrideDraftType, Boolean hasAttachments,
                               List<Attachment> attachments, List<Attachment> unsyncedRemoteAttachments, List<Attachment> removedAttachments) {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        // A null hasAttachments throws on unboxing. The attachment save needs the flag to be true
        // and at least one non-empty list; true with three empty lists falls through to saveDraft,
        // which ignores the lists.
        if (hasAttachments && hasAttachments(attachments, unsyncedRemoteAttachments, removedAttachments)) {
            return messageManager.saveDraftWithAttachments(Mail2WorldApplication.getAppContext(), user, message, overrideDraftType,
                    attachments, unsyncedRemoteAttachments, removedAttachments);
        }
        return messageManager.saveDraft(Mail2WorldApplication.getAppContext(), user, message, overrideDraftType);
    }

    @Override
    public List<MailItem> loadRecipients(Long id) {
        return new ContactSearcher(Mail2WorldApplication.getAppContext())
                .searchAllContacts(Mail2WorldApplication.getAppContext(), id);
    }

    @Override
    public Observable<Member> loadAccount() {
        return Observable.fromCallable(() -> {
            AccountRepository repository = new AccountRepository();
            Member accountActive = repository.getActive();
            // An active account without a member id is replaced by the oldest account; a null
            // active account is emitted as null.
            if (accountActive != null && ((accountActive).hasNoMemberId())) {
                accountActive = repository.getOldestAccount();
            }
            return accountActive;
        });
    }

    @Override
    public Observable<Message> loadMessageById(String id, long account) {
        Observable<String> messageObservable = Observable.just(id);
        Observable<Member> memberObservable = loadAccountObservable(account);
        // zip makes one call from the single id and the single account. A null account's
        // AccountMissingException arrives as onError, and the download blocks the subscribing
        // thread.
        return Observable.zip(messageObservable, memberObservable, (message, activeAccount) -> getOrDownloadMessage(message, activeAccount));
    }
}
