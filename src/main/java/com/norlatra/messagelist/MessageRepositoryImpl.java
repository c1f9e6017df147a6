/*
 * Implements the message list's data access on top of MessageManager, FolderManager,
 * AccountRepository and the search message DB. The Observables built here with just, fromCallable,
 * create or zip do their work only when subscribed, on whatever scheduler the caller picks. Loaded
 * lists pass through ListSaver back into saveList and prepareMessages, which hand them to the
 * shared MessageEnricher. fetcher is the only field that changes after construction, and it is
 * read by loadMessages and hasSyncFailed.
 */
package com.norlatra.messagelist;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.batch.MessageBatch;
import com.norlatra.Model.batch.MessageChunk;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.message.fetch.FetcherFactory;
import com.norlatra.message.fetch.MessageFetcher;
import com.norlatra.message.fetch.params.FetchParams;
import com.norlatra.task.MessageBatchTask;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Backs the message list with MessageManager, FolderManager and the search message DB; fetcher
 * stays null until setFetcherType runs.
 */
public class MessageRepositoryImpl implements MessageRepository {

    /**
     * Replaced on every setFetcherType call; loadMessages and hasSyncFailed read whichever one is
     * current.
     */
    private MessageFetcher fetcher;
    /**
     * One enricher shared by every list this repository saves through prepareMessages.
     */
    private MessageEnricher helper = new MessageEnricher();

    /**
     * Runs when subscribed: the messages' folder is first set to null through
     * updateMessageFolders, then the Boolean from deleteMessagesAndSync is emitted; each call gets
     * its own array built from the same list.
     */
    @Override
    public Observable<Boolean> markForDeletion(ArrayList<Message> selectedMessages) {
        return Observable.just(selectedMessages).map(messages -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());
            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), null, messages
                    .toArray(new Message[messages.size()]));

            return mm.deleteMessagesAndSync(Mail2WorldApplication.getAppContext(), messages
                    .toArray(new Message[messages.size()]));
        });
    }

    /**
     * Each list the fetcher emits passes through ListSaver, so it reaches the enricher before any
     * subscriber sees it.
     */
    @Override
    public Observable<List<Message>> loadMessages(FetchParams fetchParams) {
        // fetcher is used without a null check, so setFetcherType must run first.
        return fetcher.observeMessages(fetchParams)
                .map(new ListSaver(this));
    }

    /**
     * Runs synchronously on the caller's thread: markMessagesRead, then markMessagesReadLocally,
     * each given its own array of the same messages.
     */
    @Override
    public void setMessagesRead(List<Message> messages, Boolean read) {
        MessageManager manager = new MessageManager(Mail2WorldApplication.getAppContext());
        manager.markMessagesRead(Mail2WorldApplication.getAppContext(), read,
                messages.toArray(new Message[messages.size()]));
        manager.markMessagesReadLocally(Mail2WorldApplication.getAppContext(), read,
                messages.toArray(new Message[messages.size()]));
    }

    /**
     * Emits removeMessagesLocally's result; the lambda reads the captured selectedMessages rather
     * than its argument, which is the same list here.
     */
    @Override
    public Observable<Boolean> restoreMessages(ArrayList<Message> selectedMessages) {
        return Observable.just(selectedMessages)
                .map(messages -> {
                    MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());

                    return mm.removeMessagesLocally(Mail2WorldApplication.getAppContext(),
                            selectedMessages.toArray(new Message[selectedMessages.size()]));
                });
    }

    /**
     * getMessageIdsInSentFolder and just each emit once, so the zip fires once per subscription:
     * it relabels the selection as "Junk Mail" locally, starts the service, and emits a
     * MessageChunk holding the same opId as the intent, the sent-folder ids and the selection.
     */
    @Override
    public Observable<MessageChunk> moveToJunk(ArrayList<Message> messages) {
        return Observable.zip(getMessageIdsInSentFolder(messages), Observable.just(messages),
                (ids, selected) -> {
                    MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());

                    mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), "Junk Mail",
                            selected.toArray(new Message[selected.size()]));

                    long opId = System.currentTimeMillis();

                    Intent intent =
                            CancelableOperationsService.buildMoveToJunkIntent(opId, selected, ids);
                    AppUtils.startServiceSafely(intent);

                    return new MessageChunk(opId, ids, selected);
                });
    }

    /**
     * Works only through SearchMessageDBWrapper, synchronously on the caller's thread.
     */
    @Override
    public void removeMessages(List<Message> messages) {
        SearchMessageDBWrapper dbMsgHelper = new SearchMessageDBWrapper();
        dbMsgHelper.removeInTx(messages);
    }

    /**
     * fromCallable defers the account query to subscription time, once per subscriber.
     */
    @Override
    public Observable<ArrayList<Member>> loadEnabledAccounts() {
        return Observable.fromCallable(() ->
                new AccountRepository().getEnabledAccounts());
    }

    @Override
    public void setFetcherType(FetcherFactory.FetcherType type) {
        fetcher = FetcherFactory.create(type);
    }

    /**
     * The argument is used as a folder name, not an id: it goes straight to getFolderIdsByName.
     */
    @Override
    public Observable<ArrayList<String>> loadFolderIdsByName(String currentFolderId) {
        return Observable.just(currentFolderId)
                .map(folderName -> {
                    FolderManager fm = new FolderManager(Mail2WorldApplication.getAppContext());
                    return fm.getFolderIdsByName(folderName);
                });
    }

    @Override
    public Observable<Boolean> hasAnyResyncAccount() {
        return Observable.fromCallable(ResyncUtils::hasAnyResyncAccount);
    }

    @Override
    public boolean hasSyncFailed() {
        // False before setFetcherType runs, and also when the fetcher reports no new data.
        return fetcher != null && fetcher.hasSyncFailed();
    }

    @Override
    public Observable<Member> loadAccount() {
        // Emits one value per run, whatever getActive returns, and then completes.
        return Observable.create(subscriber -> {
            AccountRepository rep = new AccountRepository();
            Member activeAccount = rep.getActive();
            subscriber.onNext(activeAccount);
            subscriber.onCompleted();
        });
    }

    /**
     * The emitted value is always true; only an exception from updateMessageFolders ends the
     * stream differently.
     */
    @Override
    public Observable<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages) {
        return Observable.just(selectedMessages).map(messages -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());

            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), "Deleted Items", messages
                    .toArray(new Message[messages.size()]));
            return true;
        });
    }

    @Override
    public Observable<Boolean> emptyFolder(String folderId) {
        return Observable.just(folderId)
                .map(f -> {
                    MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());
                    return mm.emptyFolder(Mail2WorldApplication.getAppContext(), f);
                });
    }

    /**
     * Emits a MessageBatch of the kept messages, the member ids that have a junk folder, and those
     * that don't; the passed list itself is trimmed, since just hands the same reference to the
     * lambda.
     */
    @Override
    public Observable<MessageBatch> groupByMember(ArrayList<Message> messages) {
        return Observable.just(messages).map(ms -> {
            FolderManager foldermanager = new FolderManager(Mail2WorldApplication.getAppContext());

            MessageRecord folder;
            ArrayList<Long> allMembersToMove2Junk = new ArrayList<>();
            ArrayList<Long> accountMembers = new ArrayList<>();
            Message message;
            // Each member's junk folder is looked up once; i-- after a removal revisits the index
            // the next message slid into. Example with A having a junk folder and B not: [A1, B1,
            // A2, B2] keeps A1, drops B1 and records B, keeps A2, drops B2, giving [A1, A2], junk
            // members [A] and others [B].
            for (int i = 0; i < ms.size(); i++) {
                message = ms.get(i);

                if (!accountMembers.contains(message.getMemberId())) {
                    if (allMembersToMove2Junk.contains(message.getMemberId())) {
                        // already added
                    } else {
                        folder = foldermanager.getJunkFolder(Mail2WorldApplication.getAppContext(),
                                message.getMemberId());
                        if (folder != null) {
                            allMembersToMove2Junk.add(message.getMemberId());
                        } else {
                            accountMembers.add(message.getMemberId());
                            ms.remove(i);
                            i--;
                        }
                    }
                } else {
                    ms.remove(i);
                    i--;
                }
            }

            return new MessageBatch(ms, allMembersToMove2Junk, accountMembers);
        });
    }

    @Override
    public Observable<Boolean> setReadState(List<Message> messages, boolean read) {
        return new MessageBatchTask(messages, read).createObservable();
    }

    /**
     * Emits nothing unless the name is exactly "Deleted Items" or "Junk Mail" and some id
     * resolves; "Inbox", for example, just completes.
     */
    @Override
    public Observable<List<String>> loadTrashOrJunkFolderIds(String folderName) {
        return Observable.just(folderName)
                .filter(this::isDeletedOrJunkFolder)
                .flatMap(this::getFolderIdsObservable)
                .filter(items -> !items.isEmpty());
    }

    /**
     * Reads from the search DB using only the params' filter; the fetcher is not touched, so
     * setFetcherType isn't needed here.
     */
    @Override
    public Observable<List<Message>> loadAllMessages(FetchParams fetchParams) {
        return Observable.just(fetchParams).map(f -> {
            SearchMessageDBWrapper dbHelper = new SearchMessageDBWrapper();
            return dbHelper.getAllSortedByDateAndWithoutBigFileds(f.getFilter());
        });
    }

    /**
     * loadAccount emits once, so zip yields one id list per subscription.
     */
    private Observable<List<String>> getFolderIdsObservable(String folderName) {
        return Observable.zip(loadAccount(), Observable.just(folderName),
                this::resolveFolderIds);
    }

    /**
     * An account with no member id gets every folder id matching the name; otherwise only that
     * member's folder, and a null record leaves the list empty, which loadTrashOrJunkFolderIds
     * then filters out.
     */
    private List<String> resolveFolderIds(Member account, String folderName) {
        List<String> folderIds = new ArrayList<>();
        FolderManager fm = new FolderManager(Mail2WorldApplication.getAppContext());

        if (account.hasNoMemberId()) {
            folderIds.addAll(fm.getFolderIdsByName(folderName));
        } else {
            MessageRecord record =
                    fm.getFolderByNameWithRetry(Mail2WorldApplication.getAppContext(),
                            account.getMemberId(), folderName);
            if (record != null) {
                folderIds.add(record.getItemId());
            }
        }

        return folderIds;
    }

    /**
     * Static entry used by ListSaver; returns the list it was given.
     */
    public static List saveList(MessageRepositoryImpl repository, List messages) {
        repository.prepareMessages(messages);
        return messages;
    }

    /**
     * Null lists skip the enricher and come back as null.
     */
    private List<Message> prepareMessages(List<Message> messages) {
        if (messages != null) {
            helper.saveMessages(messages);
        }
        return messages;
    }

    private boolean isDeletedOrJunkFolder(String folderName) {
        return "Deleted Items".equals(folderName) ||
                "Junk Mail".equals(folderName);
    }

    /**
     * Looks up each message's member sent folder and keeps the message id only when that folder
     * exists and its item id equals the message's folder id. Example: one member's messages in
     * Sent and Inbox give just the first id; a member without a sent folder adds nothing.
     */
    public Observable<ArrayList<String>> getMessageIdsInSentFolder(List<Message> messages) {
        return Observable.just(messages)
                .map(selected -> {
                    FolderManager foldermanager =
                            new FolderManager(Mail2WorldApplication.getAppContext());
                    ArrayList<String> mIds = new ArrayList<>();
                    for (Message msg : selected) {
                        MessageRecord sent = foldermanager.getSentFolder(Mail2WorldApplication.getAppContext(),
                                msg.getMemberId());
                        if (sent != null && sent.getItemId().equals(msg.getMsgFolderId())) {
                            mIds.add(msg.getMessageId());
                        }
                    }
                    return mIds;
                });
    }
}
